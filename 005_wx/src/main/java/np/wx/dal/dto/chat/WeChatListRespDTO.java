package np.wx.dal.dto.chat;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;
import np.wx.api.dto.WxResultDTO;

/**
 * 获取客户群列表 出参
 *
 */
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
public class WeChatListRespDTO extends WxResultDTO {

    /**
     * 客户群ID列表
     */
    private List<WeChatListDTO> group_chat_list;

}
