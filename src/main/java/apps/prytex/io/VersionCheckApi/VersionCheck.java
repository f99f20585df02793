/*
 * Sends two JSON requests through HttpAsyncRequest, each paired with its own parser, and results
 * reach the caller through the given AsyncTaskListener. The version check body carries the app id,
 * platform, version name, build number and the environment value from
 * CheckEnvirenmentParser.environemntObj. The environment lookup sends an empty body. Because
 * getParams reads that static object, the environment value sent is whatever the last parsed
 * environment response stored.
 */
package apps.prytex.io.VersionCheckApi;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import apps.prytex.io.network.AsyncTaskListener;
import apps.prytex.io.network.HttpAsyncRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionCheck {
    private static final String urlVersionCheck = "https://api.vendor.example/check/version";
    private static final String urlCheckEnvironment = "https://api.vendor.example/change/environment";
    /**
     * Static and reassigned on each getParams call; if the package lookup throws, it keeps
     * whatever value it held before.
     */
    private static PackageInfo pInfo;


    public static void getVersionCheck(Context context, AsyncTaskListener asyncTaskListener) {
        versionCheck(context, getParams(context), asyncTaskListener);
    }

    public static void getEnvironMent(Context context, AsyncTaskListener asyncTaskListener) {
        getEnvironment(context, checkEnvironmentParams(), asyncTaskListener);
    }


    public static void versionCheck(Context context, JSONObject jsonObject, AsyncTaskListener asyncTaskListener) {
        Log.d("JSON==>", jsonObject.toString());

        HttpAsyncRequest request =
                new HttpAsyncRequest(
                        context,
                        urlVersionCheck,
                        HttpAsyncRequest.RequestType.JSONDATA,
                        new VersionCheckParser(),
                        asyncTaskListener);
        // setJsonData must come before execute so the body is in place when the request runs.
        request.setJsonData(jsonObject);
        request.execute();
    }
    public static void getEnvironment(Context context, JSONObject jsonObject, AsyncTaskListener asyncTaskListener) {
        Log.d("JSON==>", jsonObject.toString());

        HttpAsyncRequest request =
                new HttpAsyncRequest(
                        context,
                        urlCheckEnvironment,
                        HttpAsyncRequest.RequestType.JSONDATA,
                        new CheckEnvirenmentParser(),
                        asyncTaskListener);
        request.setJsonData(jsonObject);
        request.execute();
    }

    private static JSONObject getParams(Context context) {
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObjectData = new JSONObject();
        try {
            // Flag 0 asks PackageManager for basic package info only, which still includes
            // versionName and versionCode.
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        try {
            jsonObjectData.put("app_id", "prytex_sw");
            jsonObjectData.put("platform", "android");
            jsonObjectData.put("version_no", pInfo.versionName);
            // Reads the shared model filled by CheckEnvirenmentParser, so the value depends on the
            // last successful environment response.
            jsonObjectData.put("environment",CheckEnvirenmentParser.environemntObj.getData().getEnvironment());
            jsonObjectData.put("build_no", pInfo.versionCode);
            // Fields are nested under a top-level "data" key, for example
            // {"data":{"app_id":"prytex_sw","platform":"android",...}}.
            jsonObject.put("data",jsonObjectData);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }
    /**
     * The environment call sends an empty JSON object as its request body.
     */
    private static JSONObject checkEnvironmentParams(){
        return new JSONObject();
    }

}
