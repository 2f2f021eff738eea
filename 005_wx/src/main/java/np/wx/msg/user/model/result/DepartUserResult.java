package np.wx.msg.user.model.result;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

import np.wx.msg.role.enums.RoleEnum;

/**
 * 部门成员
 */
@Data
@Accessors(chain = true)
public class DepartUserResult implements Serializable {

    /**
     * 部门id
     */
    private Integer departmentId;

    /**
     * 成员 open_userid
     */
    private String openUserId;

    /**
     * 成员 userid
     */
    private String userId;

    /**
     * 是否部门负责人
     */
    private Boolean isLeader;

    /**
     * 角色
     */
    private RoleEnum role;
}
