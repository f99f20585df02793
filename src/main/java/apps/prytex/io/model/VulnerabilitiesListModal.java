package apps.prytex.io.model;

/**
 * Element type of the connected-host adapters' vulnerability lists, which read no member of it.
 */
public class VulnerabilitiesListModal {
}
