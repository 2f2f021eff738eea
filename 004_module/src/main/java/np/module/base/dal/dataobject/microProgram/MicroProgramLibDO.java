package np.module.base.dal.dataobject.microProgram;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;

/**
 * 小程序库，DO： 用于对应数据库对象
 *
 */
@TableName("micro_program_lib")
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Accessors(chain = true)
public class MicroProgramLibDO extends BaseDO {
    /**
     * 主键id
     */
    @TableId
    private String id;

    /**
     * 应用名称
     */
    private String programName;

    /**
     * 应用场景
     */
    private String programSceneType;

    /**
     * 应用封面Id
     */
    private String programCoverId;

    /**
     * 应用封面对应地址
     */
    private String programCoverUrl;

    /**
     * 应用描述
     */
    private String programDesc;

    /**
     * 接入协议
     */
    private String accessType;

    /**
     * 患者认证判断类
     */
    private String patientServiceType;

    /**
     * 微信小程序的id值
     */
    private String mpId;

    /**
     * 微信小程序跳转的url地址
     */
    private String programUrl;

    /**
     * APP端 登录
     */
    private String appLoginUrl;

    /**
     * 微信登录
     */
    private String loginUrl;

    /**
     * 小程序对应的服务类型
     */
    private String programServiceType;
}
