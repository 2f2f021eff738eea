/*
 * Maps one row of the team table to a Lombok bean whose setters return the object for chaining;
 * equals, hashCode and toString also cover the fields inherited from BaseDO.
 */
package np.edc.receive.common.dal.dataobject.microprogram;

import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

import np.framework.mybatis.core.dataobject.BaseDO;

@TableName("team")
@Data
@Accessors(chain = true)
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
public class TeamDO extends BaseDO {
    
    private String id;
    
    private String name;
    
    private String hospId;
    
    private String userId;
    
    private String remark;
    
    private String status;
    
    private String profile;
    
    private String logoUrl;
    
    private String logoId;
    
    private String type;
    
}
