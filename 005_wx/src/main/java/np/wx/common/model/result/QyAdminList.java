/*
 * Result listing an application's administrators, adding an Admin list to the inherited error
 * fields; equals and hashCode also compare the inherited errcode and errmsg.
 */
package np.wx.common.model.result;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

/**
 * 应用管理员列表结果
 */
@EqualsAndHashCode(callSuper = true)
@Data
@Accessors(chain = true)
public class QyAdminList extends CommonResult {
    /**
     * 管理员列表
     */
    private List<Admin> admin;

    /**
     * Fields keep their snake_case names, so the accessors Lombok generates follow them as they
     * stand, for example getOpen_userid and setAuth_type.
     */
    @Data
    @Accessors(chain = true)
    public static class Admin{
        /**
         * 成员ID。成员的帐号，即管理成员登录企业微信的帐号ID。对应管理端的帐号，企业内必须唯一
         */
        private String userid;

        /**
         * userid的加密串。只有在互联企业中返回
         */
        private String open_userid;

        /**
         * 该管理员对应用的权限：0=发消息权限，1=管理权限。客户联系功能的权限编号为0
         */
        private Integer auth_type;
    }
}
