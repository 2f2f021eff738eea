/*
 * Holds the filters for a paged patient list query: hospital, doctor and team IDs, in-hospital and
 * task date ranges, and a keyword, plus the fields inherited from PageParam. Each date is read
 * from JSON as a yyyy-MM-dd day in GMT+8.
 */
package np.module.system.controller.admin.patient.vo.req;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

import np.framework.common.pojo.PageParam;

/**
 * 个案管理 患者列表 查询请求参数
 */
@Schema(description = "个案管理患者列表查询")
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class PatientsCaseReqVO extends PageParam implements Serializable {

	@Schema(description = "医院id")
	private String hospId;

	@Schema(description = "所属医生id列表")
	private List<String> userIds;

	@Schema(description = "所属团队")
	private List<String> teamIds;

	@Schema(description = "所属团队")
	private String teamId;

	/**
	 * With a date-only pattern, the parsed value carries no time of day, so it marks 00:00 GMT+8
	 * of that day.
	 */
	@Schema(description = "在院开始时间")
	@JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
	private Date inHospStartDate;

	@Schema(description = "在院结束时间")
	@JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
	private Date inHospEndDate;

	@Schema(description = "任务开始时间")
	@JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
	private Date taskStartDate;

	/**
	 * Like the other dates, this parses to 00:00 GMT+8 of the given day, not to its end.
	 */
	@Schema(description = "任务结束时间")
	@JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
	private Date taskEndDate;

	/**
	 * Free text, with no length or format limit set here.
	 */
	@Schema(description = "查询关键字，如患者姓名")
	private String keyword;
}
