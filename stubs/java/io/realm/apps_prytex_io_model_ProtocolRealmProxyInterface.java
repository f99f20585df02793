package io.realm;

/**
 * Stands in for the accessor interface Realm's annotation processor generates for model Protocol.
 */
public interface apps_prytex_io_model_ProtocolRealmProxyInterface {

    String realmGet$name();
    void realmSet$name(String name);
}
