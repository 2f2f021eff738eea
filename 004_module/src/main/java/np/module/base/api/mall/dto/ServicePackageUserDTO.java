/*
 * Describes who may deliver a service package, either one member or a whole team, and the price
 * charged for that choice, along with display data for listing them. The type string decides
 * whether userId or teamId is the meaningful id. Setters are chained.
 */
package np.module.base.api.mall.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import java.math.BigDecimal;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

import np.module.base.api.hospital.dto.resp.HospitalEnumRespDTO;

/**
 * 服务包可使用人员（成员或团队）及价格
 */
@Data
@Accessors(chain = true)
@Schema(description = "服务包可使用人员")
public class ServicePackageUserDTO {

    @Schema(description = "记录id")
    private String id;

    @Schema(description = "服务包id")
    private String packageId;

    @Schema(description = "成员id（类型为成员时）")
    private String userId;

    @Schema(description = "团队id（类型为团队时）")
    private String teamId;

    @Schema(description = "类型，见 ServicePackageUserTypeEnum")
    private String type;

    /**
     * The price is an exact BigDecimal. Compare prices with compareTo, because equals also weighs
     * scale, so 1.0 and 1.00 are not equal under equals.
     */
    @Schema(description = "价格")
    private BigDecimal price;

    @Schema(description = "排序")
    private Integer sort;

    @Schema(description = "成员名称")
    private String userName;

    @Schema(description = "成员职务")
    private String position;

    @Schema(description = "成员头像")
    private String userAvatar;

    @Schema(description = "团队名称（类型为团队时）")
    private String teamName;

    /**
     * This lists the member's teams, which is separate from teamName, the single name used for
     * team-type rows.
     */
    @Schema(description = "成员所在团队")
    private List<HospitalEnumRespDTO> teamList;
}
