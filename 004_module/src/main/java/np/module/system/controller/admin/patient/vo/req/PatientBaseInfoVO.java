/*
 * Holds a patient's basic details as plain data; Lombok generates the accessors, and setters
 * return the object so calls can be chained.
 */
package np.module.system.controller.admin.patient.vo.req;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Date;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 患者基本信息VO对象
 */
@Data
@Accessors(chain = true)
public class PatientBaseInfoVO {

	@Schema(description = "患者ID")
	private String id;

	@Schema(description = "患者姓名")
	private String name;

	@Schema(description = "患者概况总结")
	private String profile;

	@Schema(description = "手机号")
	private String phone;

	/**
	 * A java.util.Date keeps the time of day as well as the date.
	 */
	@Schema(description = "最近联系时间")
	private Date lastContact;

}
