/*
 * Request holding a hospital ID and a search keyword on top of the fields inherited from
 * PageParam.
 */
package np.module.system.controller.admin.patient.vo.req;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

import np.framework.common.pojo.PageParam;

/**
 * callSuper = true makes equals, hashCode and toString include the inherited PageParam fields, and
 * chained setters return this.
 */
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class PatientsBlacklistPageReqVO extends PageParam {

	@Schema(description = "医院ID")
	private String hospId;

	@Schema(description = "查询关键字")
	private String keyword;

}
