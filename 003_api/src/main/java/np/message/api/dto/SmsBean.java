/*
 * Holds one SMS record as a serializable bean whose fields map to JSON keys; Lombok generates its
 * accessors, equals, hashCode and toString.
 */
package np.message.api.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;
import lombok.experimental.Accessors;
import lombok.experimental.FieldDefaults;

import java.io.Serializable;

import static lombok.AccessLevel.PRIVATE;

/**
 * Setters return this bean, so several can be chained in one expression.
 */
@Data
@Accessors(chain = true)
@FieldDefaults(level = PRIVATE)
public class SmsBean implements Serializable {
    /**
     * Each field is read from and written to JSON under the exact key in its annotation.
     */
    private @JsonProperty("ID") Long ID;
    private @JsonProperty("SRC_ADDR") String SRC_ADDR;
    private @JsonProperty("DEST_ADDR") String DEST_ADDR;
    private @JsonProperty("DCS") String DCS;
    private @JsonProperty("MSG_CONTENT") String MSG_CONTENT;
    private @JsonProperty("PRIORITY") String PRIORITY;
}
