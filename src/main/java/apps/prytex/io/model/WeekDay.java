/*
 * Realm-stored object holding one integer index, which is accessed through realmGet$index and
 * realmSet$index like the other Realm models here.
 */
package apps.prytex.io.model;

import io.realm.RealmObject;
import io.realm.apps_prytex_io_model_WeekDayRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class WeekDay extends RealmObject implements apps_prytex_io_model_WeekDayRealmProxyInterface {
    /**
     * Starts at 0, and the shown code places no range on it.
     */
    public int index;

    public WeekDay() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public int getIndex() {
        return realmGet$index();
    }

    public void setIndex(int index) {
        realmSet$index(index);
    }

    @Override
    public int realmGet$index() {
        return index;
    }

    @Override
    public void realmSet$index(int index) {
        this.index = index;
    }
}
