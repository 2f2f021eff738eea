/*
 * Query criteria for hospital staff by ids, WeChat Work ids, a fuzzy name and hospital. @Builder
 * needs an all-args constructor, and because @NoArgsConstructor is also declared, Lombok would not
 * generate one on its own, so @AllArgsConstructor supplies it.
 */
package np.module.base.api.hospital.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 医院员工 查询条件
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Schema(description = "医院员工查询 - 请求")
public class HospitalUserReqDTO {

    @Schema(description = "员工id列表")
    private List<String> userIdList;

    @Schema(description = "员工企业微信id列表")
    private List<String> wechatIdList;

    @Schema(description = "员工名称（模糊）")
    private String userName;

    @Schema(description = "医院id")
    private String hospId;
}
