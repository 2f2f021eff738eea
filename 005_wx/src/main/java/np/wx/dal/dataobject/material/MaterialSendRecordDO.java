/*
 * Maps one row of the material_send_record table for MyBatis-Plus; Lombok supplies accessors and
 * chained setters, and equality includes BaseDO's inherited fields.
 */
package np.wx.dal.dataobject.material;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;

@Data
@Accessors(chain = true)
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
@TableName("material_send_record")
public class MaterialSendRecordDO extends BaseDO {

    @TableId
    private String id;

    private String materialId;

    private String materialType;

    /**
     * sendDate is a LocalDateTime, so it keeps a time of day as well as the date.
     */
    private LocalDateTime sendDate;

    private Integer version;

    private String eventId;

    private String sceneId;
}
