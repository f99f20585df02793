/*
 * A text view whose font comes from the app's assets, chosen by the customFont attribute in layout
 * XML. The constructors that take attributes call init after super, while the context-only
 * constructor skips it and keeps the default typeface.
 */
package apps.prytex.io.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import apps.prytex.io.R;

public class TextViewCustom extends AppCompatTextView {

    public TextViewCustom(Context context) {
        super(context);
    }

    public TextViewCustom(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public TextViewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public void init(Context ctx, AttributeSet attrs) {
        // Zero default style attribute and resource means only values from the XML attributes and
        // the theme are read.
        TypedArray styledAttributes = ctx.getTheme().obtainStyledAttributes(attrs, R.styleable.TextViewCustom, 0, 0);
        try {
            String font = styledAttributes.getString(R.styleable.TextViewCustom_customFont);
            if (font != null) {
                // For example, customFont "Roboto-Bold" loads "RobotoTTF/Roboto-Bold.ttf"; if that
                // asset is missing, createFromAsset throws.
                Typeface tf = Typeface.createFromAsset(ctx.getAssets(), "RobotoTTF/" + font + ".ttf");
                setTypeface(tf);
            }
        } finally {
            // This runs in finally, so the typed array is recycled even when loading the font
            // throws.
            styledAttributes.recycle();
        }
    }

    private boolean exists(final Context context, String path) {
        return false;
    }
}
