package apps.prytex.io.activity;

import android.app.Activity;

/**
 * Target of an intent AboutFragment builds but never starts; it shows nothing.
 */
public class VideoViewActivity extends Activity {
}
