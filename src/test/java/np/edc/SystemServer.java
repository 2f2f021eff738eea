package np.edc;

import np.module.SystemServerApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;

import java.io.IOException;
import java.net.Socket;

/**
 * system-server for the edc tests whose calls reach it (PatientApi, PatientEdutInfoApi): started in this JVM on
 * MODULE_PORT, where edc's Feign clients call it, unless one answers there already (ModuleTestBase's context).
 * The test class closes what it started, so that ModuleTestBase's context can take the port later.
 */
public final class SystemServer {

    /**
     * Taken from MODULE_PORT, 48081 when unset.
     */
    private static final int PORT = Integer.parseInt(System.getenv().getOrDefault("MODULE_PORT", "48081"));

    private SystemServer() {
    }

    /** The context started here, or null when a system-server answers on the port already. */
    public static ConfigurableApplicationContext startUnlessRunning() {
        // Any listener on the port counts as running; what answers there is not checked.
        try (Socket ignored = new Socket("127.0.0.1", PORT)) {
            return null;
        } catch (IOException notRunning) {
            // Started with the "module" profile; the caller owns this context and must pass it to
            // stop.
            return new SpringApplicationBuilder(SystemServerApplication.class).profiles("module").run();
        }
    }

    public static void stop(ConfigurableApplicationContext started) {
        if (started != null) {
            started.close();
        }
    }
}
