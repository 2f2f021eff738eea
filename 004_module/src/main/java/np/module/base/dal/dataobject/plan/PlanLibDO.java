/*
 * Maps one row of the plan_lib table through MyBatis-Plus, holding a plan's name, description,
 * type and class, execution flag, team, target, person count, hospital and status, with the common
 * columns inherited from BaseDO.
 */
package np.module.base.dal.dataobject.plan;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

import np.framework.mybatis.core.dataobject.BaseDO;

@TableName("plan_lib")
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Accessors(chain = true)
public class PlanLibDO extends BaseDO {
    @TableId
    @Getter
    @Setter
    private String id;
    
    @Getter
    @Setter
    private String name;
    
    @Getter
    @Setter
    private String description;
    
    @Getter
    @Setter
    private String planType;
    
    @Getter
    @Setter
    private String planClass;
    
    /**
     * Held as a String rather than a Boolean, so whatever text the column holds is passed through
     * unchanged.
     */
    @Getter
    @Setter
    private String isExecute;
    
    @Getter
    @Setter
    private String teamId;
    
    @Getter
    @Setter
    private String target;
    
    /**
     * Boxed Integer, so it stays null when the column is empty.
     */
    @Getter
    @Setter
    private Integer personNum;
    
    @Getter
    @Setter
    private String hospId;
    
    @Getter
    @Setter
    private String status;
}
