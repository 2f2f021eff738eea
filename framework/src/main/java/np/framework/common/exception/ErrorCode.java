package np.framework.common.exception;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * A business error: its code and its message, which may hold {} placeholders.
 */
@Data
@AllArgsConstructor
public class ErrorCode {

    private final Integer code;

    private final String msg;
}
