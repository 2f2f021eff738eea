/*
 * Response item for a patient push block; it adds the blocked feature, who added it and when, to
 * the fields it inherits from PatientBlacklistInfoVO, and Lombok includes those inherited fields
 * in equals, hashCode and toString.
 */
package np.module.system.controller.admin.patient.vo.resp;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;
import lombok.experimental.Accessors;

import np.module.system.controller.admin.patient.vo.PatientBlacklistInfoVO;

@Schema(description = "客户中心模块 - 计划 - 推送屏蔽 - 患者屏蔽对象")
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Accessors(chain = true)
@NoArgsConstructor
public class PatientsBlacklistRespVO extends PatientBlacklistInfoVO {

    @Schema(description = "屏蔽功能点, 宣教=ARTICLE,随访=SUI_FANG,量表=SHEET,满意度=SATISFACTION")
    private String sourceType;

    @Schema(description = "添加人")
    private String creator;


    /**
     * Written to JSON as a date only, in GMT+8, so the time of day is dropped from the output.
     */
    @Schema(description = "添加时间")
    @JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
    private Date createTime;


}
