/*
 * Converts the per-host bandwidth reply into BandWidth models kept in the static
 * listOfBandwidthForDashboard. Each host's byte total becomes megabytes with a floor of 0.1 MB and
 * is rounded to three decimals. Hosts with zero usage are skipped. The list is then sorted by
 * usage, largest first, through the nested DateComparator. 409 and 503 empty the list, while other
 * statuses and JSON failures leave whatever it held.
 */
package apps.prytex.io.parser;

import android.util.Log;

import apps.prytex.io.model.BandWidth;
import apps.prytex.io.model.DMoatAlert;
import apps.prytex.io.network.BaseParser;
import apps.prytex.io.network.TaskResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BandwidthDashboardParser implements BaseParser {
    BandWidth bandwidthModal;
    JSONObject jObj;
    /**
     * Contents are replaced in place; a parse that fails inside the loop leaves only the hosts
     * read before the failure.
     */
    public static final ArrayList<BandWidth> listOfBandwidthForDashboard = new ArrayList<BandWidth>();

    @SuppressWarnings("deprecation")
    @Override
    public TaskResult parse(int httpCode, String jsonResponse) {
        Log.d("Response", jsonResponse);
        TaskResult result = new TaskResult();
        try {
            JSONObject res= new JSONObject(jsonResponse);
            result.code=httpCode;
            // set transaction as success
            if(result.code==200 || result.code==2){
                JSONArray json_msg = res.getJSONArray("message");
                result.success(true);
                result.message = res.getString("message");
                listOfBandwidthForDashboard.clear();
                if(json_msg.length()>0)
                {
                    for (int i = 0; i < json_msg.length(); i++) {
                        jObj = json_msg.getJSONObject(i);

                        bandwidthModal = new BandWidth();
                        long totalUsageInBytesInTwentyFourHours = jObj.getLong("totalusage");
                        // Zero-byte hosts are left out of the list entirely.
                        if(totalUsageInBytesInTwentyFourHours!=0)
                        {
                            // 1048576 is bytes per mebibyte. 5242880 bytes gives 5.0 MB, while
                            // 52000 bytes gives about 0.0496 and is raised to 0.1.
                            double totalUsageInMB = totalUsageInBytesInTwentyFourHours/1048576D;
                            if(totalUsageInMB<=0.1)
                                totalUsageInMB=0.1;
                            // Locale.US guarantees a dot as the decimal separator, so parseFloat
                            // accepts the text; 1.23456 becomes "1.235" and then 1.235f.
                            float totalUsageInMBFloat = Float.parseFloat(String.format(Locale.US,"%.3f",totalUsageInMB));
                            bandwidthModal.setTotalUsage(totalUsageInMBFloat);
                            bandwidthModal.setHostIP(jObj.getString("hostip"));
                            String hostName=jObj.getString("hostname");
                            // A host name that is empty or "None", in any case, is stored as
                            // Unknown.
                            if(hostName.equalsIgnoreCase("") || hostName.equalsIgnoreCase("None"))
                                bandwidthModal.setHostName("Unknown");
                            else
                                bandwidthModal.setHostName(hostName);
                            bandwidthModal.setHostOS(jObj.getString("parameters"));
                            bandwidthModal.setProtocolsList(jObj.getString("protocols"));
                            listOfBandwidthForDashboard.add(bandwidthModal);
                        }
                    }
                    Collections.sort(listOfBandwidthForDashboard, new DateComparator());
                }
                else {
                    // An empty array still counts as success; only the message text changes.
                    result.message = "No bandwidth stat received";
                    listOfBandwidthForDashboard.clear();
                }
            }
            else if (httpCode==409){
                listOfBandwidthForDashboard.clear();
                DMoatAlert.isDmoatOnline =false;
                result.success(false);
                result.code = httpCode;
                result.message = "Prytex is inactive.";
            }else if (httpCode==503){
                result.code = 503;
                listOfBandwidthForDashboard.clear();
                result.message = "Error code "+ 503+" received from server. Please report this error if you contact support."+res.optString("message")+".";
            }
            else{
                // Any other status leaves the previous list in place.
                result.code = httpCode;
                result.message = "Error Occurred, Please Try Again!";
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
     * Sorts by total usage, largest first. For 0.1 and 2.5 it returns Double(2.5).compareTo(0.1) =
     * 1, so the 2.5 MB host comes first.
     */
    public class DateComparator implements Comparator<BandWidth>    {
        @Override
        public int compare(BandWidth lhs, BandWidth rhs) {

            Double leftUsage = new Double(lhs.getTotalUsage());
            Double rightUsage = new Double(rhs.getTotalUsage());
            // descending order
            return rightUsage.compareTo(leftUsage);
        }

    }

}
