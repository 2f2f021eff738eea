package np.wx.common.model.param;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.wx.common.model.param.template.QyApplyApprover;
import np.wx.common.model.param.template.QyApplyData;
import np.wx.common.model.param.template.QyApplySummary;

/**
 * 提交审批申请传参
 */
@Data
@ToString
@Accessors(chain = true)
public class QyApplyEventParam implements Serializable {

    /**
     * 申请人userid
     */
    private String creator_userid;

    /**
     * 审批模板id
     */
    private String template_id;

    /**
     * 审批人模式
     */
    private Integer use_template_approver;

    /**
     * 审批流程信息
     */
    private List<QyApplyApprover> approver;

    /**
     * 抄送人
     */
    private List<String> notifyer;

    /**
     * 抄送方式
     */
    private Integer notify_type;

    /**
     * 审批申请数据
     */
    private QyApplyData apply_data;

    /**
     * 摘要
     */
    private List<QyApplySummary> summary_list;
}
