/*
 * Holds one sensor reading (temperature, humidity, air quality and timestamp) as strings in a
 * Realm object. Values arrive either through the realmSet$ setters or through the
 * SensorData(JsonNode) method, which reads each key with asText. The get...Value methods then
 * parse the stored strings into numbers and turn any unparseable text into 0.
 */
package apps.prytex.io.model;

import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;

import io.realm.RealmObject;
import io.realm.apps_prytex_io_model_SensorDataRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class SensorData extends RealmObject implements apps_prytex_io_model_SensorDataRealmProxyInterface {

  /**
   * The JSON keys read into tempeature and airQuanlity are "temperature" and "air_quality", so
   * these field names differ from their keys.
   */
  public String tempeature;
  public String humidity;
  public String timestamp;
  public String airQuanlity;

  public SensorData() {
    if (this instanceof RealmObjectProxy) {
      ((RealmObjectProxy) this).realm$injectObjectContext();
    }
  }

  /**
   * Declared void, so this runs on an existing instance rather than constructing one. It
   * overwrites all four fields, and each missing key becomes an empty string.
   */
  public void SensorData(JsonNode jsonNode) {
    realmSet$tempeature(asText("temperature", jsonNode));
    realmSet$airQuanlity(asText("air_quality", jsonNode));
    realmSet$humidity(asText("humidity", jsonNode));
    realmSet$timestamp(asText("timestamp", jsonNode));
  }

  /**
   * Returns the node's text form, or "" when the key is absent; Jackson's asText renders a number
   * node as its digits, so 23.5 becomes "23.5".
   */
  public String asText(String fldName, JsonNode jsonNode) {
    JsonNode n = jsonNode.get(fldName);
    if (n != null) {
      String s = n.asText();
      if (s != null) {
        return s;
      }
    }
    return "";
  }

  /**
   * Returns 0 both when the key is absent and when asInt(0) cannot convert the value, such as a
   * non-numeric text node.
   */
  public int asInt(String fldName, JsonNode jsonNode) {
    JsonNode n = jsonNode.get(fldName);
    if (n != null) {
      return n.asInt(0);
    }
    return 0;
  }

  public String getTimestamp() {
    return realmGet$timestamp();
  }

  public void setTimestamp(String timestamp) {
    realmSet$timestamp(timestamp);
  }

  public String getAirQuanlity() {
    return realmGet$airQuanlity();
  }

  public void setAirQuanlity(String airQuanlity) {
    realmSet$airQuanlity(airQuanlity);
  }

  public String getHumidity() {
    return realmGet$humidity();
  }

  public void setHumidity(String humidity) {
    realmSet$humidity(humidity);
  }

  public String getTempeature() {
    return realmGet$tempeature();
  }

  public void setTempeature(String tempeature) {
    realmSet$tempeature(tempeature);
  }

  /**
   * Parses the stored string. An empty or non-numeric value such as "" logs the exception message
   * and yields 0, so callers see 0 both for bad text and for a real reading of 0.
   */
  public float getTemperatureValue() {
    try {
      return Float.valueOf(realmGet$tempeature());
    } catch (NumberFormatException e) {
      Log.d("error", e.getMessage());
      return 0;
    }
  }

  /**
   * Applies the same parse-or-0 rule to humidity; for example, "45.5" gives 45.5f.
   */
  public float getHumidityValue() {
    try {
      return Float.valueOf(realmGet$humidity());
    } catch (NumberFormatException e) {
      Log.d("error", e.getMessage());
      return 0;
    }
  }


  /**
   * Applies the same parse-or-0 rule to air quality.
   */
  public float getAirQualityValue() {
    try {
      return Float.valueOf(realmGet$airQuanlity());
    } catch (NumberFormatException e) {
      Log.d("error", e.getMessage());
      return 0;
    }
  }

  /**
   * Returns a double: a float keeps only 24 significant bits and would round a current millisecond
   * timestamp to a multiple of 131,072 ms (2^17).
   */
  public double getTimeStampValue() {
    // Parses with Double.valueOf; a non-numeric timestamp is logged and yields 0.
    try {
      return Double.valueOf(realmGet$timestamp());
    } catch (NumberFormatException e) {
      Log.d("error", e.getMessage());
      return 0;
    }
  }

  /**
   * These realmGet$/realmSet$ overrides read and write the public fields directly, and every
   * getter, setter and the JSON method goes through them.
   */
  @Override
  public String realmGet$airQuanlity() {
    return airQuanlity;
  }

  @Override
  public String realmGet$humidity() {
    return humidity;
  }

  @Override
  public String realmGet$tempeature() {
    return tempeature;
  }

  @Override
  public String realmGet$timestamp() {
    return timestamp;
  }

  @Override
  public void realmSet$airQuanlity(String airQuanlity) {
    this.airQuanlity = airQuanlity;
  }

  @Override
  public void realmSet$humidity(String humidity) {
    this.humidity = humidity;
  }

  @Override
  public void realmSet$tempeature(String tempeature) {
    this.tempeature = tempeature;
  }

  @Override
  public void realmSet$timestamp(String timestamp) {
    this.timestamp = timestamp;
  }

}
