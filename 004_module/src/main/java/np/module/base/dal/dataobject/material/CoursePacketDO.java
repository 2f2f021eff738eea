package np.module.base.dal.dataobject.material;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import np.framework.mybatis.core.dataobject.BaseDO;

/**
 * 课程包 DO
 */
@lombok.Getter
@lombok.Setter
@lombok.ToString(callSuper = true)
@lombok.experimental.Accessors(chain = true)
@lombok.EqualsAndHashCode(callSuper = true)
@TableName("material_course_packet")
public class CoursePacketDO extends BaseDO {

    /**
     * ID
     */
    @TableId
    private String id;
    /**
     * 课包名称
     */
    private String packetName;
    /**
     * 团队 ID
     */
    private String teamId;
    /**
     * 课程数量
     */
    private Integer courseNum;
    /**
     * 发送数量
     */
    private Integer sendNum;
    /**
     * 打包文件地址
     */
    private String packetUrl;
    /**
     * 状态
     */
    private String status;
    /**
     * 版本
     */
    private Integer version;
    /**
     * 医院ID
     */
    private String hospId;

}
