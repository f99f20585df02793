package apps.prytex.io.network;

/**
 * Turns one reply (HTTP status and body text, "" when there is none) into a TaskResult.
 */
public interface BaseParser {
    TaskResult parse(int httpCode, String jsonResponse);
}
