/*
 * Lists the control types for supplementary application content, pairing each type string with a
 * Chinese label; only the type string has a getter.
 */
package np.wx.common.enums;

/**
 * 申请补充内容
 */
@SuppressWarnings("all")
public enum ApplyContentEnum {
    TEXT("Text", "文本"),
    TEXTAREA("Textarea", "多行文本"),
    NUMBER("Number", "数字"),
    MONEY("Money", "金额"),
    DATE("Date", "日期/日期+时间"),
    SELECTOR("Selector", "单选/多选"),
    /**
     * The type string here is "Contact", which differs from the constant name.
     */
    CONTRACT("Contact", "成员/部门"),
    TIPS("Tips", "说明文字"),
    FILE("File", "附件"),
    TABLE("Table", "明细");

    private final String type;
    private final String alias;

    public String getType() {
        return type;
    }


    ApplyContentEnum(String type, String alias) {
        this.type = type;
        this.alias = alias;
    }
}
