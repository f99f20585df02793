/*
 * Realm-stored LED setting made of a mode string and a frequency string, with a readable toString
 * for logs. The Jackson annotation skips the valid and loaded properties that RealmObject exposes
 * through isValid and isLoaded, so JSON neither carries nor expects them.
 */
package apps.prytex.io.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.realm.RealmObject;

@JsonIgnoreProperties({"valid", "loaded"})
public class Led extends RealmObject {

    public String mode;
    public String frequency;

    public Led() {
    }

    public Led(String mode, String frequency) {
        this.mode = mode;
        this.frequency = frequency;
    }


    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }


    public String getFrequency() {
        return frequency;

    }

    public void setFrequency(String frequency) {

        this.frequency = frequency;
    }

    @Override
    public String toString() {
        return "Led{" +
                "mode='" + mode + '\'' +
                ", frequency='" + frequency + '\'' +
                '}';
    }
}
