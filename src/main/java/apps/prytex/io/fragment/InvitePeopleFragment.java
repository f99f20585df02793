/*
 * Lists the logged-in user's alert subscribers and lets the user invite or remove them by email.
 * The list lives on the User from UserManager: updateInvites rebuilds one row per subscriber on
 * entry, and each add or remove request edits that list, persists it with writeUserToPreferences
 * and updates the rows. Requests go through Api with an async listener that ignores replies once
 * the fragment is detached. A single lazily created progress dialog blocks input while a request
 * is pending. As a PubNub fragment it subscribes to no channels and does nothing with messages.
 */
package apps.prytex.io.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import apps.prytex.io.Aegis;
import apps.prytex.io.R;
import apps.prytex.io.activity.DashBoardActivity;
import apps.prytex.io.model.Subscriber;
import apps.prytex.io.model.User;
import apps.prytex.io.model.UserManager;
import apps.prytex.io.network.Api;
import apps.prytex.io.network.AsyncTaskListener;
import apps.prytex.io.network.TaskResult;
import apps.prytex.io.pubnub.PubNubResult;
import apps.prytex.io.util.MyToast;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class InvitePeopleFragment extends PubNubBaseFragment {
    /**
     * Holds one inflated invite_item row per subscriber; its child count drives the empty label.
     */
    LinearLayout container;
    TextView errorLabel;
    /**
     * Created on first use by showProgressDialog and reused for later requests.
     */
    ProgressDialog dialog;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    /**
     * A new empty list each call, so the PubNub base subscribes this screen to nothing.
     */
    @Override
    public ArrayList<String> getChannels() {
        return new ArrayList<>();
    }

    @Override
    public void onMessageReceived(String channel, PubNubResult msg) {
        if (!isAdded()) {
            return;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_invite_people;
    }


    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);

        pref = getContext().getSharedPreferences("AegisPref", Context.MODE_PRIVATE);

        container = view.findViewById(R.id.people_container);
        errorLabel = view.findViewById(R.id.error_label);

        view.findViewById(R.id.invite_new).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The limit of three is checked against the stored list before the dialog opens;
                // the server is not asked.
                if (UserManager.getInstance().getLoggedInUser().subscribers.size() >= 3) {
                    MyToast.showMessage(getActivity(), "You can add max 3 subscribers!");
                    return;
                }
                showNewInviteDialog();
            }
        });

        // Rows are rebuilt from the user model each time the views are created.
        updateInvites();
    }

    private void updateInvites() {
        container.removeAllViews();
        User mUser = UserManager.getInstance().getLoggedInUser();

        // A null or empty list shows the label and adds no rows; the next branch repeats the empty
        // case and cannot be reached.
        if (mUser.subscribers == null || mUser.subscribers.size() == 0) {
            errorLabel.setVisibility(View.VISIBLE);
            return;
        } else if (mUser.subscribers != null && mUser.subscribers.size() == 0) {
            errorLabel.setVisibility(View.VISIBLE);
            return;
        } else {

            for (int i = 0; i < mUser.subscribers.size(); i++) {
                addSubscriberItemInContainer(mUser.subscribers.get(i));
            }
        }

    }

    /**
     * Public, so callers must invoke it after initViews has set container and errorLabel.
     */
    public void addSubscriberItemInContainer(Subscriber invite) {


        View item = View.inflate(getActivity(), R.layout.invite_item, null);

        // The row's tag holds its Subscriber and the delete button's tag holds the row, so the
        // delete handler can reach both from the button.
        item.setTag(invite);
        TextView emailLabel = item.findViewById(R.id.email);
        emailLabel.setText(invite.email);

        container.addView(item);

        View deleteBtn = item.findViewById(R.id.delete_invite);
        deleteBtn.setOnClickListener(mDeleteClickListener);
        deleteBtn.setTag(item);

        errorLabel.setVisibility(View.GONE);
    }

    /**
     * Shared by all delete buttons; it finds the row and subscriber through view tags, not
     * captured variables.
     */
    final View.OnClickListener mDeleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Stores the tapped row in the field tappedRow; removeSubscriber later removes that row
            // from the container.
            tappedRow = (View) v.getTag();
            final Subscriber invite = (Subscriber) tappedRow.getTag();

            // Same envelope as the invite request: namespace, postkey, request_id, app_id and
            // token, with username and subscriber_id under data.
            final JSONObject json = new JSONObject();
            final JSONObject data = new JSONObject();
            try {
                json.put("namespace", UserManager.getInstance().getLoggedInUser().nameSpace);
                json.put("postkey", UserManager.getInstance().getLoggedInUser().postKey);
                json.put("request_id", Aegis.getNewRequestId());
                json.put("app_id", pref.getString("app_id",""));
                json.put("token", UserManager.getInstance().getLoggedInUser().token);

                data.put("username", UserManager.getInstance().getLoggedInUser().userName);
                data.put("subscriber_id", invite.email);
                json.put("data", data);

            } catch (JSONException e) {
                e.printStackTrace();
            }


            showProgressDialog(true);
            Api.removeSubscriber(getActivity(), json, new AsyncTaskListener() {
                @Override
                public void onComplete(TaskResult result) {

                    if (!isAdded()) {
                        return;
                    }
                    showProgressDialog(false);

                    // Success is 200 or 2; the local list changes only after the server accepts,
                    // and the toast says the device applies the change later.
                    if (result.code == 200 || result.code == 2) {

                        removeSubscriber(invite);
                        MyToast.showMessage(getActivity(), "Waiting for device to make changes");

                    } else if (result.code == 503) {
                        DashBoardActivity.showAlertMsgDialog(getContext(), result.message);
                    } else if (result.code == 409) {
                        DashBoardActivity.showAlertMsgDialog(getContext(), result.message);
                    } else {
                        MyToast.showMessage(getActivity(), result.message);
                    }
                }
            });
        }
    };

    /**
     * Written by the delete listener and read when the removal response arrives, so it holds
     * whichever row was tapped last.
     */
    View tappedRow;

    /**
     * Builds a new dialog each call; Send validates the email before any request is made.
     */
    public void showNewInviteDialog() {

        final AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setMessage("Please enter a valid email to subscribe.");
        alert.setTitle("Invite Users");

        final EditText input = new EditText(getActivity());
        input.setSingleLine();
        input.setSingleLine(true);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        alert.setView(input);

        alert.setPositiveButton("Send", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String emailValue = input.getText().toString();

                if (!isEmailValid(emailValue)) {
                    MyToast.showMessage(getActivity(), "Please enter a valid email to subscribe.");
                    // An invalid email reopens a fresh, empty dialog, so the user retries without
                    // leaving the screen.
                    showNewInviteDialog();
                    return;
                }


                final JSONObject json = new JSONObject();
                final JSONObject data = new JSONObject();
                try {
                    json.put("namespace", UserManager.getInstance().getLoggedInUser().nameSpace);
                    json.put("postkey", UserManager.getInstance().getLoggedInUser().postKey);
                    json.put("request_id", Aegis.getNewRequestId());
                    json.put("app_id", pref.getString("app_id",""));
                    json.put("token", UserManager.getInstance().getLoggedInUser().token);

                    data.put("username", UserManager.getInstance().getLoggedInUser().userName);
                    data.put("subscriber_id", emailValue);

                    json.put("data", data);

                } catch (JSONException e) {
                    e.printStackTrace();
                }


                showProgressDialog(true);
                // Success adds the row locally; 403 means the email is already subscribed; any
                // other code shows the server's message.
                Api.addSubscriber(getActivity(), json, new AsyncTaskListener() {
                    @Override
                    public void onComplete(TaskResult result) {

                        if (!isAdded()) {
                            return;
                        }
                        showProgressDialog(false);

                        if (result.code == 200 || result.code == 2) {
                            addSubscriber(new Subscriber(emailValue));
                            MyToast.showMessage(getActivity(), "Subscriber added successfull.");

                        } else if (result.code == 403) {
                            MyToast.showMessage(getActivity(), "The email address you have entered is already subscribed to receive alerts.");
                        } else {
                            MyToast.showMessage(getActivity(), result.message);
                        }
                    }
                });

            }
        });

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
            }
        });

        alert.show();
    }

    @Override
    public void onDestroyView() {
        // The request callbacks return without touching the dialog once the fragment is detached.
        showProgressDialog(false);
        super.onDestroyView();
    }

    /**
     * Showing reuses the existing dialog; hiding only dismisses it, so the same instance is shown
     * again next time.
     */
    public void showProgressDialog(boolean isShow) {
        if (isShow) {
            if (dialog == null) {
                // The dialog is not cancelable, so the user cannot dismiss it while a request is
                // pending.
                dialog = ProgressDialog.show(getActivity(), "", "Please wait...", true);
                dialog.setCancelable(false);
            }

            dialog.show();
        } else {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Null or empty input is rejected before matching, and the whole string must match Android's
     * Patterns.EMAIL_ADDRESS, not just part of it.
     */
    public static boolean isEmailValid(String email) {
        boolean isValid = false;

        if (email != null && !TextUtils.isEmpty(email)) {
            Pattern pattern = Patterns.EMAIL_ADDRESS;
            Matcher matcher = pattern.matcher(email);
            if (matcher.matches()) {
                isValid = true;
            }
        }
        return isValid;
    }

    /**
     * Removes entries whose email matches case-insensitively, persists the user, then removes
     * tappedRow from the container.
     */
    private void removeSubscriber(Subscriber invite) {
        for (int i = 0; i < UserManager.getInstance().getLoggedInUser().subscribers.size(); i++) {
            if (UserManager.getInstance().getLoggedInUser().subscribers.get(i).email.equalsIgnoreCase(invite.email)) {
                UserManager.getInstance().getLoggedInUser().subscribers.remove(i);
            }
        }
        UserManager.getInstance().writeUserToPreferences(UserManager.getInstance().getLoggedInUser());
        container.removeView(tappedRow);

        // If no more invites
        if (container.getChildCount() == 0 || UserManager.getInstance().getLoggedInUser().subscribers == null ||
                UserManager.getInstance().getLoggedInUser().subscribers.size() == 0) {

            errorLabel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds to the model and persists only if no entry has this email case-insensitively; the row
     * is appended to the container either way.
     */
    private void addSubscriber(Subscriber invite) {
        boolean isAlreadyAdded = false;
        for (int i = 0; i < UserManager.getInstance().getLoggedInUser().subscribers.size(); i++) {
            if (UserManager.getInstance().getLoggedInUser().subscribers.get(i).email.equalsIgnoreCase(invite.email)) {
                isAlreadyAdded = true;
            }
        }

        if (!isAlreadyAdded) {
            UserManager.getInstance().getLoggedInUser().subscribers.add(invite);
            UserManager.getInstance().writeUserToPreferences(UserManager.getInstance().getLoggedInUser());
        }
        addSubscriberItemInContainer(invite);
    }

    @Override
    public String getTitle() {
        return "Invites";
    }
}
