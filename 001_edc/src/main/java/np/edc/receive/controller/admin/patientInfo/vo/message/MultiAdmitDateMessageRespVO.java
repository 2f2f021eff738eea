/*
 * Carries one patient's admission and discharge time as a chainable response object; Jackson
 * writes both dates as "yyyy-MM-dd HH:mm:ss" text, with admitDate rendered in GMT+8 while
 * dischargeDate names no time zone here.
 */
package np.edc.receive.controller.admin.patientInfo.vo.message;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Date;

import lombok.Data;
import lombok.experimental.Accessors;

@Schema(description = "多次入院日期信息响应对象")
@Data
@Accessors(chain = true)
public class MultiAdmitDateMessageRespVO {

    @Schema(description = "患者ID")
    private String patientId;
    @Schema(description = "患者姓名")
    private String patientName;
    @Schema(description = "入院日期")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date admitDate;
    @Schema(description = "出院日期")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date dischargeDate;
}
