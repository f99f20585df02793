package io.realm;

/**
 * Stands in for the accessor interface Realm's annotation processor generates for model WeekDay.
 */
public interface apps_prytex_io_model_WeekDayRealmProxyInterface {

    int realmGet$index();
    void realmSet$index(int index);
}
