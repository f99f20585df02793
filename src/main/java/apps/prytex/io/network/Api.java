/*
 * Gives every server call one shape: a public static method fixes the path and a new parser, and
 * the private post builds the request, attaches the JSON body and starts it. Reading the reply is
 * left to the parser and the listener handed to the request; nothing here waits for it. Most write
 * endpoints share GenericParser, while read endpoints name specific parsers. Because
 * DashBoardActivity.BASE_URL is joined on every call, a change to it applies to the next request.
 */
package apps.prytex.io.network;

import android.content.Context;

import apps.prytex.io.activity.DashBoardActivity;
import apps.prytex.io.parser.AlertsDashboardParser;
import apps.prytex.io.parser.BandwidthParser;
import apps.prytex.io.parser.BlockedAlertParser;
import apps.prytex.io.parser.ConnectedDeviceParser;
import apps.prytex.io.parser.ConnectedDevicesParser;
import apps.prytex.io.parser.GenericParser;
import apps.prytex.io.parser.MutedAlertsParser;
import apps.prytex.io.parser.NetConfigParser;
import apps.prytex.io.parser.OtaVersionParser;
import apps.prytex.io.parser.PolicyPlansParser;
import apps.prytex.io.parser.PotocolPoliciesParser;
import apps.prytex.io.parser.Pre_MutedAlertsParser;
import apps.prytex.io.parser.SensorDataParser;
import apps.prytex.io.parser.ViewAlersParser;

import org.json.JSONObject;

/**
 * One static method per server endpoint. Each POSTs the given body to DashBoardActivity.BASE_URL
 * plus the endpoint's path (read at call time) and reports through the endpoint's parser.
 */
public final class Api {

    /**
     * Each call builds a fresh request and receives a fresh parser, so no state carries over
     * between calls.
     */
    private static void post(Context context, String url, BaseParser parser, JSONObject body, AsyncTaskListener listener) {
        // Every endpoint uses the JSONDATA request type; only the URL and parser differ.
        HttpAsyncRequest request = new HttpAsyncRequest(context, url, HttpAsyncRequest.RequestType.JSONDATA, parser, listener);
        // The body is attached before execute(), so it is in place when the request starts.
        request.setJsonData(body);
        request.execute();
    }

    /** The URL is already absolute (DMoatAlert.getResponseUrl). */
    public static void sendResponse(Context context, String url, JSONObject body, AsyncTaskListener listener) {
        // Unlike the rest, no BASE_URL prefix is added, so a relative path passed here is not
        // resolved against the base.
        post(context, url, new GenericParser(), body, listener);
    }

    public static void getContactedHosts(Context context, JSONObject body, AsyncTaskListener listener) {
        // Paths all begin with "/", so BASE_URL should not end with one: a base of "/api/" would
        // give "/api//get/contacted/hosts".
        post(context, DashBoardActivity.BASE_URL + "/get/contacted/hosts", new ConnectedDevicesParser(), body, listener);
    }

    public static void getConnectedDevicesDashboard(Context context, JSONObject body, AsyncTaskListener listener) {
        // Shares ConnectedDevicesParser with getContactedHosts, so both replies are read by the
        // same parser.
        post(context, DashBoardActivity.BASE_URL + "/get/connected/devices/dashboard", new ConnectedDevicesParser(), body, listener);
    }

    public static void getAlertsDashboard(Context context, JSONObject body, AsyncTaskListener listener) {
        post(context, DashBoardActivity.BASE_URL + "/get/alerts/dashboard", new AlertsDashboardParser(), body, listener);
    }

    public static void getBlockedAlerts(Context context, JSONObject body, AsyncTaskListener listener) {
        post(context, DashBoardActivity.BASE_URL + "/get/blocked/alerts", new BlockedAlertParser(), body, listener);
    }

    public static void getPreMutedAlerts(Context context, JSONObject body, AsyncTaskListener listener) {
        // Pre-muted, muted and viewed alerts each have their own path and their own parser class.
        post(context, DashBoardActivity.BASE_URL + "/get/premuted/alerts", new Pre_MutedAlertsParser(), body, listener);
    }

    public static void getMutedAlerts(Context context, JSONObject body, AsyncTaskListener listener) {
        post(context, DashBoardActivity.BASE_URL + "/get/muted/alerts", new MutedAlertsParser(), body, listener);
    }

    public static void getViewAlerts(Context context, JSONObject body, AsyncTaskListener listener) {
        post(context, DashBoardActivity.BASE_URL + "/get/view/alerts", new ViewAlersParser(), body, listener);
    }

    public static void setAlertSeen(Context context, JSONObject body, AsyncTaskListener listener) {
        post(context, DashBoardActivity.BASE_URL + "/set/alert/seen", new GenericParser(), body, listener);
    }

    public static void setAppUpDate(Context context, JSONObject body, AsyncTaskListener listener) {
        post(context, DashBoardActivity.BASE_URL + "/set/app/update", new GenericParser(), body, listener);
    }

    public static void setFirmwareUpdate(Context context, JSONObject body, AsyncTaskListener listener) {
        post(context, DashBoardActivity.BASE_URL + "/set/firmware/update", new GenericParser(), body, listener);
    }

