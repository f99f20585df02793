/*
 * Reads a beacon reply whose status-200 body comes in one of three shapes and records which one
 * arrived in static flags and fields shared with other classes. The shape is chosen by searching
 * the raw response text for "message", "namespace" and "success", in that order of priority. Only
 * the matching fields are then extracted: a namespace string, a completion flag, or a key and
 * num_list array nested under message. When none of the words appears, the flags from the previous
 * call stay set and decide what is read.
 */
package apps.prytex.io.parser;

import android.util.Log;

import apps.prytex.io.model.DMoatAlert;
import apps.prytex.io.network.BaseParser;
import apps.prytex.io.network.TaskResult;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeaconRequest implements BaseParser {

    /**
     * Each is set only by a reply of the matching shape and otherwise keeps its value from earlier
     * calls.
     */
    public static String nameSpace,KeyThirtyTwo;
    /**
     * After a match, exactly one of the three *200 flags is true; this class only ever sets
     * isSuccessComplete to true and never resets it.
     */
    public static boolean isMessage200,isSuccess200,isNameSpace200,isSuccessComplete;
    public static JSONArray numListArray;
    Pattern messagePattern,namespacePattern,successPattern;// the pattern we want to search for
    Matcher messageMatcher,namespaceMatcher,successMatcher;// the matcher that will do the searching.

    @Override
    public TaskResult parse(int httpCode, String jsonResponse) {
        Log.d("BeaconReq response", jsonResponse);
        TaskResult result = new TaskResult();
        JSONObject res;
        try {
            res = new JSONObject(jsonResponse);
            result.code = httpCode;
            if (result.code == 200 || result.code == 2) {
                // set transaction as success

                    // the pattern we want to search for
                    messagePattern = Pattern.compile("message");
                    namespacePattern = Pattern.compile("namespace");
                    successPattern = Pattern.compile("success");

                    // the matcher that will do the searching.
                    messageMatcher = messagePattern.matcher(jsonResponse);
                    namespaceMatcher = namespacePattern.matcher(jsonResponse);
                    successMatcher = successPattern.matcher(jsonResponse);

                // the boolean that will return whether the pattern
                // was found or not

                if (messageMatcher.find()) {
                    isMessage200 = true;
                    isSuccess200=false;
                    isNameSpace200=false;
                } else if (namespaceMatcher.find()) {
                    isNameSpace200 = true;
                    isMessage200=false;
                    isSuccess200 = false;
                } else if (successMatcher.find()) {
                    isSuccess200 = true;
                    isNameSpace200=false;
                    isMessage200=false;
                }

                // Extraction follows the persisted flags, not this call's match, so an unmatched
                // body is read using the previous reply's shape.
                if (isNameSpace200) {
                    nameSpace = res.getString("namespace");
                } else if (isSuccess200) {
                    isSuccessComplete = true;
                } else if (isMessage200) {
                    // A message reply must hold an object under "message" with a string key and a
                    // num_list array; otherwise the catch block reports the generic error.
                    KeyThirtyTwo = res.getJSONObject("message").getString("key");
                    numListArray = res.getJSONObject("message").getJSONArray("num_list");
                }

                // Success is reported with the same text whichever shape arrived.
                result.success(true);
                result.message = "Successfully received namespace!";
            } else if (httpCode == 409) {
                DMoatAlert.isDmoatOnline = false;
                result.success(false);
                result.code = httpCode;
                result.message = "Prytex is inactive.";
            }else if (httpCode==503){
                result.code = 503;
                result.message = "Error code "+ 503+" received from server. Please report this error if you contact support."+res.optString("message")+".";
            }
            else {
                result.success(false);
                result.code = httpCode;
                result.message = res.getString("message");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result.message = "Error Occurred, Please Try Again!";
            result.success(false);
            result.code = httpCode;
        }
        return result;
    }
}
