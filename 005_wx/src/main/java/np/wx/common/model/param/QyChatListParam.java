package np.wx.common.model.param;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * 获取客户群列表传参
 */
@Data
@ToString
@Accessors(chain = true)
public class QyChatListParam implements Serializable {

    /**
     * 客户群跟进状态过滤
     */
    private String status_filter;

    /**
     * 用于分页查询的游标
     */
    private String cursor;

    /**
     * 分页，预期请求的数据量
     */
    private String limit;

    /**
     * 群主过滤
     */
    private OwnerFilter owner_filter;

    /**
     * 群主过滤
     */
    @Data
    @Accessors(chain = true)
    public static class OwnerFilter {
        /**
         * 用户ID列表
         */
        private List<String> userid_list;
    }
}
