/*
 * Maps one row of the material table for MyBatis-Plus, with Lombok generating accessors and
 * setters that return the object so calls can be chained. Equality and toString also cover the
 * fields inherited from BaseDO.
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

@EqualsAndHashCode(callSuper = true)
@TableName("material")
@Data
@Accessors(chain = true)
@ToString(callSuper = true)
public class MaterialDO extends BaseDO {

    /**
     * The string id is the primary key that MyBatis-Plus uses for by-id lookups and updates.
     */
    @TableId
    private String id;

    private String materialType;

    private String materialId;

    private String materialTitle;

    private String materialUrl;

    private String teamId;

    private String hospId;

    private String coverId;

    private String appId;

    private String coverUrl;

    private String status;

    private LocalDateTime auditTime;

    private String auditUserId;

    private String auditRemark;

    private String originalMaterialId;
}
