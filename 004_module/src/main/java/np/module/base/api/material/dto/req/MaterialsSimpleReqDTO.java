/*
 * Filters a paged lookup of brief material entries: type picks the source to search, and the other
 * fields narrow it by account, user, team, material type and keyword. Paging comes from PageParam
 * and is included in equals and hashCode.
 */
package np.module.base.api.material.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

import np.framework.common.pojo.PageParam;

/**
 * 素材简要分页查询 - 请求
 */
@Data
@EqualsAndHashCode(callSuper = true)
@Accessors(chain = true)
@Schema(description = "素材简要分页查询 - 请求")
public class MaterialsSimpleReqDTO extends PageParam {

    /**
     * type is free text rather than an enum, so nothing here rejects values outside the three
     * listed.
     */
    @Schema(description = "查询的素材来源（source 素材 questionnaire 问卷 preConsultation 预问诊）")
    private String type;

    @Schema(description = "帐套id")
    private String hospId;

    @Schema(description = "用户id（未登录时按该用户查询）")
    private String userId;

    @Schema(description = "团队id")
    private String teamId;

    @Schema(description = "是否查询不属于该团队的素材")
    private Boolean excludeTeamFlag;

    @Schema(description = "素材类型")
    private String materialType;

    @Schema(description = "关键字")
    private String keyword;
}
