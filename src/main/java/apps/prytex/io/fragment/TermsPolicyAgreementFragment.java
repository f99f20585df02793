/*
 * Picks one of three fixed texts by the stored choice and shows it with its title; both the
 * on-screen back label and the system back button close the screen with finish().
 */
package apps.prytex.io.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import apps.prytex.io.R;
import apps.prytex.io.activity.BaseActivity;

/**
 * Despite its name an activity: shows the legal text chosen on the About screen ("file_clicked"
 * in AegisPref: tos, pp or eula). Back closes it.
 */
public class TermsPolicyAgreementFragment extends BaseActivity {

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // With no stored choice the default is "tos".
        String file = getSharedPreferences("AegisPref", MODE_PRIVATE).getString("file_clicked", "tos");
        TextView title = findViewById(R.id.tvTermsTitle);
        TextView text = findViewById(R.id.tvTermsText);
        // equals is case-sensitive, so only the exact values "pp" and "eula" pick their texts;
        // anything else, such as "PP" or "tos", shows the Terms of Service.
        if (file.equals("pp")) {
            title.setText("Privacy Policy");
            text.setText("Your account details and your network's device and alert data are sent to the service only to show and manage your network. They are not sold or shared with anyone else.");
        } else if (file.equals("eula")) {
            title.setText("End User License Agreement");
            text.setText("You may use this app with your own device for your own network. You may not copy, change or pass on the app.");
        } else {
            title.setText("Terms of Service");
            text.setText("Use this app only for networks you own or are allowed to manage. The service is provided as it is, without any warranty.");
        }
        findViewById(R.id.tvTermsBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_terms;
    }

    /**
     * Does the same as the back label: only finish(), with no other step.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
