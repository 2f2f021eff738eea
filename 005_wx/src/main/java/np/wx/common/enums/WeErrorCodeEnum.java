/*
 * Maps WeCom global errcode values to Chinese descriptions. parseEnum turns a raw errcode into its
 * constant by scanning values() in declaration order, and returns null for any code that is not
 * listed, so callers must handle null for unlisted codes. Each listed code appears once, so the
 * order of the constants does not affect lookup.
 */
package np.wx.common.enums;

/**
 * 企业微信全局错误码（errcode）及其中文说明
 */
public enum WeErrorCodeEnum {

    /**
     * -1 here, together with 40014, 41001 and 42001 below, are the four codes that
     * WeForestInterceptor.errorCodeRetry lists as plain integers; that array does not reference
     * these constants.
     */
    ERROR_CODE_OWE_1(-1, "系统繁忙，请稍后重试"),
    /**
     * Same value as WeConstans.WE_SUCCESS_CODE, so parseEnum returns this constant for a
     * successful response rather than null.
     */
    ERROR_CODE_0(0, "请求成功"),
    ERROR_CODE_6000(6000, "数据版本冲突"),
    ERROR_CODE_40001(40001, "不合法的secret参数"),
    ERROR_CODE_40003(40003, "无效的UserID"),
    ERROR_CODE_40004(40004, "不合法的媒体文件类型"),
    ERROR_CODE_40005(40005, "不合法的type参数"),
    ERROR_CODE_40006(40006, "不合法的文件大小"),
    ERROR_CODE_40007(40007, "不合法的media_id参数"),
    ERROR_CODE_40008(40008, "不合法的msgtype参数"),
    ERROR_CODE_40009(40009, "上传图片大小不是有效值"),
    ERROR_CODE_40011(40011, "上传视频大小不是有效值"),
    ERROR_CODE_40013(40013, "不合法的CorpID"),
    ERROR_CODE_40014(40014, "不合法的access_token"),
    ERROR_CODE_40029(40029, "不合法的oauth_code"),
    ERROR_CODE_40031(40031, "不合法的UserID列表"),
    ERROR_CODE_40032(40032, "不合法的UserID列表长度"),
    ERROR_CODE_40054(40054, "不合法的子菜单url域名"),
    ERROR_CODE_40056(40056, "不合法的agentid"),
    ERROR_CODE_40058(40058, "不合法的参数"),
    ERROR_CODE_40063(40063, "参数为空"),
    ERROR_CODE_40066(40066, "不合法的部门列表"),
    ERROR_CODE_40068(40068, "不合法的标签ID"),
    ERROR_CODE_40082(40082, "不合法的suite_token"),
    ERROR_CODE_40084(40084, "不合法的永久授权码"),
    ERROR_CODE_40096(40096, "不合法的外部联系人userid"),
    ERROR_CODE_40097(40097, "该成员尚未离职"),
    ERROR_CODE_40098(40098, "成员尚未实名认证"),
    ERROR_CODE_40099(40099, "外部联系人的数量已达上限"),
    ERROR_CODE_40100(40100, "此用户的外部联系人已经在转移流程中"),
    ERROR_CODE_41001(41001, "缺少access_token参数"),
    ERROR_CODE_41002(41002, "缺少corpid参数"),
    ERROR_CODE_41004(41004, "缺少secret参数"),
    ERROR_CODE_41008(41008, "缺少oauth code"),
    ERROR_CODE_41009(41009, "缺少UserID"),
    ERROR_CODE_41011(41011, "缺少agentid"),
    ERROR_CODE_41016(41016, "缺少title参数"),
    ERROR_CODE_41017(41017, "缺少tagid参数"),
    ERROR_CODE_41033(41033, "缺少 description 参数"),
    ERROR_CODE_41035(41035, "缺少外部联系人userid参数"),
    ERROR_CODE_42001(42001, "access_token已过期"),
    ERROR_CODE_42007(42007, "pre_auth_code已过期"),
    ERROR_CODE_42009(42009, "suite_access_token已过期"),
    ERROR_CODE_43004(43004, "指定的userid未绑定微信或未关注微工作台"),
    ERROR_CODE_44001(44001, "空白的多媒体文件"),
    ERROR_CODE_44004(44004, "文本消息content参数为空"),
    ERROR_CODE_45001(45001, "多媒体文件大小超过限制"),
    ERROR_CODE_45002(45002, "消息内容大小超过限制"),
    ERROR_CODE_45004(45004, "应用description参数长度不符合系统限制"),
    ERROR_CODE_45009(45009, "接口调用超过限制"),
    ERROR_CODE_45033(45033, "接口并发调用超过限制"),
    ERROR_CODE_46003(46003, "菜单未设置"),
    ERROR_CODE_48002(48002, "API接口无权限调用"),
    ERROR_CODE_48003(48003, "不合法的suite_id"),
    ERROR_CODE_48004(48004, "授权关系无效"),
    ERROR_CODE_48005(48005, "API接口已废弃"),
    ERROR_CODE_50001(50001, "redirect_url未登记可信域名"),
    ERROR_CODE_60011(60011, "指定的成员/部门/标签参数无权限"),
    ERROR_CODE_60012(60012, "不允许删除有成员的部门"),
    ERROR_CODE_60020(60020, "访问ip不在白名单之中"),
    ERROR_CODE_60102(60102, "UserID已存在"),
    ERROR_CODE_60111(60111, "UserID不存在"),
    ERROR_CODE_60123(60123, "无效的部门id"),
    ERROR_CODE_81013(81013, "UserID、部门ID、标签ID全部非法或无权限"),
    ERROR_CODE_84061(84061, "不存在外部联系人的关系"),
    ERROR_CODE_84074(84074, "没有外部联系人权限"),
    ERROR_CODE_90206(90206, "小程序未关联到企业中"),
    ERROR_CODE_301002(301002, "无权限操作指定的应用"),
    ERROR_CODE_301005(301005, "不允许删除创建者");

    /**
     * Boxed and non-null for every listed constant, so parseEnum can call equals on it directly.
     */
    private final Integer errorCode;

    private final String errorMsg;

    WeErrorCodeEnum(Integer errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * 按错误码取枚举，未收录的错误码返回 null
     */
    public static WeErrorCodeEnum parseEnum(Integer errorCode) {
        // Returns early on null; the scan would find nothing anyway, since equals(null) is false.
        if (errorCode == null) {
            return null;
        }
        for (WeErrorCodeEnum e : values()) {
            // equals compares values, while == on Integer compares references and can fail for
            // boxed codes outside the small cached range, such as 40014.
            if (e.errorCode.equals(errorCode)) {
                return e;
            }
        }
        // Example: 40002 is not listed, so the loop ends without a match and null is returned.
        return null;
    }
}
