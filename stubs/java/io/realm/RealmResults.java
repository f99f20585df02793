package io.realm;

import java.util.ArrayList;

/**
 * Stands in for Realm's io.realm.RealmResults: a snapshot list of query results; deleting a row
 * through it also removes that row from the in-memory store.
 */
public class RealmResults<E> extends ArrayList<E> {

    RealmResults() {
    }

    public void deleteFromRealm(int location) {
        Realm.remove(remove(location));
    }
}
