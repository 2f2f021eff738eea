/*
 * Adds a UserTypeEnum to the id and name pair, telling a customer from a customer group; callSuper
 * is true, so id and name take part in equality and toString.
 */
package np.wx.core.model.result;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

import np.wx.msg.external.enums.UserTypeEnum;

/**
 * 外部联系人（客户 / 客户群），带类型
 */
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class ExternalUserAllBean extends ExternalUserBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 类型：客户 / 客户群
     */
    private UserTypeEnum userType;
}
