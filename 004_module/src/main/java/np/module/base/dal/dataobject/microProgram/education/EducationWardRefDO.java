package np.module.base.dal.dataobject.microProgram.education;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;

/**
 * <p>
 * 宣教-病区关联表
 * </p>
 *
 */
@Accessors(chain = true)
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@TableName("micro_program_education_ward_ref")
public class EducationWardRefDO extends BaseDO {

    /**
     * 主键id
     */
    @TableId
    private String id;

    /**
     * 病区名称
     */
    private String wardName;

    /**
     * 病区代码
     */
    private String wardCode;

    /**
     * 宣教id
     */
    private String microProgramLibId;

    /**
     * 所属团队ID
     */
    private String teamId;

    /**
     * 床位数
     */
    private Integer bedNum;

    /**
     * 场景ID
     */
    private String sceneId;

}
