/*
 * Carries a hospital or institution profile: ids, short and full names, two logos each stored as
 * an address plus a file id, type and level as enums, a description and a subdomain.
 */
package np.module.base.api.hospital.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

import np.module.base.enums.hospital.HospitalLevelEnum;
import np.module.base.enums.hospital.HospitalTypeEnum;

/**
 * 医院机构信息
 */
@Data
@Accessors(chain = true)
@Schema(description = "医院机构信息 - 响应")
public class HospitalRespDTO {

    @Schema(description = "医院（机构）ID")
    private String hospitalId;

    /**
     * A second identifier for the same institution, kept separate from hospitalId.
     */
    @Schema(description = "兼容微信的机构id")
    private String wechatId;

    @Schema(description = "机构简称")
    private String orgName;

    @Schema(description = "机构全称")
    private String orgFullName;

    @Schema(description = "原始logo")
    private String logo;

    @Schema(description = "原始logo文件ID")
    private String logoId;

    @Schema(description = "简化logo")
    private String simplifyLogo;

    @Schema(description = "简化logo文件ID")
    private String simplifyLogoId;

    /**
     * orgType and orgLevel are enum-typed, so they can hold only the constants those enums define.
     */
    @Schema(description = "机构类别")
    private HospitalTypeEnum orgType;

    @Schema(description = "机构深度（等级）")
    private HospitalLevelEnum orgLevel;

    @Schema(description = "机构描述")
    private String orgDesc;

    @Schema(description = "机构二级域名")
    private String orgDomain;
}
