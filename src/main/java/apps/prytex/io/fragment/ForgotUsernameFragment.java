/*
 * Lets a user request their username by product identifier: the identifier field is normalised as
 * they type, then the submit button validates it and sends it to the server. initViews wires
 * everything and must run before the watcher and click handlers can act. The text watcher
 * upper-cases input, strips disallowed characters, caps it at eight and keeps the cursor in place.
 * Submit builds a JSON request and passes it to Api.forgotUsername with mListener, which restores
 * the button colour, hides the progress bar and either returns to the authentication screen or
 * shows the server's message.
 */
package apps.prytex.io.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import apps.prytex.io.Aegis;
import apps.prytex.io.R;
import apps.prytex.io.activity.AuthenticationActivity;
import apps.prytex.io.activity.DashBoardActivity;
import apps.prytex.io.network.Api;
import apps.prytex.io.network.AsyncTaskListener;
import apps.prytex.io.network.TaskResult;
import apps.prytex.io.util.MyToast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotUsernameFragment extends BaseFragment {
    private static final String HEXADECIMAL = "0123456789ABCDEF";

    private Button btnForgotPass;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    private Button btnQrScanner;
    private EditText edittextMacAddress;
    private TextView imgBack;
    /**
     * Handles the forgot-username response; it bails out if the fragment is no longer attached,
     * since getResources and getParentView need an attached fragment.
     */
    final AsyncTaskListener mListener = new AsyncTaskListener() {
        @Override
        public void onComplete(TaskResult result) {
            if (!isAdded()) {
                return;
            }
            btnForgotPass.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

            getParentView().findViewById(R.id.progressBar).setVisibility(View.GONE);
            // Codes 200 and 2 both count as success: a confirmation toast, then a fresh
            // AuthenticationActivity in a new task, and this activity is finished so back does not
            // return here.
            if (result.code == 200 || result.code == 2) {
                MyToast.showMessage(getActivity(), getResources().getString(R.string.forgotUsernamePwdSuccess));

                Intent intent = AuthenticationActivity.startNewIntent(getActivity());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent);
                getActivity().finish();
            } else if (result.code == 503) {
                DashBoardActivity.showAlertMsgDialog(getContext(), result.message);
            } else if (result.code == 409) {
                DashBoardActivity.showAlertMsgDialog(getContext(), result.message);
            } else {
                // An empty server message is replaced with a generic one so the toast is never
                // blank; both branches below then show the same toast.
                if (result.message.equalsIgnoreCase("")) {
                    result.message = "Error occured, try again.";
                }
                if (result.code == 400 || result.code == 4) {
                    MyToast.showMessage(getActivity(), result.message);
                } else {
                    MyToast.showMessage(getActivity(), result.message);
                }
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.forgot_username_fragment;
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);

        // The stored app_id is read from this private preferences file when a request is built.
        pref = getContext().getSharedPreferences("AegisPref", Context.MODE_PRIVATE);

        // Clears the shared static flag so other code knows the dashboard is not the visible
        // screen.
        DashBoardActivity.isOnDashboardScreen = false;

        // Looked up through the parent view, not the fragment view, like the progress bar toggled
        // during requests.
        edittextMacAddress = getParentView().findViewById(R.id.macaddress_edit);

        btnQrScanner = view.findViewById(R.id.btnProductIdQrScanner);
        btnForgotPass = view.findViewById(R.id.submit);
        imgBack = view.findViewById(R.id.imgBack);

        registerAfterMacTextChangedCallback();

        // The scanner button only shows an error dialog and does not launch a scan, so
        // onActivityResult fills the field only if a scan result arrives from elsewhere.
        btnQrScanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DashBoardActivity.showAlertMsgDialog(getContext(), getResources().getString(R.string.qr_code_scanning_error));
            }
        });
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHelper().replaceFragment(new LoginFragment(), R.id.fragment_container, true, false);
            }
        });

        view.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops before any visual change or network call when the identifier is too short.
                if (!dataValidated())
                    return;
                btnForgotPass.setBackgroundColor(getResources().getColor(R.color.colorBtnPressed));
                JSONObject json = new JSONObject();
                try {
                    // Request shape: {app_id, request_id, data: {prod_id}}; app_id defaults to an
                    // empty string when nothing is stored. A JSONException is only printed, and
                    // the request is still sent with whatever was added.
                    json.put("app_id", pref.getString("app_id",""));
                    json.put("request_id", Aegis.getNewRequestId());
                    JSONObject data = new JSONObject();
                    data.put("prod_id", edittextMacAddress.getText().toString());
                    json.put("data", data);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The call is asynchronous; mListener hides the progress bar shown on the next
                // line.
                Api.forgotUsername(getActivity(), json, mListener);
                getParentView().findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
            }
        });

    }

    private boolean dataValidated() {

        // The watcher caps the field at eight characters, so passing this check means exactly
        // eight, e.g. "AB12CD34".
        if(edittextMacAddress.length()<8){
            MyToast.showMessage(getActivity(), "Product identifier should be 8 characters long. Please try again.");
            return false;
        }
        return true;
    }

    // Keeps the product identifier upper-case, limited to allowed characters and at most 8 long
    private void registerAfterMacTextChangedCallback() {
        // Runs on every edit and rewrites the field in place, so it sees programmatic setText
        // calls, including a scanned value, as well as typing.
        edittextMacAddress.addTextChangedListener(new TextWatcher() {
            // Last accepted text, used to restore the field when an edit would exceed eight
            // characters; null until the first accepted edit.
            String mPreviousMac = null;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole field rather than the changed span, so each pass re-cleans all
                // of it.
                String enteredMac = edittextMacAddress.getText().toString().toUpperCase();
                String cleanMacAddress = clearNonMacCharacters(enteredMac);
                String formattedMacAddress = formatMacAddress(cleanMacAddress);


                // The cursor position before rewriting; combined with the length change it keeps
                // the cursor next to the character just typed.
                int selectionStart = edittextMacAddress.getSelectionStart();
                formattedMacAddress = handleColonDeletion(enteredMac, formattedMacAddress, selectionStart);
                // Negative when characters were stripped, e.g. "A-B" (3) cleans to "AB" (2),
                // giving -1, so a cursor at 3 moves to 2.
                int lengthDiff = formattedMacAddress.length() - enteredMac.length();

                setMacEdit(cleanMacAddress, formattedMacAddress, selectionStart, lengthDiff);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            private String clearNonMacCharacters(String mac) {
                // Keeps letters, digits and @ # $ & *; since input is upper-cased first, letters
                // stay upper case.
                return mac.replaceAll("[^A-Za-z0-9@#$&*]", "");
            }

            // Copies the cleaned characters one by one; the group counter cycles 0 to 3 but adds
            // nothing to the output.
            private String formatMacAddress(String cleanMac) {
                String mac = "";
                int grouped = 0;
                for (int i = 0; i < cleanMac.length(); i++) {
                    mac += cleanMac.charAt(i);
                    grouped++;
                    if (grouped == 4) {
                        grouped = 0;
                    }
                }
                // With nine cleaned characters the last one is dropped, giving eight; setMacEdit
                // still restores the earlier text in that case because it checks cleanMac's
                // length.
                if (cleanMac.length() == 9)
                    mac = mac.substring(0, mac.length() - 1);
                return mac;
            }

            // Acts only when the previous text is longer than one character and the new text has
            // fewer ':' than it; it then removes the character before the cursor and re-cleans.
            private String handleColonDeletion(String enteredMac, String formattedMac, int selectionStart) {
                if (mPreviousMac != null && mPreviousMac.length() > 1) {
                    int previousColonCount = colonCount(mPreviousMac);
                    int currentColonCount = colonCount(enteredMac);
                    if (currentColonCount < previousColonCount)
                    {
                        // Needs selectionStart of at least 1 and no greater than formattedMac's
                        // length, or substring throws.
                        enteredMac=formattedMac.substring(0, selectionStart-1) + formattedMac.substring(selectionStart);
                        formattedMac= formatMacAddress(clearNonMacCharacters(enteredMac));
                    }
                }
                return formattedMac;
            }

            private int colonCount(String formattedMac) {
                return formattedMac.replaceAll("[^:]", "").length();
            }

            private void setMacEdit(String cleanMac, String formattedMac, int selectionStart, int lengthDiff) {
                // The listener is detached while the text is rewritten, because setText would
                // otherwise call onTextChanged again and recurse.
                edittextMacAddress.removeTextChangedListener(this);
                // Up to eight cleaned characters are accepted; longer input reverts to the last
                // accepted text with the cursor at its end.
                if (cleanMac.length() <= 8) {
                    edittextMacAddress.setText(formattedMac);
                    // Clamped at zero so stripping characters near the start cannot yield a
                    // negative cursor.
                    edittextMacAddress.setSelection(selectionStart + lengthDiff < 0 ? 0 : selectionStart + lengthDiff);



                    mPreviousMac = formattedMac;
                } else {
                    // Before any accepted edit there is nothing to restore, so the field is
                    // cleared.
                    String previousMac = mPreviousMac == null ? "" : mPreviousMac;
                    edittextMacAddress.setText(previousMac);
                    edittextMacAddress.setSelection(previousMac.length());
                }
                edittextMacAddress.addTextChangedListener(this);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        // parseActivityResult yields null for results that are not from the barcode scanner; those
        // go to the superclass.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            // A scanner result with no contents is reported as a camera-permission problem;
            // otherwise the text goes through the watcher above.
            if (result.getContents() == null) {
                Toast.makeText(getContext(), "Camera permission required for scanning.", Toast.LENGTH_LONG).show();
            } else {
                edittextMacAddress.setText(result.getContents());
            }
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
