package io.realm;

import java.util.ArrayList;

/**
 * Stands in for Realm's io.realm.RealmList: a plain list field of a model (Jackson fills it).
 */
public class RealmList<E> extends ArrayList<E> {

    public RealmList() {
    }
}
