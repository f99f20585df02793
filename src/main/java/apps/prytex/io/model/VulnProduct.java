/*
 * Plain holder of three public strings, vendor, product and version, each null until set.
 */
package apps.prytex.io.model;

public class VulnProduct {
    public String vendor;
    public String product;
    public String version;
}
