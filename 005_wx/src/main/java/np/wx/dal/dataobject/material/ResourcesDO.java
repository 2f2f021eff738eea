/*
 * Maps one row of the system_bucket table for MyBatis-Plus, with Lombok generating accessors and
 * chained setters.
 */
package np.wx.dal.dataobject.material;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;

/**
 * 附件资源存储表 DO
 */
@EqualsAndHashCode(callSuper = true)
@TableName("system_bucket")
@Data
@Accessors(chain = true)
@ToString(callSuper = true)
public class ResourcesDO extends BaseDO {

    @TableId
    private String id;

    private String fileName;

    private String filePath;

    private String fileFormat;

    /**
     * picSize and fileSize are strings, so numeric comparison or sorting needs parsing first.
     */
    private String picSize;

    private String fileSize;

    private String remark;
}
