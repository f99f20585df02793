/*
 * Holds a signed-in account's identity and keys, built from a JSON object and turned back into one
 * for storage. The JSON constructor reads the scalar fields and collects subscriber emails. When a
 * "policy" array is present, it also parses that array with Jackson and replaces every stored
 * policy in DBClient. toJSONObject writes the scalar fields and subscribers but no policy, led or
 * net, so a User rebuilt from that output leaves the stored policies untouched.
 */
package apps.prytex.io.model;

import android.util.Log;

import apps.prytex.io.Aegis;
import apps.prytex.io.activity.SplashActivity;
import apps.prytex.io.db.DBClient;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class User implements Serializable {
    public String nameSpace;
    public String postKey;
    public String email;
    public String name;
    public String userName;
    public String token;
    public Led led;

    public static final String netConfigTypeSaved = "null";
    public NetConfig net;
    public final ArrayList<Subscriber> subscribers = new ArrayList<>();
    public final ArrayList<DmoatPolicy> policy = new ArrayList<>();

    public User() {
    }

    public User(JSONObject jsonObject) {
        super();

        // optString returns "" for an absent key, so missing fields become empty strings rather
        // than null.
        nameSpace = jsonObject.optString("namespace");
        postKey = jsonObject.optString("postkey");
        email = jsonObject.optString("email");
        name = jsonObject.optString("name");
        userName = jsonObject.optString("username");
        token = jsonObject.optString("token");

        // Each array element is cast to String; a JSONException ends the loop but keeps the
        // subscribers added before it.
        JSONArray subscriberEmails = jsonObject.optJSONArray("subscriber");
        if(subscriberEmails != null) {
            if (subscriberEmails.length() > 0) {

                try {
                    for (int i = 0; i < subscriberEmails.length(); i++) {
                        Subscriber subscriber = new Subscriber((String) subscriberEmails.get(i));
                        subscribers.add(subscriber);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Building a User from JSON that contains "policy" therefore rewrites the policy table
        // every time.
        if (jsonObject.optJSONArray("policy") != null) setPoliciesData(jsonObject.optJSONArray("policy"));
    }

    /**
     * Deserializes the array text into DmoatPolicy objects and appends them to the policy list. It
     * then deletes all stored policies and creates one per parsed entry. An IOException from
     * parsing leaves both the list and the database unchanged.
     */
    private void setPoliciesData(JSONArray policies) {
        JsonFactory factory = new JsonFactory();
        ObjectMapper objectMapper = new ObjectMapper(factory);
        try {
            ArrayList<DmoatPolicy> policyList = (ArrayList<DmoatPolicy>) objectMapper.readValue(policies.toString(), new TypeReference<List<DmoatPolicy>>() {
            });
            policy.addAll(policyList);
            DBClient.getInstance().deleteAllPolicies();
            for (int i = 0; i < policyList.size(); i++) {
                DBClient.getInstance().createNewPolicy(policyList.get(i));

            }
            Log.d("LIst", policyList.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when both nameSpace and postKey are non-null and non-empty; for example, a
     * namespace with an empty postKey counts as logged out.
     */
    public boolean isLoggedIn() {
        return !((nameSpace == null || nameSpace.length() == 0) ||
                (postKey == null || postKey.length() == 0));
    }

    @Override
    public String toString() {
        return toJSONObject().toString();
    }

    /**
     * Each call adds SplashActivity.androidId and whatever Aegis.getNewRequestId() returns at that
     * moment, so two calls may produce different JSON. org.json's put drops a key whose value is
     * null. Any exception is logged, and the partly filled object is returned.
     */
    public JSONObject toJSONObject() {
        JSONObject userObject = new JSONObject();
        try {
            userObject.put("namespace", nameSpace);
            userObject.put("postkey", postKey);
            userObject.put("email", email);
            userObject.put("name", name);
            userObject.put("username", userName);
            userObject.put("app_id", SplashActivity.androidId);
            userObject.put("request_id", Aegis.getNewRequestId());
            userObject.put("token", token);
            JSONArray array = new JSONArray();
            for (int i = 0; i < subscribers.size(); i++)
                array.put(subscribers.get(i).email);
            userObject.put("subscriber", array);

        } catch (Exception e) {
            Log.d("error", e.getMessage());

        }
        return userObject;
    }
}
