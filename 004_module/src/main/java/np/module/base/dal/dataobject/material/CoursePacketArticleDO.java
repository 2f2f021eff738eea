package np.module.base.dal.dataobject.material;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import np.framework.mybatis.core.dataobject.BaseDO;

/**
 * 课包-文章关联 DO
 */
@lombok.Getter
@lombok.Setter
@lombok.ToString(callSuper = true)
@lombok.experimental.Accessors(chain = true)
@lombok.EqualsAndHashCode(callSuper = true)
@TableName("material_course_packet_article")
public class CoursePacketArticleDO extends BaseDO {

    /**
     * ID
     */
    @TableId
    private String id;
    /**
     * 课包 ID
     */
    private String packetId;
    /**
     * 文章 ID
     */
    private String articleId;
    /**
     * 排序
     */
    private Integer sorted;
    /**
     * 版本
     */
    private Integer version;
    /**
     * 状态
     */
    private String status;

}
