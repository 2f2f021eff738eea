/*
 * Describes one patient education record: the material and category it came from, its content,
 * audience, method and type, and who gave it, who evaluated it and when. Lombok supplies the
 * accessors, with setters that return this.
 */
package np.module.base.api.record.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Date;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 患者宣教记录 - 响应
 */
@Data
@Accessors(chain = true)
@Schema(description = "患者宣教记录 - 响应")
public class PatientsEduRecordRespDTO {

    @Schema(description = "记录id")
    private String id;

    @Schema(description = "素材id")
    private String materialId;

    @Schema(description = "分类id")
    private Integer classId;

    @Schema(description = "列表id")
    private Integer listId;

    @Schema(description = "宣教内容")
    private String eduContent;

    @Schema(description = "宣教对象")
    private String eduObject;

    @Schema(description = "宣教评价")
    private String eduEvaluate;

    @Schema(description = "宣教方式")
    private String eduMethod;

    @Schema(description = "宣教类型")
    private String eduType;

    @Schema(description = "宣教人")
    private String educator;

    @Schema(description = "评价人")
    private String evaluator;

    /**
     * Both dates use java.util.Date, unlike the LocalDateTime fields of the other record DTOs, so
     * callers that mix the two must convert.
     */
    @Schema(description = "宣教日期")
    private Date eduDate;

    @Schema(description = "评价日期")
    private Date evalDate;
}
