/*
 * Callback for reacting when a DMoatAlert is chosen.
 */
package apps.prytex.io.model;

public interface DmoatAlertClickListener {
    void onAlertClicked(DMoatAlert alert);
}
