/*
 * Plain mutable holder for one host's bandwidth figures: IP, id, name and OS, total usage,
 * protocol details and two flags. It has no logic; each getter returns exactly what its setter
 * stored.
 */
package apps.prytex.io.model;

public class BandWidth {

    private int id;
    /**
     * ProtocolsList holds the protocols as one string, separate from the listOfProtocols array;
     * setting one never updates the other.
     */
    private String hostIP, hostID, hostName, ProtocolsList;
    private float totalUsage;



    private String protocolName, protocolValue;
    /**
     * Both flags stay false until setCurrent or setInPolicy writes them.
     */
    private boolean isCurrent;
    private boolean isInPolicy;

    private String hostOS;

    /**
     * The setter keeps the caller's array itself, not a copy, so later changes to that array show
     * through the getter.
     */
    private String[] listOfProtocols;

    public String getHostOS() {
        return hostOS;
    }
    public void setHostOS(String hostOS) {
        this.hostOS = hostOS;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }



    public String getHostIP() {
        return hostIP;
    }

    public void setHostIP(String hostIP) {
        this.hostIP = hostIP;
    }

    public String getHostID() {
        return hostID;
    }
    public void setHostID(String hostID) {
        this.hostID = hostID;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getProtocolsList() {
        return ProtocolsList;
    }

    public void setProtocolsList(String protocolsList) {
        this.ProtocolsList = protocolsList;
    }




    public float getTotalUsage() {
        return totalUsage;
    }

    public void setTotalUsage(float totalUsage) {
        this.totalUsage = totalUsage;
    }

    public String getProtocolName() {
        return protocolName;
    }

    public void setProtocolName(String protocolName) {
        this.protocolName = protocolName;
    }

    public String getProtocolValue() {
        return protocolValue;
    }

    public void setProtocolValue(String protocolValue) {
        this.protocolValue = protocolValue;
    }

    public String[] getListOfProtocols() {
        return listOfProtocols;
    }

    public void setListOfProtocols(String[] listOfProtocols) {
        this.listOfProtocols = listOfProtocols;
    }

    public boolean isCurrent() {
        return isCurrent;
    }

    public void setCurrent(boolean current) {
        isCurrent = current;
    }

    public boolean isInPolicy() {
        return isInPolicy;
    }

    public void setInPolicy(boolean inPolicy) {
        isInPolicy = inPolicy;
    }
}
