/*
 * Holds a brief entry from the simple material lookup, with fields for any of its sources.
 * questionnaireType serves questionnaires, the two article fields serve articles, and isStatus
 * records the reader's progress.
 */
package np.module.base.api.material.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

import np.module.base.enums.questionnaire.QuestionnaireTypeEnum;

/**
 * 素材简要信息 - 响应
 */
@Data
@Accessors(chain = true)
@Schema(description = "素材简要信息 - 响应")
public class MaterialsSimpleRespDTO {

    @Schema(description = "素材id")
    private String id;

    @Schema(description = "关联素材id")
    private String materialId;

    @Schema(description = "标题")
    private String title;

    @Schema(description = "链接地址")
    private String url;

    @Schema(description = "封面地址")
    private String coverUrl;

    @Schema(description = "素材类型")
    private String materialType;

    /**
     * Typed as QuestionnaireTypeEnum, while the other type fields here are strings.
     */
    @Schema(description = "问卷类型")
    private QuestionnaireTypeEnum questionnaireType;

    @Schema(description = "文章类型名称")
    private String materialArticleType;

    @Schema(description = "文章内容来源")
    private String materialArticleSource;

    /**
     * Held as text, compared as "0" or "1".
     */
    @Schema(description = "阅读/完成状态（0 否 1 是）")
    private String isStatus;
}
