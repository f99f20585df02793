package apps.prytex.io.fragment;

/**
 * Holds the alert filter kinds; ViewAlertsAdvancedFragment types its filter fields with FilterType.
 * The constants follow AlertsMainActivity.alertfilterItems ("All", "Muted", "Devices").
 */
public class ChooseFilterFragment {

    public enum FilterType {
        ALL, MUTED, DEVICES
    }
}
