/*
 * Filter for paging through users. The page number and size come from the inherited PageParam,
 * which is why equals, hashCode and toString are told to include the superclass fields.
 */
package np.module.base.controller.admin.user.vo.user;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import np.framework.common.pojo.PageParam;

@Schema(description = "管理后台 - 用户分页 Request VO")
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class UserPageReqVO extends PageParam {

    @Schema(description = "用户账号，模糊匹配", example = "admin")
    private String username;

    @Schema(description = "用户昵称，模糊匹配", example = "张三")
    private String nickname;

    @Schema(description = "手机号码，模糊匹配", example = "15601691300")
    private String mobile;

    @Schema(description = "帐号状态（1正常 0停用）", example = "1")
    private Integer validFlag;

    @Schema(description = "所属医院", example = "1024")
    private String hospitalId;

    /**
     * A two-element range, start then end, as in the example that spans a single day.
     */
    @Schema(description = "创建时间", example = "[2022-07-01 00:00:00, 2022-07-01 23:59:59]")
    private LocalDateTime[] createTime;

}
