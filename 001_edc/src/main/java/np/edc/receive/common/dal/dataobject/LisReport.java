/*
 * Maps rows of the V_NOON_INPATIENT_LIS view, one lab report header per row keyed by reportId.
 * Each report links to a patient visit through patientId, series and admissionId. The detail lines
 * are not a column and are attached separately.
 */
package np.edc.receive.common.dal.dataobject;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.Accessors;

@TableName("V_NOON_INPATIENT_LIS")
@Builder
@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
@Accessors(chain = true)
public class LisReport {
    @TableId
    private String reportId;
    @TableField(value = "patient_id")
    private String patientId;
    @TableField(value = "series")
    private int series;
    @TableField(value = "admission_id")
    private String admissionId;
    @TableField(value = "report_name")
    private String reportName;
    @TableField(value = "report_date")
    private Date reportDate;
    @TableField(value = "reporter_name")
    private String reporterName;
    @TableField(value = "report_code")
    private String reportCode;
    /**
     * Not loaded from the view. The no-args constructor and the builder leave it null until a
     * caller sets it, so readers must allow for null.
     */
    @TableField(exist = false)
    private List<LisReportDetail> detailList;
}
