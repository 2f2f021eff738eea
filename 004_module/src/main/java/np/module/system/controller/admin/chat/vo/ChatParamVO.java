/*
 * Carries filters, sorting choices and paging for chat queries, taking its paging fields from
 * PageParam. Lombok generates getters, setters that return this so calls can be chained, a
 * builder, and equals, hashCode and toString that also cover PageParam's state. The builder covers
 * only the fields declared here, so inherited paging values are set afterwards through setters.
 */
package np.module.system.controller.admin.chat.vo;

import java.time.LocalDateTime;
import java.util.List;

import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.framework.common.pojo.PageParam;

/**
 * 聊天查询参数
 */
@Builder
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Accessors(chain = true)
public class ChatParamVO extends PageParam {

    /**
     * 聊天ID
     */
    private String id;

    /**
     * 聊天组id
     */
    private String teamId;

    /**
     * 关键字
     */
    private String keywords;

    /**
     * 状态
     */
    private String status;

    /**
     * 多个id列表
     */
    private List<String> idList;

    /**
     * 聊天组id列表
     */
    private List<String> teamIdList;

    /**
     * 关键字组id列表
     */
    private List<String> keywordsGroupIdList;
    
    /**
     * 排序 column
     **/
    private String sortField;
    
    /**
     * 排序方向
     */
    private String sortOrder;

    /**
     * 创建时间区间查找
     */
    private LocalDateTime createStartTime;

    /**
     * Upper end of the creation-time range that starts at createStartTime; as an object field it
     * can be null, so either end may be left unset.
     */
    private LocalDateTime createEndTime;

    /**
     * 聊天组最小成员数量
     */
    private Integer minMemberNum;

    /**
     * 聊天组最大成员数量
     */
    private Integer maxMemberNum;

    /**
     * 群组id
     */
    private String groupId;

    /**
     * 房主id
     */
    private String ownerId;

}
