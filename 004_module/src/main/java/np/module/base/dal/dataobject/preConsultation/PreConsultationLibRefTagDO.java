/*
 * Maps one row of pre_consultation_lib_ref_tag, which ties a template to a tag code and stores an
 * integer sort value and an integer module type.
 */
package np.module.base.dal.dataobject.preConsultation;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;

/**
 * 预问诊-模板-引用标签
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Accessors(chain = true)
@TableName("pre_consultation_lib_ref_tag")
public class PreConsultationLibRefTagDO extends BaseDO {
    @TableId
    private String id;
    /**
     * Holds a PreConsultationLibDO id as a plain string; nothing in this class checks that the row
     * exists.
     */
    private String preConsultationLibId;
    private String code;
    private Integer sort;
    /**
     * 模块类型
     */
    private Integer preConsultationLibModuleType;

}
