/*
 * Holds the error codes this module raises, as constants built from a numeric code plus a Chinese
 * message. Codes follow the 1-002-SSS-NNN layout: 1_002 is the module prefix, SSS groups one
 * business area (000 auth, 003 menus, 020 OAuth2) and NNN numbers the error inside it. Java digit
 * separators only aid reading, so 1_002_003_004 is the int 1002003004.
 */
package np.module.system.enums;

import np.framework.common.exception.ErrorCode;

/**
 * System 错误码枚举类
 * <p>
 * system 系统，使用 1-002-000-000 段
 */
public interface ErrorCodeConstants {

    // ========== 认证、登录 1-002-000-000 ==========
    ErrorCode AUTH_LOGIN_USER_DISABLED = new ErrorCode(1_002_000_001, "登录失败，账号被禁用");
    /**
     * Codes in a section rise by one from 001, so a new auth error would take 1_002_000_006.
     */
    ErrorCode AUTH_LOGIN_NOT_AUTH = new ErrorCode(1_002_000_002, "登录失败，账号未授权");
    ErrorCode AUTH_LOGIN_ERROR_FROZEN = new ErrorCode(1_002_000_003, "登录失败次数过多，账号已被冻结，请稍后再试");
    /**
     * Unlike the previous code, this message has a {} slot that holds a number of minutes, so
     * raising it needs that value to build a complete text.
     */
    ErrorCode AUTH_LOGIN_ERROR_COUNT_FROZEN = new ErrorCode(1_002_000_004, "登录失败次数过多，账号已被冻结，请{}分钟后再试");
    ErrorCode AUTH_NOT_LOGIN = new ErrorCode(1_002_000_005, "用户未登录");

    // ========== 用户 1-002-001-000 ==========
    ErrorCode USER_NOT_EXISTS = new ErrorCode(1_002_001_001, "用户不存在");
    /**
     * This is the next code after USER_NOT_EXISTS in the user section, 1_002_001_000.
     */
    ErrorCode USER_NOT_FOUND_IN_TEAM = new ErrorCode(1_002_001_002, "当前用户不在该团队中");

    // ========== 字典 1-002-002-000 ==========
    ErrorCode DICT_DATA_NOT_EXISTS = new ErrorCode(1_002_002_001, "字典数据不存在");
    /**
     * This is for a dictionary code that already exists. Menu dictionaries use their own code,
     * MENU_DICT_CODE_REPEAT, in the menu section.
     */
    ErrorCode DICT_DATA_CODE_REPEAT = new ErrorCode(1_002_002_002, "字典编码已存在");

    // ========== 菜单 1-002-003-000 ==========
    ErrorCode MENU_CONFIG_NOT_EXISTS = new ErrorCode(1_002_003_001, "菜单配置不存在");
    /**
     * The menu section holds two codes for missing records, one for configurations (001) and this
     * one for dictionaries (002), so callers can tell which lookup failed.
     */
    ErrorCode MENU_DICT_NOT_EXISTS = new ErrorCode(1_002_003_002, "菜单字典不存在");
    ErrorCode MENU_DICT_CODE_REPEAT = new ErrorCode(1_002_003_003, "菜单字典编码已存在");
    /**
     * This code is for deleting a dictionary that a menu configuration still uses.
     */
    ErrorCode MENU_DICT_IN_USE = new ErrorCode(1_002_003_004, "菜单字典已被菜单配置使用，不能删除");

    // ========== 文件存储 1-002-004-000 ==========
    ErrorCode MINIO_UPLOAD_PARAM_ERROR = new ErrorCode(1_002_004_001, "文件上传参数错误");
    ErrorCode MINIO_UPLOAD_FAIL = new ErrorCode(1_002_004_002, "文件上传失败");
    ErrorCode MINIO_DOWNLOAD_PARAM_ERROR = new ErrorCode(1_002_004_003, "文件下载参数错误");
    ErrorCode MINIO_DOWNLOAD_FAIL = new ErrorCode(1_002_004_004, "文件下载失败");
    ErrorCode MINIO_REMOVE_FAIL = new ErrorCode(1_002_004_005, "文件删除失败");
    ErrorCode RESOURCE_NOT_EXISTS = new ErrorCode(1_002_004_006, "资源不存在");

