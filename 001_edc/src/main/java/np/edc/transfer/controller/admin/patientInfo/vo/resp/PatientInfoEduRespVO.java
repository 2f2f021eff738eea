/*
 * Carries one health-education entry for a patient as returned to clients. Lombok generates the
 * accessors, chainable setters that return this, and both no-argument and all-argument
 * constructors.
 */
package np.edc.transfer.controller.admin.patientInfo.vo.resp;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;
import lombok.experimental.Accessors;

@ToString(callSuper = true)
@Data
@Accessors(chain = true)
@AllArgsConstructor
@NoArgsConstructor
@Schema(description = "数据转换层 - 患者信息宣教护理 Response VO")
public class PatientInfoEduRespVO {

    @Schema(description = "宣教文章ID")
    private String id;

    @Schema(description = "推送课程ID")
    private Integer classId;

    @Schema(description = "评估单列表ID")
    private Integer listId;

    @Schema(description = "宣教文章标题名称")
    private String eduContent;

    @Schema(description = "教育对象")
    private String eduObject;

    @Schema(description = "教育评估方式，0=能理解 1=会演示 2=需强化，多个以丨分隔")
    private String eduEvaluate;

    @Schema(description = "教育方法，0=口述 1=书面 2=在线 3=示范，多种以丨分隔")
    private String eduMethod;

    @Schema(description = "宣教分类")
    private String eduType;

    @Schema(description = "发送者")
    private String educator;

    @Schema(description = "评估者")
    private String evaluator;

    /**
     * Jackson writes and parses this date as yyyy-MM-dd HH:mm:ss in GMT+8, so an instant of 16:30
     * UTC on one day appears as 00:30 on the following day.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    @Schema(description = "发送时间")
    private Date eduDate;

    /**
     * Uses the same pattern and zone as eduDate, so send and receive times stay comparable as
     * text.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    @Schema(description = "接收时间")
    private Date evalDate;

}
