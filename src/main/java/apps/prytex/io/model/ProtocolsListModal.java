package apps.prytex.io.model;

/**
 * A protocol offered for blocking, and whether it is in the policy being edited.
 */
public class ProtocolsListModal {
    private final String protocolName;
    private boolean inPolicy;

    public ProtocolsListModal(String protocolName) {
        this.protocolName = protocolName;
    }

    public String getProtocolName() {
        return protocolName;
    }

    public boolean isInPolicy() {
        return inPolicy;
    }

    public void setInPolicy(boolean inPolicy) {
        this.inPolicy = inPolicy;
    }
}
