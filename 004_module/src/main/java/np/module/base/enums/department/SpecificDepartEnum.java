/*
 * Lists the specific departments, each tied to exactly one DepartClassEnum category, with the
 * constant name as the code stored in comma-separated fields. listByType expands a category into
 * its departments in declaration order. getByCode resolves one code leniently, and getByCodes
 * turns a list of codes into option DTOs for a client. Codes that do not resolve, including null
 * entries, are dropped rather than failing.
 */
package np.module.base.enums.department;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.Getter;
import np.module.base.api.hospital.dto.resp.HospitalEnumRespDTO;

/**
 * 具体科室（编码即枚举名，如 Orthopaedics；文章 / 宣教资源的适用科室以逗号分隔保存编码）
 */
@Getter
@AllArgsConstructor
public enum SpecificDepartEnum {

    /**
     * Constant names are the codes stored in comma-separated fields; renaming one makes getByCode
     * return null for old data, and getByCodes then silently drops it.
     */
    Respiratory("呼吸内科", DepartClassEnum.InternalMedicine),
    Cardiology("心血管内科", DepartClassEnum.InternalMedicine),
    Gastroenterology("消化内科", DepartClassEnum.InternalMedicine),
    Neurology("神经内科", DepartClassEnum.InternalMedicine),
    Nephrology("肾内科", DepartClassEnum.InternalMedicine),
    Endocrinology("内分泌科", DepartClassEnum.InternalMedicine),
    Haematology("血液内科", DepartClassEnum.InternalMedicine),
    Rheumatology("风湿免疫科", DepartClassEnum.InternalMedicine),
    InfectiousDiseases("感染科", DepartClassEnum.InternalMedicine),
    Oncology("肿瘤科", DepartClassEnum.InternalMedicine),
    Geriatrics("老年病科", DepartClassEnum.InternalMedicine),
    GeneralSurgery("普通外科", DepartClassEnum.Surgery),
    HepatobiliarySurgery("肝胆外科", DepartClassEnum.Surgery),
    GastrointestinalSurgery("胃肠外科", DepartClassEnum.Surgery),
    BreastSurgery("乳腺外科", DepartClassEnum.Surgery),
    ThyroidSurgery("甲状腺外科", DepartClassEnum.Surgery),
    Neurosurgery("神经外科", DepartClassEnum.Surgery),
    Orthopaedics("骨科", DepartClassEnum.Surgery),
    Urology("泌尿外科", DepartClassEnum.Surgery),
    ThoracicSurgery("胸外科", DepartClassEnum.Surgery),
    CardiacSurgery("心脏外科", DepartClassEnum.Surgery),
    VascularSurgery("血管外科", DepartClassEnum.Surgery),
    BurnsPlasticSurgery("烧伤整形科", DepartClassEnum.Surgery),
    Gynaecology("妇科", DepartClassEnum.ObstetricsGynecology),
    Obstetrics("产科", DepartClassEnum.ObstetricsGynecology),
    ReproductiveMedicine("生殖医学科", DepartClassEnum.ObstetricsGynecology),
    PaediatricMedicine("小儿内科", DepartClassEnum.Paediatrics),
    PaediatricSurgery("小儿外科", DepartClassEnum.Paediatrics),
    Neonatology("新生儿科", DepartClassEnum.Paediatrics),
    ChildHealthCare("儿童保健科", DepartClassEnum.Paediatrics),
    Ophthalmology("眼科", DepartClassEnum.FiveSenseOrgans),
    Otolaryngology("耳鼻咽喉科", DepartClassEnum.FiveSenseOrgans),
    Stomatology("口腔科", DepartClassEnum.FiveSenseOrgans),
    TcmInternalMedicine("中医内科", DepartClassEnum.TraditionalChineseMedicine),
    TcmSurgery("中医外科", DepartClassEnum.TraditionalChineseMedicine),
    AcupunctureTuina("针灸推拿科", DepartClassEnum.TraditionalChineseMedicine),
    TcmRehabilitation("中医康复科", DepartClassEnum.TraditionalChineseMedicine),
    MedicalImaging("医学影像科", DepartClassEnum.MedicalTechnology),
    ClinicalLaboratory("检验科", DepartClassEnum.MedicalTechnology),
    Pathology("病理科", DepartClassEnum.MedicalTechnology),
    Pharmacy("药剂科", DepartClassEnum.MedicalTechnology),
    ClinicalNutrition("临床营养科", DepartClassEnum.MedicalTechnology),
    /**
     * Departments that fit no other class fall under the Other category.
     */
    Dermatology("皮肤科", DepartClassEnum.Other),
    Psychiatry("精神心理科", DepartClassEnum.Other),
    RehabilitationMedicine("康复医学科", DepartClassEnum.Other),
    EmergencyMedicine("急诊科", DepartClassEnum.Other),
    IntensiveCare("重症医学科", DepartClassEnum.Other),
    PainMedicine("疼痛科", DepartClassEnum.Other),
    GeneralPractice("全科医学科", DepartClassEnum.Other),
    HealthManagement("健康管理中心", DepartClassEnum.Other),
    ;

    /**
     * 名称
     */
    private final String alias;
    /**
     * 所属科室大类
     */
    private final DepartClassEnum type;

    /**
     * 列出某科室大类下的全部具体科室；大类为空返回空列表
     */
    public static List<SpecificDepartEnum> listByType(DepartClassEnum type) {
        // A null category yields a new empty, mutable list rather than null.
        if (type == null) {
            return new java.util.ArrayList<>();
        }
        // Stream.toList gives an unmodifiable list, so it is copied into an ArrayList the caller
        // can change; FiveSenseOrgans yields Ophthalmology, Otolaryngology and Stomatology in
        // declaration order.
        return new java.util.ArrayList<>(Arrays.stream(values()).filter(e -> e.type == type).toList());
    }

    /**
     * 按编码（枚举名，忽略大小写）获取，找不到返回 null
     */
    public static SpecificDepartEnum getByCode(String code) {
        // A null code returns null instead of throwing on trim().
        if (code == null) {
            return null;
        }
        for (SpecificDepartEnum e : values()) {
            // Trims and ignores case, so " orthopaedics " resolves to Orthopaedics; matching is
            // against the name, never the alias.
            if (e.name().equalsIgnoreCase(code.trim())) {
                return e;
            }
        }
        // Unknown codes yield null, which getByCodes relies on to filter them out.
        return null;
    }

    /**
     * 将编码列表转为科室选项（value 为编码，label 为名称，type 为所属大类编码），忽略未知编码
     */
    public static List<HospitalEnumRespDTO> getByCodes(List<String> codes) {
        // A null list yields a new empty, mutable list.
        if (codes == null) {
            return new java.util.ArrayList<>();
        }
        // Unlike the null branch, this result comes from Stream.toList and cannot be modified. For
        // ["orthopaedics", "Unknown", " Oncology "] it returns two options: Orthopaedics/骨科 with
        // type Surgery and Oncology/肿瘤科 with type InternalMedicine. A null element makes getByCode
        // return null, so it is filtered out as well.
        return codes.stream()
                .map(SpecificDepartEnum::getByCode)
                .filter(Objects::nonNull)
                .map(e -> new HospitalEnumRespDTO(e.name(), e.alias).setType(e.type.name()))
                .toList();
    }

}
