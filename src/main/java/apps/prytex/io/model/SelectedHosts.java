package apps.prytex.io.model;

/**
 * Element type of CreateNewPolicy's selected-hosts list, which reads no member of it.
 */
public class SelectedHosts {
}
