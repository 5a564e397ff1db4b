package solvavia.vertrax.com.solvavia.print.util.cognitive.connection;

/**
 * Told by LabelPrinter when the printer link opens, closes or fails.
 */
public interface ConnectionListener {
    void onConnected();

    void onDisconnected();

    void onError(String error);
}
