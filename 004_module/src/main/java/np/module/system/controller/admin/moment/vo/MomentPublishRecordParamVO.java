/*
 * Carries paging plus filters for querying moment publish records: a moment id, a forwarded moment
 * id, a list of ids, a status string and the wxMomentIdIsNotNull flag. Because of callSuper,
 * equals, hashCode and toString include the inherited PageParam fields. Lombok skips a setter
 * whose name is already declared, so the hand-written setters below are the ones used, and each
 * returns this so a query can be built in one chained expression.
 */
package np.module.system.controller.admin.moment.vo;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import np.framework.common.pojo.PageParam;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class MomentPublishRecordParamVO extends PageParam {

    /**
     * 朋友圈id
     */
    private String momentId;

    /**
     * 转发的朋友圈id
     */
    private String forwardMomentId;

    /**
     * 多个朋友圈id
     */
    private List<String> momentIdList;

    /**
     * 任务状态
     */
    private String status;

    /**
     * 微信朋友圈id是否不为空
     */
    private Boolean wxMomentIdIsNotNull;

    public MomentPublishRecordParamVO setMomentId(String momentId) {
        this.momentId = momentId;
        return this;
    }

    public MomentPublishRecordParamVO setForwardMomentId(String forwardMomentId) {
        this.forwardMomentId = forwardMomentId;
        return this;
    }

    public MomentPublishRecordParamVO setMomentIdList(List<String> momentIdList) {
        this.momentIdList = momentIdList;
        return this;
    }

    public MomentPublishRecordParamVO setStatus(String status) {
        this.status = status;
        return this;
    }

    /**
     * Being a Boolean wrapper, the flag can be null, and null is distinct from false.
     */
    public MomentPublishRecordParamVO setWxMomentIdIsNotNull(Boolean wxMomentIdIsNotNull) {
        this.wxMomentIdIsNotNull = wxMomentIdIsNotNull;
        return this;
    }
}
