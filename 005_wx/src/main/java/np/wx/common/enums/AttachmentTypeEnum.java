/*
 * Lists attachment kinds with Chinese labels, deriving each type string from the constant name and
 * looking kinds up by that string.
 */
package np.wx.common.enums;

/**
 * 附件类型
 */
public enum AttachmentTypeEnum {


    IMAGE("图片"),
    LINK("链接"),
    MINIPROGRAM("小程序"),
    VIDEO("视频"),
    FILE("文件");

    private final String alias;

    AttachmentTypeEnum(String alias) {
        this.alias = alias;
    }

    /**
     * For example, MINIPROGRAM gives "miniprogram".
     */
    public String getType() {
        return this.name().toLowerCase();
    }

    public static AttachmentTypeEnum getByType(String type) {
        for (AttachmentTypeEnum ate : AttachmentTypeEnum.values()) {
            if (ate.getType().equals(type)) {
                return ate;
            }
        }
        // Matching is exact and case-sensitive, so "Image", null or an unknown string all fall
        // back to IMAGE.
        return IMAGE;
    }

}
