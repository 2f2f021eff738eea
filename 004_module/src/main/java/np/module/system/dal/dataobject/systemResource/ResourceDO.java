/*
 * Table row for an uploaded storage file, keyed by a String id and extending BaseDO. Name and
 * format are kept apart, e.g. fileName photo with fileFormat png, beside the storage path, sizes
 * and remark.
 */
package np.module.system.dal.dataobject.systemResource;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;

/**
 * 系统存储资源（图片、视频等上传到对象存储的文件）
 */
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@TableName("system_resource")
public class ResourceDO extends BaseDO {

    /**
     * String key, unlike the Long ids of the log tables.
     */
    @TableId
    private String id;

    /**
     * 文件名（不带格式）
     */
    private String fileName;

    /**
     * 文件格式，如 png、jpg
     */
    private String fileFormat;

    /**
     * 存储路径：桶名/对象名
     */
    private String filePath;

    /**
     * 图片尺寸
     */
    private String picSize;

    /**
     * 文件大小
     */
    private String fileSize;

    /**
     * 备注
     */
    private String remark;

}
