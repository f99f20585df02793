package io.realm;

/**
 * Stands in for the accessor interface Realm's annotation processor generates for model TargetUrl.
 */
public interface apps_prytex_io_model_TargetUrlRealmProxyInterface {

    String realmGet$url();
    void realmSet$url(String url);
}
