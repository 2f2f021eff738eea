/*
 * Paged search of the logged-in member's WeChat customers by one keyword matched against nickname
 * or name; the PageParam fields count in equals and hashCode.
 */
package np.module.base.api.patient.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

import np.framework.common.pojo.PageParam;

/**
 * 登录成员的微信客户分页查询
 */
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@Schema(description = "微信客户分页查询 - 请求")
public class PatientWxUsersReqDTO extends PageParam {

    @Schema(description = "检索关键字（微信昵称、姓名）")
    private String keywords;
}
