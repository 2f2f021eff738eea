package np.edc.receive.common.dal.dataobject;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * LIS报告明细的实体对象，对应表V_NOON_INPATIENT_LIS_DETAIL
 */
@Getter
@Setter
@Builder
@TableName(value = "V_NOON_INPATIENT_LIS_DETAIL")
@AllArgsConstructor
@NoArgsConstructor
@Accessors(chain = true)
public class LisReportDetail {

    /**
     * 记录ID
     */
    @TableId
    private String itemId;

    /**
     * 报告ID
     */
    @TableField(value = "report_id")
    private String reportId;

    /**
     * 检验项目
     */
    @TableField(value = "item_name")
    private String itemName;

    /**
     * 报告明细
     */
    @TableField(value = "report_details")
    private String reportDetails;

    /**
     * 高值
     */
    @TableField(value = "high_value")
    private String highValue;

    /**
     * 低值
     */
    @TableField(value = "low_value")
    private String lowValue;

    /**
     * 检验参考值
     */
    @TableField(value = "item_reference")
    private String itemReference;

    /**
     * 异常标志
     */
    @TableField(value = "exception_flag")
    private String exceptionFlag;

    /**
     * 备注
     */
    @TableField(value = "remark")
    private String remark;

    /**
     * 单位
     */
    @TableField(value = "unit")
    private String unit;
}
