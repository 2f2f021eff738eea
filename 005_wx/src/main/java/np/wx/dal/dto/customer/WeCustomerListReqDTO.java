/*
 * Paged request for the contacts of a set of members. It holds a member id list, a cursor and a
 * page size, and its setters return this for chaining.
 */
package np.wx.dal.dto.customer;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.ToString;
import np.wx.dal.dto.WxBaseDTO;

@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class WeCustomerListReqDTO extends WxBaseDTO {
    /**
     * 成员ID列表
     */
    private List<String> userid_list;
    /**
     * 分页查询游标
     */
    private String cursor;
    /**
     * 返回的最大记录数，默认值100
     */
    private Integer limit = 100;

    public List<String> getUserid_list() {
        return userid_list;
    }

    public String getCursor() {
        return cursor;
    }

    public Integer getLimit() {
        return limit;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show up in this request.
     */
    public WeCustomerListReqDTO setUserid_list(List<String> userid_list) {
        this.userid_list = userid_list;
        return this;
    }

    public WeCustomerListReqDTO setCursor(String cursor) {
        this.cursor = cursor;
        return this;
    }

    /**
     * Passing null replaces the default of 100 with null rather than restoring it. No range check
     * is made.
     */
    public WeCustomerListReqDTO setLimit(Integer limit) {
        this.limit = limit;
        return this;
    }
}
