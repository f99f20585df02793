/*
 * Realm-stored host entry pairing a host id with a host name. The no-argument constructor leaves
 * both null; the other sets only the id. Getters, setters and realmGet$ methods all read the same
 * public fields.
 */
package apps.prytex.io.model;

import io.realm.RealmObject;

public class DmoatHost extends RealmObject {

    public String hostId;

    public DmoatHost() {
    }

    public DmoatHost(String hostId) {
        this.hostId = hostId;
    }

    public String getHostId() {
        return hostId;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }


    public String hostName;


    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String realmGet$hostId() {
        return hostId;
    }

    public String realmGet$hostName() {
        return hostName;
    }
}
