/*
 * Institution categories with Chinese display aliases. HospitalSubjectEnum lists these constants
 * to restrict which subjects apply, so renaming or removing one changes the subject options a
 * category is offered.
 */
package np.module.base.enums.hospital;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 机构类别
 */
@Getter
@AllArgsConstructor
public enum HospitalTypeEnum {

    /**
     * 综合医院
     */
    GENERAL("综合医院"),
    /**
     * 中医医院
     */
    TCM("中医医院"),
    /**
     * 中西医结合医院
     */
    INTEGRATED("中西医结合医院"),
    /**
     * 专科医院
     */
    SPECIALIZED("专科医院"),
    /**
     * 妇幼保健院
     */
    MATERNAL_CHILD("妇幼保健院"),
    /**
     * 社区卫生服务中心
     */
    COMMUNITY("社区卫生服务中心"),
    /**
     * 乡镇卫生院
     */
    TOWNSHIP("乡镇卫生院"),
    /**
     * 体检中心
     */
    PHYSICAL_EXAM("体检中心"),
    /**
     * 其他
     */
    OTHER("其他"),
    ;

    /**
     * 名称
     */
    private final String alias;

}
