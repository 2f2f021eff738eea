/*
 * Carries one patient's archive view: identity and WeChat binding fields, team memberships, tags,
 * archive entries and lists of event records grouped by kind. Lombok generates the accessors, and
 * the chained setters return the instance, so new PatientArchiveVO().setName(n).setWxUserId(w)
 * fills it in one expression. The two nested types model a team membership and a single archive
 * tag entry.
 */
package np.module.system.controller.admin.patient.vo;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.Data;
import lombok.ToString;
import lombok.experimental.Accessors;

import np.module.base.api.event.dto.resp.ToDoListRespDTO;
import np.module.base.api.patient.dto.resp.PatientAssociationRespDTO;
import np.edc.receive.common.dal.dataobject.tag.TagLibRecordDO;

/**
 * <p> 客户中心模块 - 客户管理 - 患者档案列对象 </p>
 */
@ToString(callSuper = true)
@Data
@Schema(description = "客户中心模块 - 客户管理 - 患者档案列对象")
@Accessors(chain = true)
public class PatientArchiveVO {
	/**
	 * Has no schema description, unlike the fields that follow.
	 */
	private String id;
	@Schema(description = "姓名")
	private String name;
	@Schema(description = "头像")
	private String avatar;

	@Schema(description = "患者与微信用户关系")
	private String relation;
	@Schema(description = "企微ID")
	private String wechatId;
	@Schema(description = "微信用户主键Id")
	private String wxUserId;
	@Schema(description = "患者加入团队")
	private List<PatientTeamVo> patientTeams;
	@Schema(description = "患者标签")
	private List<TagLibRecordDO> tagList;
	@Schema(description = "备注信息")
	private String remark;

	@Schema(description = "患者档案")
	private List<ArchiveTagDO> archiveList;

	@Schema(description = "待办事项")
	private List<ToDoListRespDTO> toDoList;
	@Schema(description = "已完成事项")
	private List<ToDoListRespDTO> finishedList;
	@Schema(description = "问卷记录")
	private List<ToDoListRespDTO> questionnaireList;
	@Schema(description = "文章记录")
	private List<ToDoListRespDTO> articleList;
	@Schema(description = "预问诊记录")
	private List<ToDoListRespDTO> preInfoList;

	@Schema(description = "住院号")
	private String inHospNo;

	@Schema(description = "微信用户与成员关系状态")
	private String status;

	@Schema(description = "患者绑定的多个微信号列表")
	private List<PatientAssociationRespDTO> wxUsers;

	/**
	 * A plain String: the description lists outpatient and hosp, but nothing here limits it to
	 * those values.
	 */
	@Schema(description = "患者类别, outpatient: 门诊， hosp:住院")
	private String patientType;
	@Schema(description = "入院日期")
	private String inHospDate;

	/**
	 * joinDays is a separate field beside joinTime and is not derived from it here, so whoever
	 * fills the object has to keep the two consistent.
	 */
	@Data
	@Accessors(chain = true)
	public static class PatientTeamVo implements Serializable {

		@Schema(description = "所属团队ID")
		private String teamId;

		@Schema(description = "所属团队名称")
		private String teamName;

		@Schema(description = "团队照片")
		private String teamLogoUrl;

		@Schema(description = "加入时间")
		private Date joinTime;

		@Schema(description = "加入天数")
		private Integer joinDays;

		@Schema(description = "团队负责人")
		private String userName;

	}

	/**
	 * sorted is an Integer that stays null unless it is set, so code that orders entries by it has
	 * to handle missing values.
	 */
	@Data
	@Accessors(chain = true)
	public static class ArchiveTagDO implements Serializable {
		private String id;
		@Schema(description = "标签值")
		private String value;
		@Schema(description = "标签控件Code")
		private String parentCode;
		@Schema(description = "标签控件名称")
		private String parentName;
		@Schema(description = "标签类型")
		private String classCode;
		@Schema(description = "排序字段")
		private Integer sorted;
	}
}
