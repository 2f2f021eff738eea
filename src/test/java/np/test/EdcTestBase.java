package np.test;

import np.edc.ExternalDataCenterApplication;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The edc service's own context on MariaDB (one, shared by its tests), with the stand-ins running and the test data's
 * hospital interface configuration (db/edc-test-interfaces.sql).
 */
@SpringBootTest(classes = ExternalDataCenterApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = {"spring.profiles.active=edc",
                "spring.sql.init.data-locations=classpath:db/data.sql,classpath:db/edc-test-interfaces.sql"})
public abstract class EdcTestBase {

    static {
        Stubs.start();
    }

    @Autowired
    protected TestRestTemplate rest;

    @Autowired
    protected JdbcTemplate jdbc;
}
