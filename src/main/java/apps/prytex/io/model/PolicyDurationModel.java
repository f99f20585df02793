package apps.prytex.io.model;

/**
 * Row type of PolicyDurationAdapter, which reads no member of it.
 */
public class PolicyDurationModel {
}
