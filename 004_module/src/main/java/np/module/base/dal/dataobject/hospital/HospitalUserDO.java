package np.module.base.dal.dataobject.hospital;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;

/**
 * DO 数据对象
 */
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@TableName("hospital_user")
public class HospitalUserDO extends BaseDO {

    /**
     * 主键
     */
    @TableId
    private String id;

    /**
     * 用户ID
     */
    private String wechatId;

    /**
     * 名称
     */
    private String name;

    /**
     * 部门
     */
    private String department;

    /**
     * 头像
     */
    private String avatar;

    /**
     * 别名
     */
    private String alias;

    /**
     * 性别
     */
    private String gender;

    /**
     * 手机号
     */
    private String mobile;

    /**
     * 职务
     */
    private String position;

    /**
     * 外部名称
     */
    private String externalName;

    /**
     * 可以添加好友
     */
    private String canFriends;

    /**
     * 医院id
     */
    private String hospId;

    /**
     * 描述
     */
    private String userDesc;

    /**
     * 微信状态
     */
    private Integer wxStatus;

    /**
     * 状态
     */
    private String status;

    /**
     * 租户号
     */
    private String tenantId;

    /**
     * 修订版本
     */
    private Integer revision;

    /**
     * 头像资源ID
     */
    private String avatarId;

    /**
     * 用户ID
     */
    private Long userId;

    /**
     * 小程序配置ID
     */
    private String mpConfigId;

    /**
     * 小程序二维码
     */
    private String mpQrCode;

}
