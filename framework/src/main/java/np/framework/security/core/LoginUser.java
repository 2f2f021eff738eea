package np.framework.security.core;

import lombok.Data;

import java.time.LocalDateTime;

/**
 * The user a request was signed in as, read from its access token.
 */
@Data
public class LoginUser {

    /** The user's id. */
    private Long id;

    /** The user's uid in the hospital user table, where it is not the id. */
    private String userUid;

    /** See {@link np.framework.common.enums.UserTypeEnum}. */
    private Integer userType;

    private String accessToken;

    private LocalDateTime expiresTime;
}
