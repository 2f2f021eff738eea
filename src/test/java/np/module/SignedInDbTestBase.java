package np.module;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link HospitalAdminTestBase} with short reads and writes of the database rows a test seeds and checks.
 */
public abstract class SignedInDbTestBase extends HospitalAdminTestBase {

    /** Runs each statement (DELETE / INSERT / UPDATE of the test's own rows). */
    protected void sql(String... statements) {
        // Statements run without parameters, so values are written into the SQL text.
        for (String s : statements) {
            jdbc.update(s);
        }
    }

    /** The one value of a query, as text (null where the column is NULL). */
    protected String str(String query, Object... args) {
        // queryForList instead of queryForObject: no row gives null rather than an exception, and
        // extra rows are ignored.
        List<String> values = jdbc.queryForList(query, String.class, args);
        return values.isEmpty() ? null : values.get(0);
    }

    /** The number of rows a query counts. */
    protected int count(String query, Object... args) {
        // A NULL result would fail on unboxing to int.
        return jdbc.queryForObject(query, Integer.class, args);
    }

    /** One field of each element of a JSON array, as text. */
    protected static List<String> field(JsonNode array, String name) {
        List<String> values = new ArrayList<>();
        // path() gives a missing node for an absent field, which reads as "" instead of throwing.
        array.forEach(n -> values.add(n.path(name).asText()));
        return values;
    }

    /** The elements of a JSON array of texts. */
    protected static List<String> texts(JsonNode array) {
        List<String> values = new ArrayList<>();
        array.forEach(n -> values.add(n.asText()));
        return values;
    }
}
