/*
 * MyBatis-Plus entity mapped to the activity_lib table, extending the framework's BaseDO. Lombok
 * generates chained setters, and its equals, hashCode and toString also cover the inherited BaseDO
 * fields.
 */
package np.wx.dal.dataobject.activity;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;

@Data
@EqualsAndHashCode(callSuper = true)
@Accessors(chain = true)
@TableName("activity_lib")
@ToString(callSuper = true)
public class ActivityLibDO extends BaseDO {
    /**
     * The primary key is a String, so ids are matched as text rather than as numbers.
     */
    @TableId
    private String id;
    private String name;
    private String type;
    private Integer joinNum;
    private String teamId;
    private String sceneId;
    private String groupId;
    private String allowSelect;
    private String url;
    private String status;
    /**
     * LocalDateTime carries no time zone, so it is stored and read as a plain local timestamp.
     */
    private LocalDateTime finishTime;
    private String hospId;
}
