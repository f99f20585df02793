package io.realm.internal;

/**
 * Stands in for Realm's generated-proxy marker interface. No class implements it here: the models
 * are stored as they are.
 */
public interface RealmObjectProxy {

    void realm$injectObjectContext();
}
