/*
 * Holds one member's profile as returned by the member detail call, added to the shared status
 * fields inherited from CommonResult; the snake_case field names follow the response keys, so no
 * renaming annotations are needed.
 */
package np.wx.common.model.result;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.util.List;

/**
 * Chained accessors make each setter return this, and equals, hashCode and toString also cover the
 * inherited CommonResult fields.
 */
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class QyUserDetailResult extends CommonResult {
    /**
     * 成员UserID。对应管理端的帐号
     */
    private String userid;
    /**
     * 成员名称
     */
    private String name;
    /**
     * 职位信息
     */
    private String position;
    /**
     * 成员手机号
     */
    private String mobile;
    /**
     * 性别
     */
    private Integer gender;
    /**
     * 邮箱
     */
    private String email;
    /**
     * 企业邮箱
     */
    private String biz_mail;
    /**
     * 头像url
     */
    private String avatar;
    /**
     * 有分机的座机
     */
    private String telephone;

    private String alias;

    private String address;

    /**
     * The member's open_userid, kept as a separate identifier from userid.
     */
    private String open_userid;

    /**
     * 成员主部门
     */
    private Integer main_department;

    /**
     * 成员所属部门id列表
     */
    private List<Integer> department;
}
