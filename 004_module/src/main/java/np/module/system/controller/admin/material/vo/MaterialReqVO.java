/*
 * Request body for adding one material to the material library. The enum-typed materialType tells
 * an image, video or file apart, and the remaining string fields place the material by team and
 * hospital. Like the send-record VO, it uses Lombok chained setters, but unlike that class it does
 * not implement Serializable.
 */
package np.module.system.controller.admin.material.vo;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;
import np.module.base.enums.material.MaterialTypeEnum;

/**
 * 素材库 - 素材新增 Request VO
 *
 */
@Data
@Accessors(chain = true)
@Schema(description = "素材库 - 素材新增 Request VO")
public class MaterialReqVO {
    private String id;

    @Schema(description = "素材类型；图片、视频、文件")
    private MaterialTypeEnum materialType;

    @Schema(description = "素材ID")
    private String materialId;

    @Schema(description = "素材标题")
    private String materialTitle;

    @Schema(description = "URL")
    private String materialUrl;

    @Schema(description = "团队ID")
    private String teamId;

    @Schema(description = "小程序APPID")
    private String appId;

    @Schema(description = "小程序封面ID")
    private String coverId;

    @Schema(description = "医院ID")
    private String hospId;

    @Schema(description = "状态")
    private String status;
}
