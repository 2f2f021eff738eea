/*
 * Per-member statistics row holding task totals, executed tasks, message and chat counts, new
 * contacts, completion rate and display details such as avatar, name and department. Lombok
 * generates both constructors, the accessors, a builder and setters that return this for chaining.
 */
package np.module.system.controller.admin.hospital.vo.resp;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.Date;

/**
 *  成员统计
 */
@NoArgsConstructor
@AllArgsConstructor
@Data
@Builder
@Accessors(chain = true)
public class HospitalUserStatsRespVO implements Serializable {

    /**
     * A fixed serialization version keeps serialized rows compatible when this class is
     * recompiled.
     */
    private static final long serialVersionUID = 1L;

    @Schema(description = "成员ID")
    private String userId;


    @Schema(description = "任务总数")
    private Integer todoTotalCnt;


    @Schema(description = "任务执行数")
    private Integer todoExecuteCnt;


    @Schema(description = "消息数")
    private Integer messageCnt;


    @Schema(description = "聊天数")
    private Integer chatCnt;


    @Schema(description = "新增客户数")
    private Integer newContactCnt;


    /**
     * Jackson writes this date as year-month-day hour:minute:second text in the GMT+8 zone rather
     * than as a numeric timestamp.
     */
    @Schema(description = "统计时间")
    @JsonFormat(
            pattern = "yyyy-MM-dd HH:mm:ss",
            timezone = "GMT+8"
    )
    private Date statisticTime;


    @Schema(description = "任务完成率")
    private Double todoFinishRate;

    @Schema(description = "成员头像")
    private String avatar;

    @Schema(description = "成员姓名")
    private String name;

    @Schema(description = "成员部门")
    private String deptName;
}
