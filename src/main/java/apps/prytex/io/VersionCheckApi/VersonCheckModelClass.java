package apps.prytex.io.VersionCheckApi;

/**
 * Version-check reply, read by Gson. status false means an update is required; it starts true
 * so a failed check does not hold the splash screen.
 */
public class VersonCheckModelClass {
    private boolean status = true;

    public boolean isStatus() {
        return status;
    }
}
