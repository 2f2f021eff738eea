package np.wx.msg.user.model.result;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

import np.wx.msg.role.enums.RoleEnum;

/**
 * 部门
 */
@Data
@Accessors(chain = true)
public class DepartmentResult implements Serializable {

    /**
     * 部门id
     */
    private Integer departmentId;

    /**
     * 成员简要信息
     */
    @Data
    @Accessors(chain = true)
    public static class UserSimple implements Serializable {

        /**
         * 成员 userid
         */
        private String userId;

        /**
         * 名称
         */
        private String name;

        /**
         * 头像
         */
        private String avatar;

        /**
         * 角色
         */
        private RoleEnum role;
    }
}
