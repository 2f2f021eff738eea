/*
 * Paged tag query built on PageParam, filtering by hospital, categories, status, keyword, team and
 * codes.
 */
package np.module.base.api.tag.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

import np.framework.common.pojo.PageParam;

/**
 * 标签查询 - 请求
 */
@Data
@EqualsAndHashCode(callSuper = true)
@Accessors(chain = true)
@Schema(description = "标签查询 - 请求")
public class TagListReqDTO extends PageParam {

    @Schema(description = "帐套id")
    private String hospId;

    /**
     * Several categories share one comma-joined String here, while codes is a real List.
     */
    @Schema(description = "标签分类（多个用逗号分隔）")
    private String classCode;

    @Schema(description = "状态")
    private String status;

    @Schema(description = "关键字")
    private String search;

    @Schema(description = "团队id")
    private String teamId;

    @Schema(description = "标签编码列表")
    private List<String> codes;

    @Schema(description = "用户id（未登录时按该用户查询）")
    private String userId;

    @Schema(description = "患者id（用于展示已选标签）")
    private String patientId;

    /**
     * valueNoRepeat is a Boolean wrapper, so null, true and false are three distinct states.
     */
    @Schema(description = "标签值是否去重")
    private Boolean valueNoRepeat;
}
