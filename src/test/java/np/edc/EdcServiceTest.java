/*
 * Integration tests of the edc service on MariaDB: each test seeds rows through jdbc, calls an
 * endpoint over HTTP through rest and checks the JSON or text it answers.
 */
package np.edc;

import com.fasterxml.jackson.databind.JsonNode;
import np.test.EdcTestBase;
import org.junit.jupiter.api.Test;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The edc service on MariaDB: its own context, called through the real paths.
 */
class EdcServiceTest extends EdcTestBase {



    @Test
    void teamEducationStatsOfTheMonthsAsked() {
        // Clearing both team ids first lets the test run again on a shared database, so only the
        // two rows seeded below carry them.
        jdbc.update("DELETE FROM team_education_stats_record WHERE team_id IN ('edc-t1', 'edc-t2')");
        // Two months are seeded so that one row lies inside the asked range (2021-03) and one
        // outside it (2021-05); the query from 2021-03-01 to 2021-03-31 should return only edc-t1.
        jdbc.update("INSERT INTO team_education_stats_record (id, team_id, team_name, sen_num, read_num, push_patient_num,"
                + " new_patient_num, read_rate, education_rate, stats_month, valid_flag) VALUES"
                + " ('edc-r1', 'edc-t1', 'Ward 1', 10, 4, 5, 2, 0.4, 0.5, '2021-03', 1),"
                + " ('edc-r2', 'edc-t2', 'Ward 2', 7, 7, 7, 1, 1.0, 1.0, '2021-05', 1)");

        JsonNode result = rest.postForObject("/api/web/edc/education/queryTeamEducationStats",
                Map.of("startTime", "2021-03-01", "endTime", "2021-03-31"), JsonNode.class);

        // Code 0 marks a successful result body.
        assertEquals(0, result.get("code").asInt());
        // Exactly one row, since edc-t2's May row falls outside the range.
        assertEquals(1, result.get("data").size());
        JsonNode row = result.get("data").get(0);
        assertEquals("edc-t1", row.get("teamId").asText());
        assertEquals(10, row.get("senNum").asInt());
        assertEquals(4, row.get("readNum").asInt());
    }

    @Test
    void soapEndpointPublishesItsContract() {
        // The ?wsdl query asks the SOAP endpoint for its service description, which should name
        // the operation it offers.
        String wsdl = rest.getForObject("/api/web/edc/pom-webservice/sjy?wsdl", String.class);

        assertEquals(true, wsdl.contains("getPatientInfoFormHIS"));
    }
}
