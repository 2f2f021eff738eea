/*
 * Unchecked exception carrying the context for resending a failed welcome message: organization,
 * state, patient WeChat user id, welcome code, send time, user record, patient id, retry count and
 * the original cause. Every field is final, set once in the constructor and read only through
 * getters, so the retry count on an instance never changes.
 */
package np.wx.core.exception;

import java.time.LocalDateTime;

import np.wx.dal.dataobject.hospital.HospitalOrgDO;
import np.module.base.dal.dataobject.hospital.HospitalUserDO;

/**
 * 欢迎语发送失败重试异常
 */
public class WelcomeMsgRetryException extends RuntimeException {

    /**
     * 序列化版本UID
     */
    private static final long serialVersionUID = 1L;

    /**
     * 组织信息
     */
    private final HospitalOrgDO orgInfo;

    /**
     * 状态参数
     */
    private final String state;

    /**
     * 患者微信用户ID
     */
    private final String patientWxUserId;

    /**
     * 欢迎语code
     */
    private final String welcomeCode;

    /**
     * 发送时间
     */
    private final LocalDateTime sendTime;

    /**
     * 用户信息
     */
    private final HospitalUserDO userDO;

    /**
     * 患者ID
     */
    private final String patientId;

    /**
     * 重试次数
     */
    private final int retryCount;

    /**
     * 构造函数
     */
    public WelcomeMsgRetryException(HospitalOrgDO orgInfo, String state, String patientWxUserId,
            String welcomeCode, LocalDateTime sendTime, HospitalUserDO userDO,
            String patientId, int retryCount, Throwable cause) {
        // The message embeds the count, so a retryCount of 2 gives text ending in ": 2". The cause
        // is kept so the underlying failure's stack trace stays attached.
        super("欢迎语发送失败，准备重试，当前重试次数: " + retryCount, cause);
        // References are stored exactly as passed, and the data objects are not copied, so changes
        // made to them elsewhere show through the getters.
        this.orgInfo = orgInfo;
        this.state = state;
        this.patientWxUserId = patientWxUserId;
        this.welcomeCode = welcomeCode;
        this.sendTime = sendTime;
        this.userDO = userDO;
        this.patientId = patientId;
        this.retryCount = retryCount;
    }

    /**
     * 获取组织信息
     */
    public HospitalOrgDO getOrgInfo() {
        return orgInfo;
    }

    /**
     * 获取状态参数
     */
    public String getState() {
        return state;
    }

    /**
     * 获取患者微信用户ID
     */
    public String getPatientWxUserId() {
        return patientWxUserId;
    }

    /**
     * 获取欢迎语code
     */
    public String getWelcomeCode() {
        return welcomeCode;
    }

    /**
     * 获取发送时间
     */
    public LocalDateTime getSendTime() {
        return sendTime;
    }

    /**
     * 获取用户信息
     */
    public HospitalUserDO getUserDO() {
        return userDO;
    }

    /**
     * 获取患者ID
     */
    public String getPatientId() {
        return patientId;
    }

    /**
     * 获取重试次数
     */
    public int getRetryCount() {
        return retryCount;
    }
}
