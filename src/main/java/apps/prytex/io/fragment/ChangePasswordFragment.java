/*
 * Changes or resets the user's password from a form with old, new and repeat fields. When fragment
 * arguments hold a token and a username, the old-password field is hidden and pre-filled. If the
 * arguments also set "set_new_password", the form posts a reset through Api.setNewPassword;
 * otherwise it posts a change for the logged-in user through Api.modifyPassword. Both paths run
 * validateFields first, send the passwords Base64 encoded inside a "data" object, and show a
 * blocking progress dialog. Each ends in a listener that closes the dialog and acts on the reply
 * code: a successful change restarts authentication, while a successful reset goes back one
 * screen.
 */
package apps.prytex.io.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import apps.prytex.io.Aegis;
import apps.prytex.io.R;
import apps.prytex.io.activity.AuthenticationActivity;
import apps.prytex.io.activity.DashBoardActivity;
import apps.prytex.io.model.UserManager;
import apps.prytex.io.network.Api;
import apps.prytex.io.network.AsyncTaskListener;
import apps.prytex.io.network.TaskResult;
import apps.prytex.io.util.MyToast;

import com.google.android.material.textfield.TextInputEditText;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordFragment extends BaseFragment {
    /**
     * Static, so whoever opens this screen sets it beforehand; true hides the heading.
     */
    public static boolean isFromProfile;
    TextInputEditText oldPassword;
    TextInputEditText newPassword;
    TextInputEditText repeatPassword;
    Button btnSavePass;
    TextView tvHeading;
    String token = "";
    String username = "";
    ProgressDialog dialog;
    /**
     * Starts false and is replaced only when arguments exist.
     */
    Boolean isSetNewPassword = false;
    private SharedPreferences pref;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_change_password;
    }

    @Override
    public String getTitle() {
        return "Change Password";
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState)
    {
        super.initViews(view, savedInstanceState);
        // Opened before the click handler can run, since both request builders read app_id from
        // it.
        pref = getContext().getSharedPreferences("AegisPref", Context.MODE_PRIVATE);

        oldPassword=view.findViewById(R.id.et_old_password);
        newPassword=view.findViewById(R.id.input_new_password_txt);
        repeatPassword=view.findViewById(R.id.input_repeat_password_txt);
        tvHeading=view.findViewById(R.id.txt_sign_up);
        if(isFromProfile)
        {
            tvHeading.setVisibility(View.GONE);
        }else {
            tvHeading.setVisibility(View.VISIBLE);
        }

        btnSavePass=view.findViewById(R.id.save_my_password);
        DashBoardActivity.imgInfoBtn.setVisibility(View.GONE);

        Bundle bundle = getArguments();
        if (bundle!=null) {
            token = bundle.getString("token");
            username = bundle.getString("username");
            // Filled so that the empty-old-password check in validateFields passes while the field
            // is hidden; a reset does not send it, but a change with arguments and no reset flag
            // sends it as the old password.
            oldPassword.setText("dummyPassword");
            oldPassword.setVisibility(View.GONE);
            isSetNewPassword = bundle.getBoolean("set_new_password", false);
        }

        view.findViewById(R.id.save_my_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public  void onClick(View view) {
                String oldPass = oldPassword.getText().toString();
                String newPass = newPassword.getText().toString();
                String repeatPass = repeatPassword.getText().toString();
                // Validation stops at the first rule that fails, shows the error on that field and
                // sends nothing.
                if (!validateFields(oldPass,newPass,repeatPass)) return;
                byte[] oldPWBytes = oldPass.getBytes(StandardCharsets.UTF_8);
                byte[] newPWBytes = newPass.getBytes(StandardCharsets.UTF_8);
                byte[] repeatPWBytes = repeatPass.getBytes(StandardCharsets.UTF_8);

                // NO_WRAP keeps the encoded text on one line. Example: "Abc1!xyz" encodes as
                // "QWJjMSF4eXo=".
                String oldPw = Base64.encodeToString(oldPWBytes, Base64.NO_WRAP);
                String newPw = Base64.encodeToString(newPWBytes, Base64.NO_WRAP);
                String repeatPw = Base64.encodeToString(repeatPWBytes, Base64.NO_WRAP);

                // The reset body carries the username, the access token and the two new passwords
                // but no session fields; the change body below adds the logged-in user's
                // namespace, token and postkey, plus the old password.
                if(isSetNewPassword){
                    btnSavePass.setBackgroundColor(getResources().getColor(R.color.colorPrimay));
                    JSONObject json = new JSONObject();
                    try {
                        json.put("app_id", pref.getString("app_id",""));
                        json.put("request_id", Aegis.getNewRequestId());
                        JSONObject data = new JSONObject();
                        data.put("username",username);
                        data.put("newpassword",newPw);
                        data.put("confirmpassword",repeatPw);
                        data.put("accesstoken",token);
                        json.put("data", data);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The dialog opens after the body is built and is closed by the matching
                    // listener or by onDestroyView.
                    showProgressDialog(true);
                    Api.setNewPassword(getActivity(),json, mForgetPasswordListener);
                }else {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("app_id", pref.getString("app_id",""));
                        json.put("request_id", Aegis.getNewRequestId());
                        json.put("namespace", UserManager.getInstance().getLoggedInUser().nameSpace);
                        json.put("token", UserManager.getInstance().getLoggedInUser().token);
                        json.put("postkey", UserManager.getInstance().getLoggedInUser().postKey);
                        JSONObject data = new JSONObject();
                        data.put("old_password",oldPw);
                        data.put("new_password",newPw);
                        data.put("confirm_password",repeatPw);
                        json.put("data", data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    showProgressDialog(true);
                    Api.modifyPassword(getActivity(),json, mChangePasswordListener);
                }
            }
        });
    }
    final AsyncTaskListener mChangePasswordListener = new AsyncTaskListener() {
        @Override
        public void onComplete(TaskResult result) {
            // Returns early once the fragment is detached, because getResources() would throw and
            // getActivity() would be null in the calls below; onDestroyView has closed the dialog.
            if (!isAdded()) {
                return;
            }
            btnSavePass.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            showProgressDialog(false);
            if (result.code == 200 || result.code ==2) {
                MyToast.showMessage(getActivity(), "Password changed!");
                Intent intent = AuthenticationActivity.startNewIntent(getActivity());
                // setFlags replaces any flags the intent already had with FLAG_ACTIVITY_NEW_TASK
                // alone, and the host activity is then finished.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent);
                getActivity().finish();
            } else if((result.code == 400 || result.code == 4)){
                MyToast.showMessage(getActivity(), result.message);

            } else if (result.code == 503) {
                DashBoardActivity.showAlertMsgDialog(getActivity(), result.message);
            } else if (result.code == 409) {
                DashBoardActivity.showAlertMsgDialog(getActivity(), result.message);
            } else {
                MyToast.showMessage(getActivity(), result.message);
            }
        }
    };

    final AsyncTaskListener mForgetPasswordListener = new AsyncTaskListener() {
        @Override
        public void onComplete(TaskResult result) {
            if (!isAdded()) {
                return;
            }
            showProgressDialog(false);
            if (result.code == 200 || result.code ==2) {
                // An empty server message is replaced by fixed text, so the toast is never blank.
                if (result.message.equalsIgnoreCase("")){
                    result.message = "Password changed successfully";
                }
                MyToast.showMessage(getActivity(), result.message);
                // Unlike a change, a successful reset only goes back one screen through the
                // navigation helper.
                getHelper().onBack();
            } else {
                if (result.message.equalsIgnoreCase("")){
                    result.message = "Unable to modify password. Please try again later";
                }
                if((result.code == 400 || result.code == 4)){
                    MyToast.showMessage(getActivity(), result.message);

                } else if (result.code == 503) {
                    DashBoardActivity.showAlertMsgDialog(getActivity(), result.message);
                } else if (result.code == 409) {
                    DashBoardActivity.showAlertMsgDialog(getActivity(), result.message);
                } else {
                    MyToast.showMessage(getActivity(), result.message);
                }
            }
        }
    };

    private boolean validateFields(String oldPass,String newPass,String repeatPass) {
        // Up to the match check, the rules read the text fields rather than the parameters; the
        // last two rules use the parameters, which hold the same text read at the click.
        if (oldPassword.getText().toString().length() == 0){
            oldPassword.setError("Old Password was empty");
            return false;
        }
        if (newPassword.getText().toString().length() == 0) {
            newPassword.setError("Passwords should be at least 8 characters and include a minimum of 1 upper case, 1 lower case, 1 digit, and 1 special character");
            return false;
        }
        // Runs before the pattern check, which on its own accepts 4 characters. Example: "Ab1!"
        // passes isValidPassword but is rejected here.
        if (newPassword.getText().toString().length() < 8) {
            newPassword.setError("Passwords should be at least 8 characters and include a minimum of 1 upper case, 1 lower case, 1 digit, and 1 special character");
            return false;
        }
        if (!isValidPassword(newPassword.getText().toString())) {
            newPassword.setError("Passwords should be at least 8 characters and include a minimum of 1 upper case, 1 lower case, 1 digit, and 1 special character");
            return false;
        }
        if (repeatPassword.getText().toString().length() == 0) {
            repeatPassword.setError("Retype password was empty");
            return false;
        }
        // A mismatch in exact case clears both new fields, so the user types them again.
        if (!newPassword.getText().toString().equals(repeatPassword.getText().toString())) {
            newPassword.setError("Passwords do not match. Please try again.");
            newPassword.setText("");
            repeatPassword.setText("");
            newPassword.setFocusable(true);
            return false;
        }
        // Compared ignoring case. Example: old "Pass#word1" and new "pASS#WORD1" pass every
        // earlier check but are rejected here.
        if(oldPass.equalsIgnoreCase(newPass)){
            newPassword.setError("New Password should not same as old password.");
            return false;
        }
        if(!newPass.equalsIgnoreCase(repeatPass)){
            newPassword.setError("New Password and repeat password are not same.");
        }
        return true;
    }

    @Override
    public void onDestroyView() {
        // A reply that comes after this finds the fragment detached and leaves the dialog alone.
        showProgressDialog(false);
        super.onDestroyView();
    }

    /**
     * Creates the dialog on the first show and reuses it afterwards; hiding before any dialog
     * exists does nothing. The dialog is indeterminate, and the user cannot cancel it.
     */
    public void showProgressDialog(boolean show) {
        if (show) {
            if (dialog == null) {
                dialog = ProgressDialog.show(getActivity(), "", "please wait...", true);
                dialog.setCancelable(false);
            }
            dialog.show();
        } else if (dialog != null) {
            dialog.dismiss();
        }
    }

}
