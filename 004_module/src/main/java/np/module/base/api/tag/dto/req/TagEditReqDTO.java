/*
 * Request to create or edit a tag with its values, together with the patient, teams and WeChat
 * user it applies to.
 */
package np.module.base.api.tag.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 标签新增/修改 - 请求
 */
@Data
@Accessors(chain = true)
@Schema(description = "标签新增/修改 - 请求")
public class TagEditReqDTO {

    @Schema(description = "标签编码")
    private String code;

    @Schema(description = "标签名称")
    private String name;

    @Schema(description = "标签类型")
    private String type;

    @Schema(description = "标签属性")
    private String attr;

    @Schema(description = "标签分类")
    private String classCode;

    @Schema(description = "状态")
    private String status;

    @Schema(description = "是否基础档案")
    private String isBaseArchive;

    @Schema(description = "帐套id")
    private String hospId;

    /**
     * teamId is a List despite its singular name, as in TagDTO.
     */
    @Schema(description = "团队id列表")
    private List<String> teamId;

    @Schema(description = "患者id")
    private String patientId;

    @Schema(description = "微信用户id")
    private String wxUserId;

    /**
     * source holds the name of a TagSourceTypeEnum constant as a String; TagDTO calls the same
     * data sourceType.
     */
    @Schema(description = "标签来源（TagSourceTypeEnum 名称）")
    private String source;

    @Schema(description = "操作人")
    private String creator;

    /**
     * The values are TagOptionDTO items from the req package, not the TagLibRecordDTO used by
     * TagLibDTO.
     */
    @Schema(description = "标签值列表")
    private List<TagOptionDTO> tagOptionVOList;
}
