package np.test;

import np.wx.WXApplication;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The wx service's own context on MariaDB and Redis (one, shared by its tests), with the stand-ins running.
 */
@SpringBootTest(classes = WXApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = {"spring.profiles.active=wx"})
public abstract class WxTestBase {

    static {
        Stubs.start();
    }

    @Autowired
    protected TestRestTemplate rest;

    @Autowired
    protected JdbcTemplate jdbc;
}
