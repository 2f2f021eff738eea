/*
 * Chainable request body for batch customer details: member userids plus cursor and limit for
 * paging, where each call passes back the cursor returned by the previous one.
 */
package np.wx.common.model.param;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 批量获取客户详情请求参数
 */
@Data
@Accessors(chain = true)
public class QyExternalDetailParam implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 企业成员的userid列表，最多支持100个
     */
    private List<String> userid_list;

    /**
     * 用于分页查询的游标，由上一次调用返回，首次调用可不填
     */
    private String cursor;

    /**
     * 返回的最大记录数，最大值100
     */
    private Integer limit;
}
