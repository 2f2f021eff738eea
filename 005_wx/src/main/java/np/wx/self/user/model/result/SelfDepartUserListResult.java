/*
 * Result of a department member detail query: CommonResult's fields plus a list of member records,
 * each with snake_case field names kept as they stand. equals, hashCode and toString include the
 * inherited fields.
 */
package np.wx.self.user.model.result;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

import np.wx.common.model.result.CommonResult;

/**
 * 获取部门成员详情
 * */
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Data
@Accessors(chain = true)
public class SelfDepartUserListResult extends CommonResult {

    /**
     * Each element is a UserList below; its Integer fields are boxed, so unset values stay null
     * and need a check before unboxing.
     */
    private List<UserList> userlist;

    @Data
    @Accessors(chain = true)
    public static class UserList{

        // 成员userid
        private String userid;
        // 成员名称
        private String name;
        // 成员所属部门id列表
        private List<Integer> department;
        // 成员在对应部门下的排序值
        private List<Integer> order;
        // 职务信息
        private String position;
        // 手机号码
        private String mobile;
        // 性别
        private String gender;
        // 邮箱
        private String email;
        // 企业邮箱
        private String biz_mail;
        // 在所在的部门内是否为部门负责人
        private List<Integer> is_leader_in_dept;
        // 头像url
        private String avatar;
        // 头像缩略图url
        private String thumb_avatar;
        // 座机
        private String telephone;
        // 别名
        private String alias;
        // 激活状态
        private Integer status;
        // 地址
        private String address;
        // 成员open_userid
        private String open_userid;
        // 英文名
        private String english_name;
        // 主部门
        private Integer main_department;
        // 员工个人二维码
        private String qr_code;
        // 对外职务
        private String external_position;

    }

}
