/*
 * Declares a public class that has no fields or methods.
 */
package apps.prytex.io.adapter;

public class ProtocolManagerAdapter {
}
