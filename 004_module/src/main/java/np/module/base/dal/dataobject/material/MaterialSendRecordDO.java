/*
 * Maps one row of the material_send_record table for MyBatis-Plus, tying a material and its type
 * to a send time, event and scene. Lombok generates chained setters that return this, and equals,
 * hashCode and toString include the fields inherited from BaseDO.
 */
package np.module.base.dal.dataobject.material;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;

/**
 * 〈素材发放记录表〉
 */
@Data
@TableName("material_send_record")
@NoArgsConstructor
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class MaterialSendRecordDO extends BaseDO {

    /**
     * Primary key; with no IdType given, how the id is generated follows the global MyBatis-Plus
     * setting.
     */
    @TableId
    private String id;
    /**
     * 素材ID
     */
    private String materialId;
    /**
     * 素材类型（1-文档 2-图片 3-视频 4-音频 ）
     */
    private String materialType;
    /**
     * 发放日期
     */
    private LocalDateTime sendDate;
    /**
     * 乐观锁
     */
    private Integer version;
    /**
     * 历史事件ID
     */
    private String eventId;
    /**
     * 课程id
     */
    private String sceneId;
}
