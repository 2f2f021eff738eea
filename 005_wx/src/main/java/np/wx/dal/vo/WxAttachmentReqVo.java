package np.wx.dal.vo;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;
import np.wx.dal.dataobject.hospital.HospitalOrgDO;
import np.module.base.dal.dataobject.hospital.HospitalUserDO;
import np.wx.dal.dataobject.scene.SceneDO;

/**
 * 微信附件发送请求正文
 */
@Data
@Accessors(chain = true)
public class WxAttachmentReqVo implements Serializable {

    /**
     * 素材ID集合
     */
    private List<String> materialIds;

    /**
     * 场景信息
     */
    private SceneDO sceneDO;

    /**
     * 机构信息
     */
    private HospitalOrgDO orgInfo;

    /**
     * 患者微信号
     */
    private String patientWxUserId;

    /**
     * 患者ID
     */
    private String patientId;

    /**
     * 发送企微消息的成员信息
     */
    private HospitalUserDO userDO;

    /**
     * 欢迎语短链
     */
    private String welcomeLink;

    /**
     * 欢迎语appid链接
     */
    private String welcomeAppLink;

    /**
     * 是否是欢迎语
     */
    private boolean isWelcome;

    /**
     * 发送时间
     */
    private LocalDateTime sendTime;

    /**
     * 事件ID
     */
    private String eventId;

    /**
     * 是否关联过朋友圈
     */
    private Boolean momentFlag;

}
