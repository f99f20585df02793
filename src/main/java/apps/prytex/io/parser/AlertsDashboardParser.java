/*
 * Parses the dashboard alerts reply and publishes the results through static state. The info, flow
 * and blocked counts go into DashBoardFragment's counters, and mode flags go into modeStatus and
 * parentalModeStatus. Connected-host alerts go into the shared listOfAllViewAlertsForDashboard,
 * which is sorted newest first by eve_sec through the nested DateComparator. Each status branch
 * empties the list before any refill. A JSON exception either skips the clearing, keeping the
 * previous contents, or stops the loop part way, leaving only the alerts read before it.
 */
package apps.prytex.io.parser;

import android.util.Log;

import apps.prytex.io.fragment.DashBoardFragment;
import apps.prytex.io.model.DMoatAlert;
import apps.prytex.io.model.MutedBlockedAlertsModel;
import apps.prytex.io.model.UserManager;
import apps.prytex.io.network.BaseParser;
import apps.prytex.io.network.TaskResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlertsDashboardParser implements BaseParser {
    /**
     * Overwritten for each array element; only the cnctdhost branch keeps the object, by adding it
     * to the list.
     */
    MutedBlockedAlertsModel alertModel;
    JSONObject jObj;
    JSONObject res;

    /**
     * Last mode_flag seen in a "mode" alert, as a decimal string; a reply without such an alert
     * leaves it unchanged.
     */
    public static String modeStatus = "";
    /**
     * Last mode_flag seen in a "parental_control" alert; it keeps its earlier value when no such
     * alert arrives.
     */
    public static String parentalModeStatus = "";
    /**
     * The reference is final and shared with readers, so each parse replaces the contents in place
     * rather than swapping the list.
     */
    public static final ArrayList<MutedBlockedAlertsModel> listOfAllViewAlertsForDashboard = new ArrayList<MutedBlockedAlertsModel>();

    @SuppressWarnings("deprecation")
    @Override
    public TaskResult parse(int httpCode, String jsonResponse) {
        Log.d("Response", jsonResponse);
        TaskResult result = new TaskResult();
        try {
            res = new JSONObject(jsonResponse);
            result.code=httpCode;
            // set transaction as success

            if(result.code==200 || result.code==2){
                // "message" must be an object holding the alerts array and the counts; if it is
                // missing or not an object, the catch branch runs before the list is cleared.
                JSONObject json_msg = res.getJSONObject("message");
                JSONArray jsonArray = json_msg.getJSONArray("alerts");
                result.success(true);

                // Tells the dashboard that the latest data came from the alerts call rather than
                // the connected-devices call.
                DashBoardFragment.isAlertsCall=true;
                DashBoardFragment.isConnectedDevicesCall=false;
                result.message = res.optString("message");
                // optInt yields 0 for any count key that is absent.
                DashBoardFragment.InfoAlertsCount=json_msg.optInt("info");
                DashBoardFragment.FlowAlertsCount=json_msg.optInt("flow");
                DashBoardFragment.BlockedAlertsCount=json_msg.optInt("blocked");

                // Cleared before the loop, so an empty alerts array leaves no stale alerts behind.
                listOfAllViewAlertsForDashboard.clear();
                if(jsonArray.length()>0)
                {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jObj = jsonArray.getJSONObject(i);

                        alertModel = new MutedBlockedAlertsModel();
                        // A missing input_src throws and aborts the whole parse; the branches
                        // below compare sources without regard to case.
                        String alertSource=jObj.getString("input_src");
                        if(alertSource.equalsIgnoreCase("ids")){
                            alertModel.setInput_src(alertSource);
                            alertModel.setIdsBlockType(jObj.getString("blocktype"));
                            alertModel.setDescription(jObj.getString("description"));
                        }
                        else if(alertSource.equalsIgnoreCase("flow")) {
                            alertModel.setInput_src(alertSource);
                            alertModel.setDescription(jObj.getString("description"));
                            alertModel.setFlowType(jObj.getString("type"));
                            // Only the detail values "unknown" or "malicios", in any case, are
                            // kept; anything else, including a missing detail, becomes "Unknown".
                            if(jObj.optString("detail").equalsIgnoreCase("unknown") || jObj.optString("detail").equalsIgnoreCase("malicios")){
                                alertModel.setflowDetail(jObj.optString("detail"));
                            }
                            else{
                                alertModel.setflowDetail("Unknown");
                            }
                        }
                        else if(alertSource.equalsIgnoreCase("cnctdhost")) {
                            alertModel.setInput_src(alertSource);
                            alertModel.setDescription(jObj.getString("description"));
                            // The logged-in user's namespace is attached to each host alert, so
                            // UserManager must already hold a logged-in user here.
                            alertModel.setNamespace(UserManager.getInstance().getLoggedInUser().nameSpace);
                            // The id is the element's index in this reply's array, so the third
                            // element gets 2, and ids are not stable across replies.
                            alertModel.setAlertId(i);
                            // A missing eve_sec becomes 0, which sorts the alert after any with a
                            // positive time.
                            alertModel.setEve_sec(jObj.optInt("eve_sec"));
                            // Only this branch adds to the list; alerts from the other sources are
                            // parsed into alertModel and then dropped, apart from the mode values
                            // saved in static fields.
                            listOfAllViewAlertsForDashboard.add(alertModel);
                        }
                        else if(alertSource.equalsIgnoreCase("sensor")){
                            alertModel.setInput_src(alertSource);
                            alertModel.setDescription(jObj.getString("description"));
                            alertModel.setCategory(jObj.getString("category"));
                            alertModel.setSensorReading(jObj.getLong("reading"));
                        }
                        else if(alertSource.equalsIgnoreCase("info")) {
                            alertModel.setInput_src(alertSource);
                            alertModel.setDescription(jObj.getString("description"));
                            String infoType=jObj.getString("type");
                            alertModel.setInfo_type(infoType);

                            // Only internet_restarted info alerts carry on/off times, and getInt
                            // throws if either one is missing.
                            if("internet_restarted".equals(infoType)) {
                                alertModel.setTimeOn(jObj.getInt("on"));
                                alertModel.setTimeOff(jObj.getInt("off"));
                            }
                        }
                        else if(alertSource.equalsIgnoreCase("blockips")) {
                            alertModel.setInput_src(alertSource);
                            alertModel.setDescription(jObj.getString("description"));
                        }
                        else if(alertSource.equalsIgnoreCase("mode")) {
                            Integer modFlag=jObj.getInt("mode_flag");
                            String description= jObj.getString("description");
                            alertModel.setModelFlag(modFlag.toString());
                            // Saved statically so the mode outlives the discarded alert object.
                            modeStatus=modFlag.toString();
                        }
                        else if(alertSource.equalsIgnoreCase("parental_control")){
                            Integer modFlag=jObj.getInt("mode_flag");
                            String description= jObj.getString("description");
                            alertModel.setParentalControlFlag(modFlag.toString());
                            parentalModeStatus=modFlag.toString();
                        }
                    }
                }
                // Runs even for an empty array; the alert with the highest eve_sec ends up first.
                Collections.sort(listOfAllViewAlertsForDashboard, new DateComparator());
            }
            else if (httpCode==409){
                listOfAllViewAlertsForDashboard.clear();
                DMoatAlert.isDmoatOnline =false;
                result.success(false);
                result.code = httpCode;
                result.message = "Prytex is inactive.";
            }else if (httpCode==503){
                listOfAllViewAlertsForDashboard.clear();
                result.code = 503;
                result.message = "Error code "+ 503+" received from server. Please report this error if you contact support."+res.optString("message")+".";
            }
            else{

                listOfAllViewAlertsForDashboard.clear();
                result.message = "No data detected";
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result.message = "Error Occurred, Please Try Again!";
            result.success(false);
            result.code = httpCode;
        }
        return result;
    }

    /**
     * Orders alerts by eve_sec, largest first: for 300 and 100 it returns
     * Double(100).compareTo(300) = -1, so 300 sorts ahead.
     */
    public class DateComparator implements Comparator<MutedBlockedAlertsModel>    {
        @Override
        public int compare(MutedBlockedAlertsModel lhs, MutedBlockedAlertsModel rhs) {

            Double date1 = new Double(lhs.getEve_sec());
            Double date2 = new Double(rhs.getEve_sec());
            // descending order
            return date2.compareTo(date1);
        }

    }
}