    public static void muteAlert(Context context, JSONObject body, AsyncTaskListener listener) {
        // Muting and blocking an alert post under "/response/", apart from the "/set/" and "/get/"
        // paths.
        post(context, DashBoardActivity.BASE_URL + "/response/mutedalert", new GenericParser(), body, listener);
    }

    public static void blockAlert(Context context, JSONObject body, AsyncTaskListener listener) {
        post(context, DashBoardActivity.BASE_URL + "/response/blockedalert", new GenericParser(), body, listener);
    }

    public static void blockConnectedDevice(Context context, JSONObject body, AsyncTaskListener listener) {
        // Block and rename use ConnectedDeviceParser, the singular class, not the
        // ConnectedDevicesParser of the list calls.
        post(context, DashBoardActivity.BASE_URL + "/block/connected/device", new ConnectedDeviceParser(), body, listener);
    }

    public static void renameConnectedDevice(Context context, JSONObject body, AsyncTaskListener listener) {
        post(context, DashBoardActivity.BASE_URL + "/rename/connected/device", new ConnectedDeviceParser(), body, listener);
    }

    public static void createPolicy(Context context, JSONObject body, AsyncTaskListener listener) {
        post(context, DashBoardActivity.BASE_URL + "/create/policy", new GenericParser(), body, listener);
    }

    public static void createProtocolPolicy(Context context, JSONObject body, AsyncTaskListener listener) {
        post(context, DashBoardActivity.BASE_URL + "/create/protocol/policy", new GenericParser(), body, listener);
    }

    public static void getAllProtocolPolicies(Context context, JSONObject body, AsyncTaskListener listener) {
        // Protocol policies are fetched here with PotocolPoliciesParser; getPolicies below uses
        // PolicyPlansParser on a different path.
        post(context, DashBoardActivity.BASE_URL + "/get/all/protocol/policies", new PotocolPoliciesParser(), body, listener);
    }

    public static void getPolicies(Context context, JSONObject body, AsyncTaskListener listener) {
        post(context, DashBoardActivity.BASE_URL + "/get/policies", new PolicyPlansParser(), body, listener);
    }

    public static void getNetConfig(Context context, JSONObject body, AsyncTaskListener listener) {
        post(context, DashBoardActivity.BASE_URL + "/get/net/config", new NetConfigParser(), body, listener);
    }

    public static void changeMode(Context context, JSONObject body, AsyncTaskListener listener) {
        post(context, DashBoardActivity.BASE_URL + "/change/mode", new GenericParser(), body, listener);
    }

    public static void getBandwidthDetails(Context context, JSONObject body, AsyncTaskListener listener) {
        post(context, DashBoardActivity.BASE_URL + "/get/bandwidth/details", new BandwidthParser(), body, listener);
    }

    public static void getSensorData(Context context, JSONObject body, AsyncTaskListener listener) {
        // getSensorData reads with SensorDataParser, while initSensorRequest, on its own path,
        // uses GenericParser; they are separate calls and neither triggers the other here.
        post(context, DashBoardActivity.BASE_URL + "/get/sensor/data", new SensorDataParser(), body, listener);
    }

    public static void initSensorRequest(Context context, JSONObject body, AsyncTaskListener listener) {
        post(context, DashBoardActivity.BASE_URL + "/init/sensor/request", new GenericParser(), body, listener);
    }

    public static void getOtaVersion(Context context, JSONObject body, AsyncTaskListener listener) {
        // getOtaVersion reads the version with OtaVersionParser; setAppUpDate and
        // setFirmwareUpdate above post through GenericParser.
        post(context, DashBoardActivity.BASE_URL + "/get/ota/version", new OtaVersionParser(), body, listener);
    }

    public static void login(Context context, JSONObject body, AsyncTaskListener listener) {
        // Login goes through BASE_URL too, so that field must hold the server address before the
        // first sign-in, not only once the dashboard is open.
        post(context, DashBoardActivity.BASE_URL + "/login", new GenericParser(), body, listener);
    }

    public static void setNewPassword(Context context, JSONObject body, AsyncTaskListener listener) {
        post(context, DashBoardActivity.BASE_URL + "/set/new/password", new GenericParser(), body, listener);
    }

    public static void modifyPassword(Context context, JSONObject body, AsyncTaskListener listener) {
        post(context, DashBoardActivity.BASE_URL + "/modify/password", new GenericParser(), body, listener);
    }

    public static void forgotUsername(Context context, JSONObject body, AsyncTaskListener listener) {
        post(context, DashBoardActivity.BASE_URL + "/forgot/username", new GenericParser(), body, listener);
    }

    public static void addSubscriber(Context context, JSONObject body, AsyncTaskListener listener) {
        // Adding and removing a subscriber are separate endpoints with the same parser; nothing
        // here links an add to a later remove.
        post(context, DashBoardActivity.BASE_URL + "/add/subscriber", new GenericParser(), body, listener);
    }

    public static void removeSubscriber(Context context, JSONObject body, AsyncTaskListener listener) {
        post(context, DashBoardActivity.BASE_URL + "/remove/subscriber", new GenericParser(), body, listener);
    }
}
