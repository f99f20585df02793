package apps.prytex.io.util;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

/**
 * Puts an image given by its address into an ImageView.
 */
public class ImageUtils {

    public static void loadImage(Context context, String url, ImageView imageView) {
        imageView.setImageURI(Uri.parse(url));
    }

    public static void loadResizedImage(Context context, String url, ImageView imageView, int width, int height) {
        loadImage(context, url, imageView, width, height);
    }

    /**
     * Shows the image within width x height pixels.
     */
    public static void loadImage(Context context, String url, ImageView imageView, int width, int height) {
        imageView.setAdjustViewBounds(true);
        imageView.setMaxWidth(width);
        imageView.setMaxHeight(height);
        imageView.setImageURI(Uri.parse(url));
    }
}
