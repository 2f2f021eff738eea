/*
 * Clinical subjects a team can belong to, each with a display alias and an optional list of
 * hospital types it is limited to. The constructor turns the varargs into a list. appliesTo checks
 * one hospital type against that list. getAliasListByHTypeAndKeyword filters every constant by
 * type and keyword and maps the survivors to value/label option DTOs in declaration order.
 */
package np.module.base.enums.hospital;

import java.util.Arrays;
import java.util.List;

import lombok.Getter;
import np.module.base.api.hospital.dto.resp.HospitalEnumRespDTO;

/**
 * 诊疗科目（团队所属科室）
 * <p>
 * 每个科目可限定适用的机构类别，未限定则适用于所有机构类别
 */
@Getter
public enum HospitalSubjectEnum {

    INTERNAL_MEDICINE("内科"),
    RESPIRATORY("呼吸内科"),
    CARDIOLOGY("心血管内科"),
    GASTROENTEROLOGY("消化内科"),
    NEUROLOGY("神经内科"),
    NEPHROLOGY("肾内科"),
    ENDOCRINOLOGY("内分泌科"),
    HEMATOLOGY("血液内科"),
    RHEUMATOLOGY("风湿免疫科"),
    GERIATRICS("老年病科"),
    SURGERY("外科"),
    GENERAL_SURGERY("普通外科"),
    NEUROSURGERY("神经外科"),
    ORTHOPEDICS("骨科"),
    UROLOGY("泌尿外科"),
    THORACIC_SURGERY("胸外科"),
    CARDIAC_SURGERY("心脏大血管外科"),
    BURNS("烧伤科"),
    PLASTIC_SURGERY("整形外科"),
    GYNECOLOGY("妇科"),
    OBSTETRICS("产科"),
    OBSTETRICS_GYNECOLOGY("妇产科"),
    PEDIATRICS("儿科"),
    NEONATOLOGY("新生儿科"),
    PEDIATRIC_SURGERY("小儿外科"),
    CHILD_HEALTH("儿童保健科"),
    WOMEN_HEALTH("妇女保健科"),
    OPHTHALMOLOGY("眼科"),
    OTOLARYNGOLOGY("耳鼻咽喉科"),
    STOMATOLOGY("口腔科"),
    DERMATOLOGY("皮肤科"),
    PSYCHIATRY("精神科"),
    INFECTIOUS_DISEASES("感染科"),
    ONCOLOGY("肿瘤科"),
    EMERGENCY("急诊医学科"),
    REHABILITATION("康复医学科"),
    ICU("重症医学科"),
    PAIN("疼痛科"),
    ANESTHESIOLOGY("麻醉科"),
    NUTRITION("临床营养科"),
    PREVENTIVE_HEALTH("预防保健科"),
    GENERAL_PRACTICE("全科医疗科"),
    PHYSICAL_EXAM("健康体检科"),
    MEDICAL_LABORATORY("医学检验科"),
    MEDICAL_IMAGING("医学影像科"),
    PATHOLOGY("病理科"),
    PHARMACY("药剂科"),
    NURSING("护理部"),
    /**
     * The TCM-family subjects from here on are the only ones that carry hospital-type
     * restrictions. Every earlier constant, and OTHER, passes no types, so they are offered to all
     * hospital types.
     */
    TCM("中医科", HospitalTypeEnum.GENERAL, HospitalTypeEnum.TCM, HospitalTypeEnum.INTEGRATED,
            HospitalTypeEnum.COMMUNITY, HospitalTypeEnum.TOWNSHIP),
    TCM_INTERNAL("中医内科", HospitalTypeEnum.TCM, HospitalTypeEnum.INTEGRATED),
    TCM_SURGERY("中医外科", HospitalTypeEnum.TCM, HospitalTypeEnum.INTEGRATED),
    TCM_GYNECOLOGY("中医妇科", HospitalTypeEnum.TCM, HospitalTypeEnum.INTEGRATED),
    TCM_PEDIATRICS("中医儿科", HospitalTypeEnum.TCM, HospitalTypeEnum.INTEGRATED),
    TCM_ORTHOPEDICS("中医骨伤科", HospitalTypeEnum.TCM, HospitalTypeEnum.INTEGRATED),
    ACUPUNCTURE("针灸科", HospitalTypeEnum.TCM, HospitalTypeEnum.INTEGRATED, HospitalTypeEnum.GENERAL),
    TUINA("推拿科", HospitalTypeEnum.TCM, HospitalTypeEnum.INTEGRATED, HospitalTypeEnum.GENERAL),
    INTEGRATED_MEDICINE("中西医结合科", HospitalTypeEnum.INTEGRATED, HospitalTypeEnum.GENERAL, HospitalTypeEnum.TCM),
    OTHER("其他"),
    ;

    /**
     * 名称
     */
    private final String alias;
    /**
     * 适用的机构类别；为空表示适用于所有机构类别
     */
    private final List<HospitalTypeEnum> hospitalTypes;

    HospitalSubjectEnum(String alias, HospitalTypeEnum... hospitalTypes) {
        this.alias = alias;
        // Arrays.asList wraps the varargs array as a fixed-size list. With no types passed the
        // list is empty, which appliesTo reads as no restriction.
        this.hospitalTypes = Arrays.asList(hospitalTypes);
    }

    /**
     * 是否适用于指定机构类别（机构类别为空时视为适用）
     */
    private boolean appliesTo(HospitalTypeEnum hospitalType) {
        // A null hospital type disables the filter. Otherwise TCM_INTERNAL matches TCM or
        // INTEGRATED but not GENERAL, while INTERNAL_MEDICINE, with an empty list, matches every
        // type.
        return hospitalType == null || hospitalTypes.isEmpty() || hospitalTypes.contains(hospitalType);
    }

    /**
     * 按机构类别与关键字（匹配名称或编码，忽略大小写）列出诊疗科目选项
     *
     * @param hospitalType 机构类别，可为空
     * @param keyword      关键字，可为空
     * @return 选项列表：value 为枚举名，label 为名称
     */
    public static List<HospitalEnumRespDTO> getAliasListByHTypeAndKeyword(HospitalTypeEnum hospitalType, String keyword) {
        // The keyword is trimmed and lower-cased once; null or blank becomes an empty string,
        // which keeps every constant. Searching "surg" matches SURGERY, GENERAL_SURGERY,
        // NEUROSURGERY and the other names containing it.
        String kw = keyword == null ? "" : keyword.trim().toLowerCase();
        // Stream.toList returns an unmodifiable list, so callers cannot add to or remove from the
        // returned options.
        return Arrays.stream(values())
                .filter(e -> e.appliesTo(hospitalType))
                .filter(e -> kw.isEmpty() || e.alias.toLowerCase().contains(kw) || e.name().toLowerCase().contains(kw))
                .map(e -> new HospitalEnumRespDTO(e.name(), e.alias))
                .toList();
    }

}
