/*
 * Carries the filters for a hospital user statistics request: a time window, an interval, member,
 * team and hospital id lists, and two mode codes. Lombok generates accessors, and its setters
 * return the object so calls can be chained.
 */
package np.module.system.controller.admin.hospital.vo.req;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

@Data
@Accessors(chain = true)
public class HospitalUserStatsReqVO implements Serializable {

    @Schema(description = "统计开始时间（日、月、年及自定义）")
    private String startTime;

    @Schema(description = "统计结束时间")
    private String endTime;

    /**
     * The schema names 1 as the default, but no value is assigned here, so an omitted interval
     * stays null.
     */
    @Schema(description = "统计间隔数，默认为1")
    private Integer interval;

    @Schema(description = "统计范围(成员ID、团队ID及全院)")
    private List<String> userIdList;

    @Schema(description = "统计范围(团队ID)")
    private List<String> teamIdList;

    @Schema(description = "统计范围(医院ID)")
    private List<String> hospIdList;

    @Schema(description = "范围统计方式（0=按累计 1=按增量）")
    private String dataType;

    @Schema(description = "成员统计方式（0=按总计 1=按成员）")
    private String type;

}
