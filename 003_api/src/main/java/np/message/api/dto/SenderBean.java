/*
 * Pairs a Long id with a receiver string in a serializable bean whose Lombok setters can be
 * chained.
 */
package np.message.api.dto;

import lombok.Data;
import lombok.experimental.Accessors;
import lombok.experimental.FieldDefaults;

import java.io.Serializable;

import static lombok.AccessLevel.PRIVATE;

@Data
@Accessors(chain = true)
@FieldDefaults(level = PRIVATE)
public class SenderBean implements Serializable {
    private Long id;
    private String receiver;
}
