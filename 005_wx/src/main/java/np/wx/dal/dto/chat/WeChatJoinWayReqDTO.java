/*
 * Describes a join-way configuration for group chats: an id, a scene, a remark, the automatic
 * new-room settings, the chat ids it covers, a state value and a QR code. It extends WxBaseDTO,
 * and Lombok's toString, equals and hashCode cover both the inherited fields and these. Each
 * setter returns the same instance, so a request can be built in one chained expression.
 */
package np.wx.dal.dto.chat;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.ToString;
import np.wx.dal.dto.WxBaseDTO;

/**
 * DTO for group chat join way configuration of wechat open api
 */
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
public class WeChatJoinWayReqDTO extends WxBaseDTO {
    private String config_id;
    /**
     * This is a wrapped Integer, so a scene that is never set stays null instead of becoming zero.
     */
    private Integer scene;


    /**
     * 备注
     */
    private String remark;

    /**
     * 是否开启“群满自动新建群”功能。
     * 0：不开启
     * 1：开启
     */
    private Integer auto_create_room;
    /**
     * “群满自动新建群”对应的群聊名前缀。
     */
    private String room_base_name;
    /**
     * 自动新建群的起始序号。
     */
    private Integer room_base_id;
    /**
     * 配置的群聊ID列表。
     */
    private List<String> chat_id_list;
    /**
     * 企业自定义的state参数，用于区分不同的添加渠道
     */
    private String state;

    /**
     * 二维码链接
     */
    private String qr_code;

    public String getConfig_id() {
        return config_id;
    }

    public Integer getScene() {
        return scene;
    }

    public String getRemark() {
        return remark;
    }

    public Integer getAuto_create_room() {
        return auto_create_room;
    }

    public String getRoom_base_name() {
        return room_base_name;
    }

    public Integer getRoom_base_id() {
        return room_base_id;
    }

    public List<String> getChat_id_list() {
        return chat_id_list;
    }

    public String getState() {
        return state;
    }

    public String getQr_code() {
        return qr_code;
    }

    public WeChatJoinWayReqDTO setConfig_id(String config_id) {
        this.config_id = config_id;
        return this;
    }

    public WeChatJoinWayReqDTO setScene(Integer scene) {
        this.scene = scene;
        return this;
    }

    public WeChatJoinWayReqDTO setRemark(String remark) {
        this.remark = remark;
        return this;
    }

    /**
     * Nothing here checks that the value is 0 or 1, or that room_base_name and room_base_id are
     * set when it is 1; any Integer, including null, is stored as given.
     */
    public WeChatJoinWayReqDTO setAuto_create_room(Integer auto_create_room) {
        this.auto_create_room = auto_create_room;
        return this;
    }

    public WeChatJoinWayReqDTO setRoom_base_name(String room_base_name) {
        this.room_base_name = room_base_name;
        return this;
    }

    public WeChatJoinWayReqDTO setRoom_base_id(Integer room_base_id) {
        this.room_base_id = room_base_id;
        return this;
    }

    /**
     * The given list reference itself is kept, so changes the caller makes to it afterwards are
     * visible through getChat_id_list.
     */
    public WeChatJoinWayReqDTO setChat_id_list(List<String> chat_id_list) {
        this.chat_id_list = chat_id_list;
        return this;
    }

    public WeChatJoinWayReqDTO setState(String state) {
        this.state = state;
        return this;
    }

    public WeChatJoinWayReqDTO setQr_code(String qr_code) {
        this.qr_code = qr_code;
        return this;
    }
}
