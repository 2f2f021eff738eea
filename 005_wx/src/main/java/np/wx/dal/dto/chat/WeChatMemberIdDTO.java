package np.wx.dal.dto.chat;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 微信客户群 成员ID DTO
 *
 */
@Data
@Accessors(chain = true)
public class WeChatMemberIdDTO implements Serializable {

    /**
     * 邀请者的userid。内部成员以userid的明文形式返回；外部联系人以userid密文形式返回，如果要对部分外部联系人进行识别，请调用《userid转换openid nameid接口》接口
     */
    private String userid;

}
