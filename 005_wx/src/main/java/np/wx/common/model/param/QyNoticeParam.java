/*
 * Holds the recipients, application id and text body of a notice message, with optional flags for
 * confidentiality, id translation and duplicate checking; Lombok generates getters, equals,
 * toString and setters that return this.
 */
package np.wx.common.model.param;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class QyNoticeParam implements Serializable {

    //员工ID列表，多个接收者用‘|’分隔
    private String touser;
    //部门ID列表，多个接收者用‘|’分隔
    private String toparty;
    //标签ID列表,多个接收者用‘|’分隔
    private String totag;
    /**
     * Defaults to text, the only body type this class carries, through the nested Text object.
     */
    private String msgtype = "text";
    //企业应用id,整型,可在应用的设置页面查看
    private String agentid;
    @Data
    @Accessors(chain = true)
    public static class Text {
        //消息内容,最长不超过2048个字节,注意:主页型应用推送的文本消息在微信端最多只显示20个字(包含中英文)
        private String content;
    }
    private Text text;
    //表示是否是保密消息，0表示否，1表示是，默认0
    private Integer safe;
    //表示是否开启id转译，0表示否，1表示是，默认0。仅第三方应用需要用到，企业自建应用可以忽略
    private Integer enable_id_trans;
    //表示是否开启重复消息检查，0表示否，1表示是，默认0
    private Integer enable_duplicate_check;
    //表示是否重复消息检查的时间间隔，默认1800s，最大不超过4小时
    private Integer duplicate_check_interval;
}
