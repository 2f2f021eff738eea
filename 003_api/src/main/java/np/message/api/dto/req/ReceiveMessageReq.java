package np.message.api.dto.req;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 收件箱接口条件类
 */
@Accessors(chain =true)
@Data
public class ReceiveMessageReq {
    private String receiver;//接收人
    private String receiverName;//接收人名字
    private String messageLevel;//消息等级 0：普通 1：紧急 2：重要 包含逻辑是0=普通,1:紧急,2:重要,3:提醒
    private Long messageId;//消息ID
    private String isRead;//是否已读(0:否 1:是)
    private String isCollect;//是否收藏(0:否 1:是)
    private String isDelete;//是否删除(0:否 1:是)
    private String enable;//是否有效:0否 1是
    private String filterStartTime;//过滤开始时间
    private String filterEndTime;//过滤结束时间
    private String filterValue;//过滤名字 查询名字或者标题

    private int pageNum;

    private int pageSize;

    private String firstCatg;//一级行业代码
    private String secondCatg;//二级行业代码

    private Long lastMessageId;//上一次请求的最后一条数据ID
}
