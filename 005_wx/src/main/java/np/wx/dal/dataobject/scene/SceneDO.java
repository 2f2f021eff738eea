/*
 * Maps one row of the scene table through MyBatis-Plus. Lombok generates getters and setters that
 * return this for chaining, and its equals, hashCode and toString also cover the BaseDO fields.
 */
package np.wx.dal.dataobject.scene;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;

/**
 * 场景 DO 对象
 */
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Data
@Accessors(chain = true)
@TableName("scene")
public class SceneDO extends BaseDO {

    /**
     * 主键id
     */
    @TableId
    private String id;

    /**
     * 场景值
     */
    private Integer sceneDictCode;
    private String hospitalId;
    private String name;
    private String teamId;
    private String publishType;
    /**
     * One string column despite the plural name, and this class does not split it into separate
     * ids.
     */
    private String tagIds;
    private String description;
    /**
     * Also a single string, like tagIds.
     */
    private String userIds;
    private String confirmFriends;
    /**
     * An Integer wrapper rather than int, so it reads as null when the column has no value.
     */
    private Integer joinNum;
    private String welText;
    private String welResources;
    private String status;
    private String fileField;
    private String mpConfigId;
    private String mpQrCode;
    private String iconUrl;
    private String sceneState;


}
