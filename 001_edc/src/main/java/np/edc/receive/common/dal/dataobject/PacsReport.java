package np.edc.receive.common.dal.dataobject;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * PACS报告的实体对象，对应表V_NOON_INPATIENT_PACS
 */
@Getter
@Setter
@Builder
@TableName(value = "V_NOON_INPATIENT_PACS")
@AllArgsConstructor
@NoArgsConstructor
@Accessors(chain = true)
public class PacsReport {

    /**
     * 记录ID
     */
    @TableId
    private String reportId;

    /**
     * 患者ID
     */
    @TableField(value = "patient_id")
    private String patientId;
    /**
     * 序号
     */
    @TableField(value = "series")
    private int series;

    /**
     * 住院号
     */
    @TableField(value = "admission_id")
    private String admissionId;

    /**
     * 报告名称
     */
    @TableField(value = "report_name")
    private String reportName;

    /**
     * 报告时间
     */
    @TableField(value = "pacs_report_time")
    private Date pacsReportTime;

    /**
     * 报告医师
     */
    @TableField(value = "pacs_report_doctor")
    private String pacsReportDoctor;

    /**
     * 检查结果
     */
    @TableField(value = "pacs_test_results")
    private String pacsTestResults;

    /**
     * 诊断提示
     */
    @TableField(value = "pacs_doctor_results")
    private String pacsDoctorResults;

    /**
     * 申请时间
     */
    @TableField(value = "request_time")
    private Date requestTime;

    /**
     * 申请医师
     */
    @TableField(value = "requester_name")
    private String requesterName;

    /**
     * detail字段
     */
    @TableField(value = "detail")
    private String detail;


}
