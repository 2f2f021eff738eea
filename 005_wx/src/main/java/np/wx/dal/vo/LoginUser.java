/*
 * Holds the session data of a user who logged in by WeCom QR scan: system user id, name, type,
 * role names, corp id and name, and the staff record. Lombok generates chained setters that return
 * this object.
 */
package np.wx.dal.vo;

import java.io.Serializable;
import java.util.Set;

import lombok.Data;
import lombok.experimental.Accessors;

import np.module.base.dal.dataobject.hospital.HospitalUserDO;

/**
 * 企业微信扫码登录的用户信息
 */
@Data
@Accessors(chain = true)
public class LoginUser implements Serializable {

    /**
     * Fixed serial version id, so serialized instances stay readable as long as the field changes
     * are compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 系统用户ID
     */
    private Long userId;

    /**
     * 用户名称
     */
    private String userName;

    /**
     * 用户类型
     */
    private String userType;

    /**
     * 角色集合
     */
    private Set<String> roles;

    /**
     * 企业ID
     */
    private String corpId;

    /**
     * 企业名称
     */
    private String corpName;

    /**
     * 员工信息
     */
    private HospitalUserDO sysUser;
}
