/*
 * Flat, serializable row that the to-do paging methods return for one work item. Lombok generates
 * the chained setters, equals, hashCode and toString. The service fills each field from the
 * matching UserWork column except title, so title stays null on that path.
 */
package np.wx.msg.work.model.result;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

import np.wx.msg.work.enums.WorkEventStatusEnum;
import np.wx.msg.work.enums.WorkStatusEnum;
import np.wx.msg.work.enums.WorkTypeEnum;

/**
 * 待办事项页码结果
 *
 */
@Data
@Accessors(chain = true)
@EqualsAndHashCode
@ToString
public class WorkPageResult implements Serializable {

    /**
     * 类别
     */
    private WorkTypeEnum workType;
    /**
     * 标题
     */
    private String title;
    /**
     * Id of the record the work item points at; for MESSAGE items it is the message id.
     */
    private Integer referId;
    /**
     * 接收人
     */
    private String currentUserId;
    /**
     * 待办事项状态
     */
    private WorkStatusEnum workStatus;
    /**
     * 事件状态
     */
    private WorkEventStatusEnum eventStatus;
    /**
     * 事项创建时间：申请/预警通知等
     */
    private Date workTime;
    /**
     * 申请人
     */
    private String fromUser;
    /**
     * 创建人ID
     */
    private String creator;
}
