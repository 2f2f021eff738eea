/*
 * Patient archive query that extends PageParam. It filters by a single or listed patient id and
 * WeChat user id, name, team, group, custom tag conditions, archive state, and two time windows,
 * with flags that control tag loading. It is built with Lombok's builder or a no-arg constructor.
 * The builder covers only the fields declared here, so the inherited paging fields are not part of
 * it. Setters here return void, since no chained accessors are configured.
 */
package np.module.base.api.patient.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

import np.framework.common.pojo.PageParam;
import np.module.base.api.tag.dto.TagListOptionDTO;

/**
 * 患者（档案）查询条件
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode(callSuper = true)
@Schema(description = "患者查询 - 请求")
public class PatientReqDTO extends PageParam {

    @Schema(description = "患者id")
    private String patientId;

    @Schema(description = "患者id列表")
    private List<String> idList;

    @Schema(description = "患者姓名（模糊）")
    private String patientName;

    @Schema(description = "微信用户id")
    private String wxUserId;

    @Schema(description = "微信用户id列表")
    private List<String> wxUserIdList;

    @Schema(description = "所属团队，-1 表示全部")
    private String teamId;

    @Schema(description = "客户分组id")
    private String groupId;

    /**
     * A list of TagListOptionDTO conditions, the same type GroupListRespDTO uses for its group
     * conditions.
     */
    @Schema(description = "自定义分组条件")
    private List<TagListOptionDTO> customGroup;

    @Schema(description = "是否已建档：true 已建档，false 未建档，为空不限")
    private Boolean isArchive;

    /**
     * Each window is a pair of LocalDateTime bounds, start and end: one pair for add time and one
     * for archive time.
     */
    @Schema(description = "添加时间起")
    private LocalDateTime startCreateTime;

    @Schema(description = "添加时间止")
    private LocalDateTime endCreateTime;

    @Schema(description = "建档时间起")
    private LocalDateTime startArchiveTime;

    @Schema(description = "建档时间止")
    private LocalDateTime endArchiveTime;

    /**
     * isNotQueryTag is a Boolean, while isBaseTag and isFileField below are Integer flags where 1
     * means yes; no other value is given a meaning here.
     */
    @Schema(description = "是否不查询标签")
    private Boolean isNotQueryTag;

    @Schema(description = "是否查询基础档案标签：1 是")
    private Integer isBaseTag;

    @Schema(description = "是否返回全部档案字段标签：1 是")
    private Integer isFileField;
}
