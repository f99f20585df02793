/*
 * Turns an HTTP status code and JSON body into a TaskResult. On a successful status it also
 * replaces the static environemntObj with a Gson-mapped CheckEnvironmentModelClass, and
 * VersionCheck reads that object when it builds the version-check request.
 */
package apps.prytex.io.VersionCheckApi;

import apps.prytex.io.network.BaseParser;
import apps.prytex.io.network.TaskResult;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckEnvirenmentParser implements BaseParser {
    /**
     * Static and shared across the app: it starts as an empty model, and each status 2 or 200
     * response overwrites it, so readers see the most recently parsed environment.
     */
    public static CheckEnvironmentModelClass environemntObj = new CheckEnvironmentModelClass();

    @Override
    public TaskResult parse(int code, String jsString) {

        TaskResult result = new TaskResult();
        result.code = code;

        try {
            // A body that is not valid JSON throws here and lands in the catch, which gives a
            // failed result with a fixed message.
            JSONObject jsonObject = new JSONObject(jsString);
            result.code = code;

            // Codes other than 2, 200 and 400 fall through without calling setData or success.
            switch (code) {
                case 2:
                case 200: {
                    result.setData(jsonObject);
                    result.success(true);


                    environemntObj = new Gson().fromJson(String.valueOf(jsonObject), CheckEnvironmentModelClass.class);

                }
                break;

                case 400: {
                    Gson gson = new Gson();
                }
                break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result.message = "Error Occurred, Please Try Again!";
            result.success(false);
            result.code = code;

        }
        return result;
    }

}
