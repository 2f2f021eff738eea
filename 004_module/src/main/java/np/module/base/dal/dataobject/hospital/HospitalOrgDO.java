/*
 * Maps one row of the hospital_org table to an organization record: names, logo file references,
 * type and level enums, description, permanent authorization code and domain. Lombok generates the
 * accessors, and also equals, hashCode and toString, which include BaseDO state; its chain setting
 * makes every setter return the object. The tenant and revision setters are hand-written overrides
 * of BaseDO methods that return HospitalOrgDO, so a chain such as setTenantId(t).setOrgName(n)
 * still reaches this class's setters.
 */
package np.module.base.dal.dataobject.hospital;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;
import np.module.base.enums.hospital.HospitalLevelEnum;
import np.module.base.enums.hospital.HospitalTypeEnum;

@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Data
@TableName("hospital_org")
@Accessors(chain = true)
public class HospitalOrgDO extends BaseDO {
    //机构ID
    @TableId
    private String id;
    //兼容微信的机构id
    private String wechatId;
    /**简称
     * 平台:工作台->后台管理->支持方配置->机构详情->机构简称
     */
    private String orgName;
    /**全称
     * 平台:工作台->后台管理->支持方配置->机构详情->机构全称
     */
    private String orgFullName;
    /**原始logo
     * 平台:工作台->后台管理->支持方配置->机构详情->原始logo
     * logo多分辨率文件ID
     * * 对应 {@link np.module.base.api.file.FileTagEnum} 的 CORP_ORIGINAL_LOGO属性(对应原始logo)
     */
    private String logo;
    /**
     * Stored as its own column beside logo; nothing in this class keeps the two values in step.
     */
    private String logoId;
    /**简化logo
     * 平台:工作台->后台管理->支持方配置->机构详情->简化logo
     * 简化logo多分辨率文件ID
     * * 对应 {@link np.module.base.api.file.FileTagEnum} 的 CORP_SIMPLIFIED_LOGO属性(对应简化logo)
     */
    private String simplifyLogo;
    /**
     * Like logoId, this is independent of simplifyLogo and must be set separately.
     */
    private String simplifyLogoId;
    /**
     * 平台:工作台->后台管理->支持方配置->机构详情->机构类别
     * 对应 {@link np.module.base.enums.hospital.HospitalTypeEnum}
     */
    private HospitalTypeEnum orgType;
    /**深度
     * 平台:工作台->后台管理->支持方配置->机构详情->∟机构深度
     * 对应 {@link np.module.base.enums.hospital.HospitalLevelEnum}
     */
    private HospitalLevelEnum orgLevel;
    /**机构描述
     * 平台:工作台->后台管理->支持方配置->机构详情->机构摘要
     */
    private String orgDesc;
    //永久授权码
    private String permanentCode;
    /**
     * Because this method exists, Lombok generates no tenantId setter of its own.
     */
    @Override
    public HospitalOrgDO setTenantId(final String tenantId) {
        this.tenantId = tenantId;
        return this;
    }
    private String tenantId;
    /**
     * Same pattern as setTenantId: it returns this class so fluent chains stay typed.
     */
    @Override
    public HospitalOrgDO setRevision(final Integer revision) {
        this.revision = revision;
        return this;
    }
    private Integer revision;
    /**高级设置
     * 平台:工作台->后台管理->支持方配置->机构详情->机构二级域名
     */
    private String orgDomain;
}
