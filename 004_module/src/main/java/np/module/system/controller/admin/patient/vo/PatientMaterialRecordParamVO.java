/*
 * Parameter object for querying patient material send and read records. It carries single-value
 * filters, matching ID lists for patients, senders, teams, materials, events and WeChat contacts,
 * a send time window and paging values. It also holds flags for grouping by material, querying
 * every read status and matching records with no team, plus a list of column getter references on
 * PatientsWxMaterialRecordDO naming the fields to select. Lombok supplies the accessors, the
 * chained setters and the builder.
 */
package np.module.system.controller.admin.patient.vo;

import com.baomidou.mybatisplus.core.toolkit.support.SFunction;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

import lombok.Builder;
import lombok.Data;
import lombok.experimental.Accessors;

import np.module.base.dal.dataobject.patient.PatientsWxMaterialRecordDO;

@Data
@Builder
@Accessors(chain = true)
public class PatientMaterialRecordParamVO implements Serializable {
    private String id;
    /**
     * 患者ID
     */
    @Schema(description = "患者ID")
    private String patientId;
    /**
     * 关联的微信用户主键ID
     */
    @Schema(description = "关联的微信用户主键ID")
    private String patientWxUserId;
    /**
     * 事件ID
     */
    @Schema(description = "事件ID")
    private String eventId;
    /**
     * 阅读状态
     */
    @Schema(description = "阅读状态")
    private String readStatus;
    /**
     * 素材Id
     */
    @Schema(description = "素材Id")
    private String materialId;
    /**
     * 页码
     */
    @Schema(description = "页码")
    private Integer  pageNo;
    /**
     * 页面容量
     */
    @Schema(description = "页面容量")
    private Integer  pageSize;

    /**
     * 发送者ID列表
     */
    @Schema(description = "发送者ID列表")
    private List<String> userIdList;
    /**
     * 患者Id列表
     */
    @Schema(description = "患者Id列表")
    private List<String> patientIdList;
    /**
     * 用户/发送者ID
     */
    @Schema(description = "用户/发送者ID")
    private String userId;
    /**
     * 发送开始时间
     */
    @Schema(description = "发送开始时间")
    private LocalDateTime sendStartTime;
    /**
     * 发送结束时间
     */
    @Schema(description = "发送结束时间")
    private LocalDateTime sendEndTime;
    /**
     * 发送类型
     */
    @Schema(description = "发送类型")
    private String sendType;

    /**
     * 总数量
     */
    private Long totalNum;
    /**
     *
     * 按照素材id分组
     */
    private Boolean groupMaterialIdFlag;
    /**
     * 微信联系人Id列表
     */
    @Schema(description = "微信联系人Id列表")
    private List<String> patientWxUserIdList;
    /**
     * 是否查询所有状态
     */
    @Schema(description = "是否查询所有状态")
    private Boolean queryAllStatus;
    /**
     * 团队ID
     */
    @Schema(description = "团队ID")
    private String teamId;
    /**
     * 团队Id列表
     */
    @Schema(description = "团队Id列表")
    private List<String> teamIdList;
    /**
     * 团队Id为空
     */
    private Boolean teamIsNull;
    /**
     * 素材ID列表 素材的id可能是串,也可能是列表
     */
    private List<String> materialIdList;

    /**
     * 事件集IDList
     */
    private List<String> eventIdList;

    /**
     * 查询字段
     */
    private List<SFunction<PatientsWxMaterialRecordDO,?>> selectFieldList;
}
