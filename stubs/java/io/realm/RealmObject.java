package io.realm;

/**
 * Stands in for Realm's io.realm.RealmObject, the base class of the stored models. It has no
 * fields, so Jackson, Gson and serialisation see only the model's own.
 */
public abstract class RealmObject {

    public RealmObject() {
    }

    /** Removes this object from the in-memory store. */
    public final void deleteFromRealm() {
        Realm.remove(this);
    }
}
