package io.realm;

/**
 * Stands in for the accessor interface Realm's annotation processor generates for model SensorData.
 */
public interface apps_prytex_io_model_SensorDataRealmProxyInterface {

    String realmGet$airQuanlity();
    String realmGet$humidity();
    String realmGet$tempeature();
    String realmGet$timestamp();
    void realmSet$airQuanlity(String airQuanlity);
    void realmSet$humidity(String humidity);
    void realmSet$tempeature(String tempeature);
    void realmSet$timestamp(String timestamp);
}
