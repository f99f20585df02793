/*
 * Hosts the bandwidth protocol list by adding a ProtocolsListViewMainFragment in initViews. The
 * back image starts hidden and disabled, and the info icon opens this screen's help text. The
 * static images let other code, such as the hosted fragments, reach the header controls. What Back
 * does depends on how many fragments sit on the back stack.
 */
package apps.prytex.io.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import apps.prytex.io.R;
import apps.prytex.io.fragment.BandwidthFrags.ProtocolsListViewMainFragment;

public class BandwidthListActivity extends BaseActivity implements View.OnClickListener {
    public static ImageView backimage, imgInfoBtn;

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        backimage = findViewById(R.id.img_back);
        backimage.setOnClickListener(this);
        // Hidden and disabled at start, so its click branch runs only if other code re-enables it
        // through the static field.
        backimage.setVisibility(View.GONE);
        backimage.setEnabled(false);
        imgInfoBtn = findViewById(R.id.img_info);
        imgInfoBtn.setOnClickListener(this);

        addFragment(new ProtocolsListViewMainFragment(), false, true);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.img_back) {

            popBackStack();
            finish();

        } else if(view.getId() == R.id.img_info){
            screenInfoDialog(getResources().getString(R.string.bandwidth_screen_txt));
        }
    }

    @Override
    public void onBackPressed() {

        // With two fragments on the back stack, restart this activity without animation
        if (getSupportFragmentManager().getBackStackEntryCount() == 2) {
            // Finishing, then relaunching the same intent with no transition animation, rebuilds
            // the screen so initViews adds the list fragment afresh.
            finish();
            getIntent().addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivityForResult(getIntent(), 0);
            overridePendingTransition(0, 0);
        } else {
            // At any other depth one entry is popped, and the activity finishes anyway.
            popBackStack();
            finish();
        }

    }



    @Override
    public int getLayoutId() {
        return R.layout.bandwidth_list_activity;
    }
}
