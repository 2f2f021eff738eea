/*
 * Request body for paging through customer groups: an optional owner filter wrapping owner
 * userids, a cursor from the previous page, and a limit. limit starts at 1000, the top of its
 * range, so a caller who never sets it still sends the required field.
 */
package np.wx.common.model.param;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 获取客户群列表请求参数
 */
@Data
@Accessors(chain = true)
public class QyGroupListParam implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 群主过滤
     */
    private Filter owner_filter;

    /**
     * 用于分页查询的游标，由上一次调用返回，首次调用不填
     */
    private String cursor;

    /**
     * 分页，预期请求的数据量，取值范围 1 ~ 1000（接口必填）
     */
    private Integer limit = 1000;

    @Data
    @Accessors(chain = true)
    public static class Filter implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * 群主的userid列表，最多100个
         */
        private List<String> userid_list;
    }
}
