package np.module.base.dal.dataobject.team;

import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;
import np.module.base.enums.hospital.HospitalSubjectEnum;

/**
 * @Description: 团队表
 */

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Accessors(chain = true)
@TableName("team")
public class TeamDO extends BaseDO {

    /**
     * 主键id
     */
    private String id;

    /**
     * 名称
     */
    private String name;

    /**
     * 所属医院
     */
    private String hospId;

    /**
     * 所属人
     */
    private String userId;

    /**
     * 备注
     */
    private String remark;

    /**
     * 状态
     */
    private String status;

    /**
     * 科室
     *
     * @see HospitalSubjectEnum
     */
    private HospitalSubjectEnum dept;

    /**
     * 简介
     */
    private String profile;

    /**
     * logo-URl
     */
    private String logoUrl;

    /**
     * logoId
     */
    private String logoId;

    /**
     * 类型
     */
    private String type;

}
