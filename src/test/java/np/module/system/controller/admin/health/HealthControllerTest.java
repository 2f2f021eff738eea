package np.module.system.controller.admin.health;

import np.test.ModuleTestBase;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** The health check that load balancers call without a token. */
class HealthControllerTest extends ModuleTestBase {

    @Test
    void answersZeroWithoutToken() {
        // A plain call without sign-in. The body is the bare integer 0.
        assertEquals(0, rest.getForObject("/api/web/system/health", Integer.class));
    }
}
