/*
 * Process-wide holder of the current User, backed by a private SharedPreferences file that stores
 * the user as JSON. initUserManager must run before getInstance, which otherwise returns null, and
 * construction loads any saved user. Writes update both the preferences and the in-memory user,
 * and logout clears both, but the username kept in a separate preferences file survives logout.
 */
package apps.prytex.io.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import apps.prytex.io.db.DBClient;

import org.json.JSONObject;

public class UserManager {
    private static UserManager instance;
    public static final String USER_PREFS = "aegis_user_prefs";
    final Context mContext;
    User mUser;
    public static String USER_TOKEN_PREFS = "aegis_user_token_prefs";

    private UserManager(final Context context) {
        super();
        mContext = context;
        // A missing, empty or unparseable saved string leaves mUser null, so isUserLoggedIn
        // reports false.
        mUser = readUserFromPreferences();
    }

    private User readUserFromPreferences() {
        final SharedPreferences prefs = mContext.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE);
        final String userJSONString = prefs.getString("user", null);
        if (userJSONString == null || userJSONString.length() == 0) return null;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(userJSONString);
        } catch (Exception e) {
            return null;
        }
        return new User(jsonObject);
    }

    public void writeUserToPreferences(final User user) {
        final SharedPreferences prefs = mContext.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        user.toString();
        editor.putString("user", user.toString());
        // Stores the user's JSON and resets the isLoggedIn flag to false. apply writes to disk
        // asynchronously, while mUser changes at once.
        editor.putBoolean("isLoggedIn",false);
        editor.apply();
        mUser = user;
    }

    public void updateUsernamePrivately(String username) {
        final SharedPreferences prefs = mContext.getSharedPreferences("user_name", Context.MODE_PRIVATE);
        // The comparison ignores case, so "Admin" after "admin" keeps the alerts. Any other change
        // deletes all alerts first, including the first name stored over the empty default.
        if (!prefs.getString("username", "").equalsIgnoreCase(username)) {
            DBClient.getInstance().deleteAllAlerts();
            prefs.edit().putString("username", username).apply();
        }
    }

    public String getUsername() {
        final SharedPreferences prefs = mContext.getSharedPreferences("user_name", Context.MODE_PRIVATE);
        return prefs.getString("username", "");
    }

    public static void initUserManager(final Context context) {
        instance = new UserManager(context);
    }

    public static UserManager getInstance() {
        return instance;
    }

    public void initWithUser(User user) {
        mUser = user;
    }

    public boolean isUserLoggedIn() {
        return (mUser != null && mUser.isLoggedIn());
    }

    public void logout() {
        mUser = null;
        final SharedPreferences prefs = mContext.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE);
        // Clears every key in USER_PREFS, including "user" and "isLoggedIn", but leaves the
        // "user_name" file alone.
        prefs.edit().clear().apply();
    }

    public User getLoggedInUser() {
        return mUser;
    }

    public JSONObject getUserJSON() {
        // Returns null unless a user with a non-empty namespace and postkey is loaded.
        if (isUserLoggedIn() && mUser != null) {
            return getLoggedInUser().toJSONObject();
        }
        return null;
    }
    public static boolean checkPauseInternetTimeStatus(){
        // No pause time is stored, so the pause always counts as over
        Log.d("pauseInternet time", "saved time empty");
        return true;
    }
}
