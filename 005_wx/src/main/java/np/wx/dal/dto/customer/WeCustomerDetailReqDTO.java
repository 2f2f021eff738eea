/*
 * Request for one external contact's details, with a paging cursor for later pages. Setters return
 * this for chaining, and equality and toString include the inherited fields.
 */
package np.wx.dal.dto.customer;

import lombok.EqualsAndHashCode;
import lombok.ToString;
import np.wx.dal.dto.WxBaseDTO;

@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class WeCustomerDetailReqDTO extends WxBaseDTO {
    /**
     * 企业和第三方联系人的唯一标识
     */
    private String externalUserid;
    /**
     * 分页查询游标
     */
    private String cursor;

    public String getExternalUserid() {
        return externalUserid;
    }

    public String getCursor() {
        return cursor;
    }

    public WeCustomerDetailReqDTO setExternalUserid(String externalUserid) {
        this.externalUserid = externalUserid;
        return this;
    }

    /**
     * The cursor is stored as given. This object never advances or clears it between pages.
     */
    public WeCustomerDetailReqDTO setCursor(String cursor) {
        this.cursor = cursor;
        return this;
    }
}
