package np.module.base.dal.dataobject.user;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;

/**
 * 用户配置 表 数据对象
 */
@TableName("system_user_config")
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class UserConfigDO extends BaseDO {
   
    /**
     * 主键
     */
    @TableId(type = IdType.INPUT)
    private String id;
    
    /**
     * 用户ID
     */
    private String userId;
    
    /**
     * 场景代码
     */
    private String sceneCode;
    
    /**
     * 客户端类型
     */
    private String clientType;
    
    /**
     * 配置内容
     */
    private String content;


}
