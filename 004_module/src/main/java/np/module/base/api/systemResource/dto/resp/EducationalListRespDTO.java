/*
 * One entry of the education resource library, with its article type, departments, use count,
 * status and audit times.
 */
package np.module.base.api.systemResource.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

import np.module.base.api.hospital.dto.resp.HospitalEnumRespDTO;
import np.module.base.enums.material.ArticleTypeEnum;

/**
 * 宣教资源库 - 响应
 */
@Data
@Accessors(chain = true)
@Schema(description = "宣教资源库 - 响应")
public class EducationalListRespDTO {

    @Schema(description = "主键")
    private String id;

    @Schema(description = "标题")
    private String title;

    /**
     * type holds the ArticleTypeEnum value, while typeName carries its display text and must be
     * filled separately.
     */
    @Schema(description = "文章类型")
    private ArticleTypeEnum type;

    @Schema(description = "文章类型名称")
    private String typeName;

    /**
     * department keeps the codes as one comma-separated String, and departmentList holds them
     * resolved into HospitalEnumRespDTO entries.
     */
    @Schema(description = "适用科室编码（逗号分隔）")
    private String department;

    @Schema(description = "适用科室")
    private List<HospitalEnumRespDTO> departmentList;

    @Schema(description = "引用次数")
    private Integer quoteNum;

    @Schema(description = "状态")
    private String status;

    @Schema(description = "文章id")
    private String articleId;

    @Schema(description = "创建人")
    private String creator;

    @Schema(description = "创建时间")
    private LocalDateTime createTime;

    @Schema(description = "更新时间")
    private LocalDateTime updateTime;
}
