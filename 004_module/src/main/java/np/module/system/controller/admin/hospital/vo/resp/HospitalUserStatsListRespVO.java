/*
 * Response payload that groups member statistics into three lists of per-member rows, one for each
 * metric: total tasks, executed tasks and task completion rate. Lombok supplies the accessors,
 * builder and chainable setters.
 */
package np.module.system.controller.admin.hospital.vo.resp;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Builder;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

/**
 *  成员统计
 */
@Data
@Builder
@Accessors(chain = true)
public class HospitalUserStatsListRespVO implements Serializable {


    @Schema(description = "按任务总数")
    private List<HospitalUserStatsRespVO> toDoTotalCntList;



    @Schema(description = "按任务执行数")
    private List<HospitalUserStatsRespVO> toDoExecuteCntList;



    @Schema(description = "按任务完成率")
    private List<HospitalUserStatsRespVO> todoFinishRateList;



}
