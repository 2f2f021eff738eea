package np.wx.dal.dataobject.hospital;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

import np.framework.mybatis.core.dataobject.BaseDO;

/**
 * 系统企业微信账号：企业微信企业、自建应用、回调配置，以及关联的公众号与小程序
 */
@TableName("hospital_corp_account")
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Accessors(chain = true)
public class HospitalCorpAccount extends BaseDO {

    /**
     * 主键
     */
    @TableId
    private String id;

    /**
     * 企业名称
     */
    private String companyName;

    /**
     * 企业ID
     */
    private String corpId;

    /**
     * 自建应用ID
     */
    private String agentId;

    /**
     * 应用Secret
     */
    private String corpSecret;

    /**
     * 回调 Token
     */
    private String token;

    /**
     * 回调 EncodingAESKey
     */
    private String encodingAesKey;

    /**
     * 公众号 appId
     */
    private String wxAppId;

    /**
     * 公众号 secret
     */
    private String wxSecret;

    /**
     * 小程序 appId
     */
    private String miniAppId;

    /**
     * 小程序 secret
     */
    private String miniSecret;

    /**
     * 客户流失通知开关：0-关闭，1-开启
     */
    private String customerChurnNoticeSwitch;
}
