/*
 * Request parameters for listing customer groups: status filter, owner filter, and cursor paging
 * whose limit defaults to 1000, the top of its allowed range. Chained setters return the object,
 * and equality also compares the inherited base fields.
 */
package np.wx.dal.dto.chat;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;
import np.wx.dal.dto.WxBaseDTO;

/**
 * 获取客户群列表 入参
 *
 */
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
public class WeChatListReqDTO extends WxBaseDTO {

    /**
     * 客户群跟进状态过滤。0 - 所有列表(即不过滤) 1 - 离职待继承 2 - 离职继承中 3 - 离职继承完成 默认为0
     */
    private String status_filter;

    /**
     * 用于分页查询的游标，字符串类型，由上一次调用返回，首次调用不填
     */
    private String cursor;

    /**
     * 分页，预期请求的数据量，取值范围 1 ~ 1000
     */
    private Integer limit = 1000;

    /**
     * 群主过滤。如果不填，表示获取应用可见范围内全部群主的数据（但是不建议这么用，如果可见范围人数超过1000人，为了防止数据包过大，会报错 81017)
     */
    private WeChatOwnerFilter owner_filter;

    /**
     * Wraps the owner user ID list; its chained setters return the filter itself, so it can be
     * built inline.
     */
    @Data
    @Accessors(chain = true)
    public static class WeChatOwnerFilter {
        /**
         * 用户ID列表。最多100个
         */
        private List<String> userid_list;

    }

}
