/*
 * Realm-stored access policy keyed by id, holding a title, a day value, start and end times, and
 * lists of target URLs, hosts and protocols, with Jackson names for the JSON keys. The nested
 * builder fills one fresh policy step by step, copying each input into new Realm child objects.
 * getPolicy returns that policy after making sure it has an id, while build passes it to
 * DBClient.createNewPolicy and returns whatever that gives back.
 */
package apps.prytex.io.model;

import apps.prytex.io.Aegis;
import apps.prytex.io.db.DBClient;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;
import java.util.ArrayList;

public class DmoatPolicy extends RealmObject implements Serializable {

    /**
     * Primary key; 0 means no id yet, which getPolicy replaces with Aegis.getUniquePolicyId.
     */
    @PrimaryKey
    public int id;
    public String title;
    public int days;

    /**
     * startTime and endTime are kept as the strings received in s_time and e_time; no format is
     * checked here.
     */
    @JsonProperty("s_time")
    public String startTime;
    @JsonProperty("e_time")
    public String endTime;

    @JsonProperty("targets")
    public RealmList<TargetUrl> targetUrls;
    @JsonProperty("hosts_list")
    public RealmList<DmoatHost> hosts;
    @JsonProperty("protocols")
    public RealmList<Protocol> protocols;
    public String policyStatus;
    public String type;

    public String getPolicyStatus() {
        return policyStatus;
    }

    public void setPolicyStatus(String policyStatus) {
        this.policyStatus = policyStatus;
    }


    /**
     * The three lists start empty rather than null, so the builder's add methods can append to
     * them directly.
     */
    public DmoatPolicy() {
        targetUrls = new RealmList<>();
        hosts = new RealmList<>();
        protocols = new RealmList<>();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public RealmList<TargetUrl> getTargetUrls() {
        return targetUrls;
    }

    public void setTargetUrls(RealmList<TargetUrl> targetUrls) {
        this.targetUrls = targetUrls;
    }

    public RealmList<DmoatHost> getHosts() {
        return hosts;
    }

    public void setHosts(RealmList<DmoatHost> hosts) {
        this.hosts = hosts;
    }

    public RealmList<Protocol> getProtocols() {
        return protocols;
    }

    public void setProtocols(RealmList<Protocol> protocols) {
        this.protocols = protocols;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int realmGet$id() {
        return id;
    }

    public int realmGet$days() {
        return days;
    }

    public RealmList<DmoatHost> realmGet$hosts() {
        return hosts;
    }


    public static class DMoatPolicyBuilder {
        final DmoatPolicy policy;

        public DMoatPolicyBuilder() {
            policy = new DmoatPolicy();
        }

        public DMoatPolicyBuilder setPolicyId(int id) {
            policy.setId(id);
            return this;
        }

        public DMoatPolicyBuilder setStartTime(String time) {
            policy.setStartTime(time);
            return this;
        }

        public DMoatPolicyBuilder setEndTime(String time) {
            policy.setEndTime(time);
            return this;
        }

        public DMoatPolicyBuilder setTitle(String title) {
            policy.setTitle(title);
            return this;
        }

        public DMoatPolicyBuilder addTargetUrls(ArrayList<String> urls) {
            // A null list adds nothing; each string becomes its own TargetUrl, so duplicates stay
            // as separate entries.
            if (urls == null) return this;
            for (String s : urls) {
                TargetUrl url = new TargetUrl();
                url.setUrl(s);
                policy.getTargetUrls().add(url);
            }
            return this;
        }

        /**
         * The value is stored unchanged in days.
         */
        public DMoatPolicyBuilder addWeekDays(int daysInBinary) {
            policy.setDays(daysInBinary);
            return this;
        }

        /**
         * Each alert becomes a new DmoatHost holding only its host id and host name.
         */
        public DMoatPolicyBuilder addHosts(ArrayList<DMoatAlert> hosts) {
            if (hosts == null) return this;
            for (DMoatAlert host : hosts) {
                DmoatHost dmoatHost = new DmoatHost();
                dmoatHost.setHostId(host.getHostId());
                dmoatHost.setHostName(host.getHostName());
                policy.getHosts().add(dmoatHost);
            }
            return this;
        }

        public DMoatPolicyBuilder addProtocols(ArrayList<Protocol> protocols) {
            if (protocols == null) return this;
            for (Protocol protocol : protocols) {
                // Only the name is carried into the new Protocol; any other field of the input is
                // left out of the policy.
                Protocol copy = new Protocol();
                copy.setName(protocol.getName());
                policy.getProtocols().add(copy);
            }
            return this;
        }

        public DmoatPolicy getPolicy() {
            // An id set earlier through setPolicyId is kept; only 0 is replaced, so a builder
            // never given an id gets Aegis.getUniquePolicyId().
            policy.setId(this.policy.getId() != 0 ? this.policy.getId() : Aegis.getUniquePolicyId());
            return this.policy;
        }

        public DmoatPolicy build() {
            // Unlike getPolicy, no id is assigned here; the policy goes to DBClient with whatever
            // id was set, 0 if none.
            return DBClient.getInstance().createNewPolicy(policy);
        }

    }


}
