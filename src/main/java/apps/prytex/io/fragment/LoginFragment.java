/*
 * Checks that both fields are filled, then builds the login request and sends it through
 * Api.login; mLoginListener handles the reply. The request has app_id and a new request_id at the
 * top level, and the user name and encoded password under data. The progress dialog is shown
 * before the call and hidden when the listener runs. On success the user is saved before the
 * dashboard opens and this activity finishes. On failure an alert shows the server's message.
 */
package apps.prytex.io.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;

import apps.prytex.io.Aegis;
import apps.prytex.io.R;
import apps.prytex.io.activity.BaseActivity;
import apps.prytex.io.activity.DashBoardActivity;
import apps.prytex.io.model.User;
import apps.prytex.io.model.UserManager;
import apps.prytex.io.network.Api;
import apps.prytex.io.network.AsyncTaskListener;
import apps.prytex.io.network.TaskResult;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Username and password sign-in. On success the reply becomes the stored user, the app id is
 * kept for later requests and the dashboard opens.
 */
public class LoginFragment extends BaseFragment {
    EditText etUsername;
    EditText etPassword;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_login;
    }

    @Override
    public String getTitle() {
        return "Login";
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        etUsername = view.findViewById(R.id.etUsername);
        etPassword = view.findViewById(R.id.etPassword);

        view.findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        view.findViewById(R.id.tvForgotUsername).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHelper().replaceFragment(new ForgotUsernameFragment(), false, true);
            }
        });
    }

    private void login() {
        // The user name is trimmed, so spaces around it are ignored. The password is sent as
        // typed, so a password made only of spaces passes the empty check.
        String username = etUsername.getText().toString().trim();
        String password = etPassword.getText().toString();
        if (username.length() == 0) {
            etUsername.setError("Username was empty");
            return;
        }
        if (password.length() == 0) {
            etPassword.setError("Password was empty");
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("app_id", Aegis.APP_ID);
            json.put("request_id", Aegis.getNewRequestId());
            JSONObject data = new JSONObject();
            data.put("username", username);
            // Sent as UTF-8 then Base64 without line breaks, like ChangePasswordFragment does.
            data.put("password", Base64.encodeToString(password.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
            json.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ((BaseActivity) getActivity()).showProgressDialog(true);
        // The progress dialog was just shown, and mLoginListener hides it when the reply arrives.
        Api.login(getActivity(), json, mLoginListener);
    }

    final AsyncTaskListener mLoginListener = new AsyncTaskListener() {
        @Override
        public void onComplete(TaskResult result) {
            // The reply can arrive after the user has left this screen. Without this check,
            // getActivity() below would have no attached activity to return.
            if (!isAdded()) {
                return;
            }
            ((BaseActivity) getActivity()).showProgressDialog(false);
            // Result codes 200 and 2 both count as success.
            if (result.code == 200 || result.code == 2) {
                User user = new User(result.getData());
                // The user is written to preferences before the dashboard starts, so it is already
                // stored when the dashboard opens.
                UserManager.getInstance().writeUserToPreferences(user);
                UserManager.getInstance().updateUsernamePrivately(user.userName);
                // Every later request reads the app id under "app_id", from one of these two files.
                getActivity().getSharedPreferences("AegisPref", Context.MODE_PRIVATE).edit().putString("app_id", Aegis.APP_ID).apply();
                getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().putString("app_id", Aegis.APP_ID).apply();
                startActivity(new Intent(getActivity(), DashBoardActivity.class));
                // Finishing the host activity stops the back button from returning to the login
                // screen.
                getActivity().finish();
            } else {
                // An empty server message is swapped for a generic one, so the alert is not blank.
                if (result.message.equalsIgnoreCase("")) {
                    result.message = "Unable to log in. Please try again.";
                }
                DashBoardActivity.showAlertMsgDialog(getActivity(), result.message);
            }
        }
    };
}
