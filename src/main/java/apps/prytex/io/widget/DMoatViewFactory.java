/*
 * Keeps one shared instance, built when the class loads and reached through getInstance, that maps
 * an alert to a view; generateView returns null for every alert.
 */
package apps.prytex.io.widget;

import android.content.Context;
import android.view.View;

import apps.prytex.io.model.DMoatAlert;

public class DMoatViewFactory {

    private static final DMoatViewFactory ourInstance = new DMoatViewFactory();

    public static DMoatViewFactory getInstance() {
        return ourInstance;
    }

    /**
     * A private constructor means getInstance is the only way to get an instance.
     */
    private DMoatViewFactory() {
    }

    public View generateView(Context context, DMoatAlert alert){
        if(alert.getInputSrc().equals("cnctdhost")){

        }
        return null;
    }
}
