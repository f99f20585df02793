/*
 * Plain, non-Realm holder of one sensor report, whose private fields are exposed through
 * getter/setter pairs that do no checking or conversion. Unlike SensorData, it keeps temperature
 * and humidity as floats and most other values as ints, while base_res and air_quality stay
 * strings.
 */
package apps.prytex.io.model;

public class SensorDataModel {

  /**
   * String fields start as null and numeric fields start at 0 until their setters run.
   */
  private  String base_res;
  private  String air_quality;
  private int mean_adc;
  /**
   * This is a float here, whereas SensorData keeps temperature as text and parses it only when
   * asked.
   */
  private float temperature;
  private int eve_sec;
  private int coppm;
  private float humidity;
  private int validInterval;
  private int mean_res;
  private int mean_corrected_res;

  public String getBase_res() {
    return base_res;
  }

  public void setBase_res(String base_res) {
    this.base_res = base_res;
  }

  public String getAir_quality() {
    return air_quality;
  }

  public void setAir_quality(String air_quality) {
    this.air_quality = air_quality;
  }

  public int getMean_adc() {
    return mean_adc;
  }

  public void setMean_adc(int mean_adc) {
    this.mean_adc = mean_adc;
  }

  public float getTemperature() {
    return temperature;
  }

  public void setTemperature(float temperature) {
    this.temperature = temperature;
  }

  public int getEve_sec() {
    return eve_sec;
  }

  public void setEve_sec(int eve_sec) {
    this.eve_sec = eve_sec;
  }

  public int getCoppm() {
    return coppm;
  }

  public void setCoppm(int coppm) {
    this.coppm = coppm;
  }

  public float getHumidity() {
    return humidity;
  }

  public void setHumidity(float humidity) {
    this.humidity = humidity;
  }

  public int getValidInterval() {
    return validInterval;
  }

  public void setValidInterval(int validInterval) {
    this.validInterval = validInterval;
  }

  public int getMean_res() {
    return mean_res;
  }

  public void setMean_res(int mean_res) {
    this.mean_res = mean_res;
  }

  public int getMean_corrected_res() {
    return mean_corrected_res;
  }

  public void setMean_corrected_res(int mean_corrected_res) {
    this.mean_corrected_res = mean_corrected_res;
  }


}
