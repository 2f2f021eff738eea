/*
 * Statistics request that names staff by a user id list, a department id list, or both, plus a
 * start and end time. Each setter returns this, so a request can be built in one chained
 * expression. Equality and toString also cover the inherited fields.
 */
package np.wx.dal.dto.customer;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.ToString;
import np.wx.api.dto.WeBaseDTO;

/**
 * 统计
 */
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class WeCustomerCountReqDTO extends WeBaseDTO {
    /**
     * 企业服务人员的UserID列表
     */
    private List<String> userid;
    /**
     * 企业服务人员的所在部门ID列表
     */
    private List<String> partyid;
    /**
     * 数据起始时间
     */
    private Long start_time;
    /**
     * 数据结束时间
     */
    private Long end_time;

    public List<String> getUserid() {
        return userid;
    }

    public List<String> getPartyid() {
        return partyid;
    }

    /**
     * Returns the boxed value, so it is null when never set. Unboxing it to long would then throw.
     */
    public Long getStart_time() {
        return start_time;
    }

    public Long getEnd_time() {
        return end_time;
    }

    public WeCustomerCountReqDTO setUserid(List<String> userid) {
        this.userid = userid;
        return this;
    }

    public WeCustomerCountReqDTO setPartyid(List<String> partyid) {
        this.partyid = partyid;
        return this;
    }

    /**
     * Stored as given. No check is made that the start comes before the end.
     */
    public WeCustomerCountReqDTO setStart_time(Long start_time) {
        this.start_time = start_time;
        return this;
    }

    public WeCustomerCountReqDTO setEnd_time(Long end_time) {
        this.end_time = end_time;
        return this;
    }
}
