/*
 * Request body for creating or updating a group-chat join QR code: a blank configId means create,
 * and a filled one updates that config.
 */
package np.wx.api.dto.chat;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 客户群「加入群聊」活码 新增 / 修改 入参
 */
@Data
@Accessors(chain = true)
@Schema(description = "群活码请求")
public class ChatJoinWayReqDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "活码配置id，为空时新增")
    private String configId;

    /**
     * Integer codes use boxed types, so an unset value stays null rather than 0.
     */
    @Schema(description = "场景：1-群的小程序插件，2-群的二维码插件")
    private Integer scene;

    @Schema(description = "备注")
    private String remark;

    /**
     * autoPrefixName and autoStartNum describe the groups that are created when this flag is 1.
     */
    @Schema(description = "群满后是否自动新建群：0-否，1-是")
    private Integer autoCreate;

    @Schema(description = "自动建群的群名前缀")
    private String autoPrefixName;

    @Schema(description = "自动建群的群起始序号")
    private Integer autoStartNum;

    @Schema(description = "使用该配置的客户群ID列表")
    private List<String> chatIdList;

    @Schema(description = "企业自定义的 state 参数")
    private String state;
}