    // ========== 消息 1-002-005-000 ==========
    ErrorCode MSG_PATIENT_EMPTY = new ErrorCode(1_002_005_001, "消息接收患者不能为空");
    ErrorCode MSG_SENDER_EMPTY = new ErrorCode(1_002_005_002, "消息发送人不能为空");
    ErrorCode MSG_CHAT_EMPTY = new ErrorCode(1_002_005_003, "消息接收社群不能为空");
    ErrorCode WX_MESSAGE_REMIND_ERROR = new ErrorCode(1_002_005_004, "企业微信消息提醒失败");
    ErrorCode WX_MESSAGE_CANCEL_ERROR = new ErrorCode(1_002_005_005, "企业微信消息撤回失败");
    ErrorCode NO_ARCHIVE_PATIENT_NOT_FOUND = new ErrorCode(1_002_005_006, "未找到已建档的患者");
    /**
     * This code covers a recall that is refused because the patient has already read the message.
     */
    ErrorCode NO_WITHDRAW = new ErrorCode(1_002_005_007, "患者已阅读，无法撤回");

    // ========== 事件（待办） 1-002-006-000 ==========
    ErrorCode EVENT_NOT_EXISTS = new ErrorCode(1_002_006_001, "事件不存在");
    /**
     * This code is in the event section, but its message is about a start or end date that is
     * missing.
     */
    ErrorCode DATE_EMPTY = new ErrorCode(1_002_006_002, "开始日期和结束日期不能为空");

    // ========== 社群 1-002-007-000 ==========
    ErrorCode CHAT_NOT_EXISTS = new ErrorCode(1_002_007_001, "社群不存在");
    ErrorCode CHAT_SELECT_MEMBER_NOT_EXIST = new ErrorCode(1_002_007_002, "所选的群成员不存在");
    ErrorCode CHAT_MEMBER_TYPE_ERROR = new ErrorCode(1_002_007_003, "群成员须同时包含企业成员和外部联系人");
    /**
     * The allowed range of 3 to 40 members appears only in this message text, so changing the
     * limit means editing this string as well.
     */
    ErrorCode CHAT_MEMBER_NUM_ERROR = new ErrorCode(1_002_007_004, "群成员人数须在 3 到 40 人之间");

    // ========== 素材、活动、问卷 1-002-008-000 ==========
    ErrorCode ARTICLE_NOT_EXIST = new ErrorCode(1_002_008_001, "文章不存在");
    ErrorCode ACTIVITY_NOT_EXIST = new ErrorCode(1_002_008_002, "活动不存在");
    ErrorCode ACTIVITY_REGISTERED = new ErrorCode(1_002_008_003, "已报名该活动，请勿重复报名");
    ErrorCode QUESTIONNAIRE_NOT_EXIST = new ErrorCode(1_002_008_004, "问卷不存在");

    // ========== 企业微信 / 微信 1-002-009-000 ==========
    ErrorCode WC_CORP_INFO_NOT_EXIST = new ErrorCode(1_002_009_001, "企业微信信息不存在");
    /**
     * The constant name spells TICKER while the message says suite_ticket; keep the name as it is,
     * because callers refer to it.
     */
    ErrorCode WX_SUITE_TICKER_NOT_EXIST = new ErrorCode(1_002_009_002, "企业微信应用 suite_ticket 不存在，请等待企业微信推送");
    ErrorCode WX_DATA_INIT = new ErrorCode(1_002_009_003, "企业微信数据正在初始化，请稍后再试");
    ErrorCode WX_USER_NOT_AUTH = new ErrorCode(1_002_009_004, "微信用户未授权");
    ErrorCode WX_USER_NOT_EXISTS = new ErrorCode(1_002_009_005, "微信用户不存在");

    // ========== OAuth2 客户端、令牌 1-002-020-000 ==========
    ErrorCode OAUTH2_CLIENT_NOT_EXISTS = new ErrorCode(1_002_020_000, "OAuth2 客户端不存在");
    ErrorCode OAUTH2_CLIENT_DISABLE = new ErrorCode(1_002_020_001, "OAuth2 客户端已禁用");
    ErrorCode OAUTH2_REFRESH_TOKEN_CLIENT_ID_ERROR = new ErrorCode(1_002_020_002, "刷新令牌的客户端编号不正确");

}
