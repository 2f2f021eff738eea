/*
 * Seeds and reads the data sets of the hospital stub service over HTTP for the edc tests: row
 * builds one record, hold PUTs a list of records to /hospital/stub/{dataset} and rows GETs them
 * back. Both go through send, which serialises any body with one shared ObjectMapper and parses
 * every reply as a JSON tree.
 */
package np.edc;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import np.test.Stubs;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The data the hospital stand-in holds (stubs HospitalStub, /hospital/stub/{dataset}), for the edc tests.
 */
public final class Hospital {

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final HttpClient HTTP = HttpClient.newHttpClient();

    private Hospital() {
    }

    /** A row: field, value, field, value ... */
    public static Map<String, Object> row(Object... fieldsAndValues) {
        Map<String, Object> row = new LinkedHashMap<>();
        // Arguments are read two at a time; an odd count makes the last index run out of bounds,
        // and a key that is not a String fails the cast. LinkedHashMap keeps the fields in the
        // order given, so row("A", 1, "B", 2) gives {A=1, B=2}.
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            row.put((String) fieldsAndValues[i], fieldsAndValues[i + 1]);
        }
        return row;
    }

    /** Replaces the rows of a data set. */
    @SafeVarargs
    public static void hold(String dataset, Map<String, Object>... rows) {
        // List.of throws on a null row.
        send("PUT", dataset, List.of(rows));
    }

    /** The rows the data set holds. */
    public static JsonNode rows(String dataset) {
        return send("GET", dataset, null);
    }

    private static JsonNode send(String method, String dataset, Object body) {
        try {
            HttpRequest request = HttpRequest.newBuilder(URI.create(Stubs.URL + "/hospital/stub/" + dataset))
                    .header("Content-Type", "application/json")
                    .method(method, body == null ? HttpRequest.BodyPublishers.noBody()
                            : HttpRequest.BodyPublishers.ofString(JSON.writeValueAsString(body)))
                    .build();
            // The status code is not checked: whatever body comes back is parsed as JSON.
            return JSON.readTree(HTTP.send(request, HttpResponse.BodyHandlers.ofString()).body());
        } catch (Exception e) {
            // Serialisation, I/O, interruption and parse failures are all wrapped unchecked, so
            // callers declare nothing.
            throw new IllegalStateException(e);
        }
    }
}
