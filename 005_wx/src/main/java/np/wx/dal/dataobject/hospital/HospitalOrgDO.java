/*
 * Maps one row of the hospital_org table through MyBatis-Plus, with Lombok generating getters,
 * chained setters, and equals, hashCode and toString that include the inherited BaseDO fields.
 * Besides names, logos, type, level and description, a row holds external identifiers (wechatId,
 * agentId, suiteId, permanentCode), a tenantId and a revision number. No field is marked to be
 * skipped, so each one is treated as a column.
 */
package np.wx.dal.dataobject.hospital;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;

/**
 * The table name is fixed here, and the chained setters return this so one organisation can be
 * filled in a single expression.
 */
@TableName("hospital_org")
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Accessors(chain = true)
public class HospitalOrgDO extends BaseDO {
    /**
     * 主键
     */
    @TableId
    private String id;

    /**
     * 企微id
     */
    private String wechatId;

    /**
     * 机构名称
     */
    private String orgName;

    /**
     * 机构全称
     */
    private String orgFullName;

    /**
     * 医院logo地址
     */
    private String logo;

    /**
     * 简码logo地址
     */
    private String simplifyLogo;

    /**
     * 机构类型
     */
    private String orgType;

    /**
     * 机构级别
     */
    private String orgLevel;

    /**
     * 机构描述
     */
    private String orgDesc;

    /**
     * 独立应用agentid
     */
    private String agentId;

    /**
     * 套件id
     */
    private String suiteId;

    /**
     * 企微的授权码
     */
    private String permanentCode;

    /**
     * 租户id
     */
    private String tenantId;

    /**
     * 版本号
     */
    private Integer revision;

    /**
     * 专属域
     */
    private String orgDomain;
}
