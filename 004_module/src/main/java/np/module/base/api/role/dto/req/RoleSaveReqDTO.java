/*
 * Request to create or update a role together with its permission codes; per the schema, an empty
 * id means create.
 */
package np.module.base.api.role.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@Schema(description = "角色保存/修改 - 请求")
public class RoleSaveReqDTO {

    @Schema(description = "角色id，为空时新增")
    private String id;

    @Schema(description = "角色名称")
    private String roleName;

    /**
     * roleType and type are separate fields: the first is a String category and the second an
     * Integer.
     */
    @Schema(description = "角色类别")
    private String roleType;

    @Schema(description = "编码")
    private String code;

    @Schema(description = "类型")
    private Integer type;

    @Schema(description = "排序")
    private Integer sort;

    /**
     * status is an Integer code for enabled or disabled, and this class does not fix which number
     * means which.
     */
    @Schema(description = "状态：启用/停用")
    private Integer status;

    @Schema(description = "医院id")
    private String hospId;

    @Schema(description = "备注")
    private String remark;

    @Schema(description = "权限编码列表")
    private List<String> authCodes;
}
