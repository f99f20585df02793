package apps.prytex.io.model;

/**
 * A protocol chosen for a policy, by its key.
 */
public class SelectedProtocols {
    private final String protocolKey;

    public SelectedProtocols(String protocolKey) {
        this.protocolKey = protocolKey;
    }

    public String getProtocolKey() {
        return protocolKey;
    }
}
