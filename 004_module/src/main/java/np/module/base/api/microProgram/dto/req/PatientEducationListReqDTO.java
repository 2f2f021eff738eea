/*
 * Filter for listing patient education by ward. It combines a ward config, a program, a team and a
 * ward location (code, name and bed) with one free-text keyword, and Lombok supplies chained
 * setters.
 */
package np.module.base.api.microProgram.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 病区患者宣教列表查询 - 请求
 */
@Data
@Accessors(chain = true)
@Schema(description = "病区患者宣教列表查询 - 请求")
public class PatientEducationListReqDTO {

    @Schema(description = "病区配置id")
    private String configId;

    @Schema(description = "微程序id")
    private String programId;

    @Schema(description = "团队id")
    private String teamId;

    @Schema(description = "病区编码")
    private String wardCode;

    @Schema(description = "病区名称")
    private String wardName;

    @Schema(description = "床位号")
    private String bedCode;

    @Schema(description = "关键字（姓名/住院号）")
    private String keyword;

    /**
     * A boxed Boolean, so null is a third state distinct from false, and this class gives null no
     * meaning of its own.
     */
    @Schema(description = "是否隐藏空床")
    private Boolean hideEmptyBed;
}
