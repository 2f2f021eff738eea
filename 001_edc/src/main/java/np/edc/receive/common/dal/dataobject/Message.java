package np.edc.receive.common.dal.dataobject;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.Accessors;

import np.edc.receive.common.constant.MsgStatus;

import org.w3c.dom.Document;

/**
 * 消息实体对象，对应表RECEIVE_MESSAGE
 */
@Getter
@Setter
@Builder
@TableName(value = "RECEIVE_MESSAGE")
@AllArgsConstructor
@NoArgsConstructor
@Accessors(chain = true)
public class Message {

    /**
     * 主键Id
     */
    @TableId
    private String id;

    /**
     * 消息键值
     */
    @TableField(value = "MSG_KEY")
    private String msgKey;

    /**
     * 推送消息代码
     */
    @TableField(value = "PUSH_MSG_CODE")
    private String pushMsgCode;

    /**
     * 消息内容
     */
    @TableField(value = "MSG_CONTENT")
    private String msgContent;

    /**
     * 消息状态
     */
    @TableField(value = "STATUS")
    private MsgStatus msgStatus;

    /**
     * 消息状态文本
     */
    @TableField(value = "STATUS_TEXT")
    private String msgStatusText;

    /**
     * 记录日期
     */
    @TableField(value = "RECORD_TIME")
    private Date recordTime;

    /**
     * 所属厂商
     */
    @TableField(exist = false)
    private String vendor;

    /**
     * 消息代码
     */
    @TableField(exist = false)
    private String msgCode;

    /**
     * 消息内容文档结构
     */
    @TableField(exist = false)
    private Document msgDoc;

}
