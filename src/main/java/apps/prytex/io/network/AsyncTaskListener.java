package apps.prytex.io.network;

/**
 * Receives the parsed result of one request, on the main thread.
 */
public interface AsyncTaskListener<T extends TaskResult> {
    void onComplete(T result);
}
