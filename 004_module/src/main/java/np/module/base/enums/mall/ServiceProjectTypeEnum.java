/*
 * Service project types, each with a display label and a service category. A name lookup resolves
 * stored values. An option builder returns keyword-filtered value/label/type DTOs in declaration
 * order.
 */
package np.module.base.enums.mall;

import java.util.Arrays;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import np.module.base.api.hospital.dto.resp.HospitalEnumRespDTO;

/**
 * 服务项目类型（库中保存枚举名）
 */
@Getter
@AllArgsConstructor
public enum ServiceProjectTypeEnum {

    ARTICLE("健康宣教", "线上服务"),
    QUESTIONNAIRE("问卷随访", "线上服务"),
    COURSE_PACKET("课程包", "线上服务"),
    ONLINE_CONSULTATION("在线咨询", "线上服务"),
    PHONE_FOLLOW_UP("电话随访", "线上服务"),
    REVISIT("复诊预约", "线下服务"),
    HOME_VISIT("上门服务", "线下服务"),
    HEALTH_CHECK("健康检查", "线下服务"),
    OTHER("其他", "其他服务"),
    ;

    /**
     * 名称
     */
    private final String label;
    /**
     * 分类
     */
    private final String category;

    /**
     * 按枚举名获取，找不到返回 null
     */
    public static ServiceProjectTypeEnum getByName(String name) {
        if (name == null) {
            return null;
        }
        for (ServiceProjectTypeEnum e : values()) {
            // Compared ignoring case after trimming, so " revisit " gives REVISIT; null or unknown
            // names return null instead of throwing.
            if (e.name().equalsIgnoreCase(name.trim())) {
                return e;
            }
        }
        return null;
    }

    /**
     * 项目类型选项：value 为枚举名，label 为名称，type 为分类；按关键字（名称、分类或枚举名）筛选
     */
    public static List<HospitalEnumRespDTO> getOptionList(String keywords) {
        // The keyword is checked against label, category and constant name. "线下" keeps REVISIT,
        // HOME_VISIT and HEALTH_CHECK through their category, and a null or blank keyword keeps
        // all nine constants with their category set as type.
        String kw = keywords == null ? "" : keywords.trim().toLowerCase();
        return Arrays.stream(values())
                .filter(e -> kw.isEmpty() || e.label.toLowerCase().contains(kw)
                        || e.category.toLowerCase().contains(kw) || e.name().toLowerCase().contains(kw))
                .map(e -> new HospitalEnumRespDTO(e.name(), e.label).setType(e.category))
                .toList();
    }

}
