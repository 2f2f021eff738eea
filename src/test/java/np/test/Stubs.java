package np.test;

import stub.server.StubServer;

import java.io.IOException;
import java.net.Socket;

/**
 * Starts the stand-in of the outside servers (stubs/) once for all tests, on the ports the settings name.
 */
public final class Stubs {

    /** The stand-in's ports: STUB_PORT and STUB_COS_PORT where set (the services then need STUB_URL and COS_ENDPOINT). */
    private static final int PORT = Integer.parseInt(System.getenv().getOrDefault("STUB_PORT", "18090"));

    private static final int COS_PORT = Integer.parseInt(System.getenv().getOrDefault("STUB_COS_PORT", "18091"));

    public static final String URL = "http://127.0.0.1:" + PORT;

    /**
     * Read and written only inside the synchronized start.
     */
    private static boolean started;

    private Stubs() {
    }

    public static synchronized void start() {
        if (started) {
            return;
        }
        try (Socket ignored = new Socket("127.0.0.1", PORT)) {
            started = true; // one runs already
            return;
        } catch (IOException notRunning) {
            // start it below
        }
        try {
            StubServer.start(PORT, COS_PORT);
            started = true;
        } catch (Exception e) {
            // Thrown from the bases' static initializers, so a failed start fails class loading
            // for every test of that base.
            throw new IllegalStateException("stub server did not start", e);
        }
    }
}
