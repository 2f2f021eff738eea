/*
 * Paged query for questionnaires. Filters for account set, user, team (with an exclude flag),
 * type, status and keyword, plus an optional patient id, are added on top of PageParam.
 */
package np.module.base.api.questionnaire.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

import np.framework.common.pojo.PageParam;

/**
 * 问卷分页查询 - 请求
 */
@Data
@EqualsAndHashCode(callSuper = true)
@Accessors(chain = true)
@Schema(description = "问卷分页查询 - 请求")
public class QuestionnaireListReqDTO extends PageParam {

    @Schema(description = "帐套id")
    private String hospId;

    @Schema(description = "用户id（未登录时按该用户查询）")
    private String userId;

    @Schema(description = "团队id")
    private String teamId;

    /**
     * This is a Boolean wrapper, so null is a third state besides true and false.
     */
    @Schema(description = "是否查询不属于该团队的问卷")
    private Boolean excludeTeamFlag;

    @Schema(description = "问卷类型")
    private String type;

    @Schema(description = "状态")
    private String status;

    @Schema(description = "关键字")
    private String keyword;

    @Schema(description = "患者id（用于标记已推送）")
    private String patientId;
}
