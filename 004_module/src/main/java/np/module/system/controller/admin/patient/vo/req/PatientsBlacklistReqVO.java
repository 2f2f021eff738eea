package np.module.system.controller.admin.patient.vo.req;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * 客户中心模块 - 计划 - 推送屏蔽 - 添加屏蔽患者请求VO对象
 */
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = false)
@ToString(callSuper = true)
@Schema(description = "客户中心模块 - 计划 - 推送屏蔽 - 添加屏蔽患者请求")
public class PatientsBlacklistReqVO {

	/**
	 * 名单ID
	 */
	@Schema(description = "名单ID")
	private String id;

	/**
	 * 患者ID
	 */
	@Schema(description = "患者ID")
	private String patientId;

	/**
	 * 患者姓名
	 */
	@Schema(description = "患者姓名")
	private String patientName;

	/**
	 * 身份证号
	 */
	@Schema(description = "身份证号")
	private String idNumber;

	/**
	 * 住院号
	 */
	@Schema(description = "住院号")
	private String inHospIndexNo;

	/**
	 * 门诊号
	 */
	@Schema(description = "门诊号")
	private String outHospIndexNo;

	/**
	 * 屏蔽功能
	 */
	@Schema(description = "屏蔽功能")
	private String sourceType;
}
