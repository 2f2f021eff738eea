/*
 * Database row for an uploaded file, mapped by MyBatis-Plus: the database assigns id by
 * auto-increment, and the insert fill handler sets createTime. Lombok supplies getters, toString
 * and chainable setters that return the entity, so several fields can be set in one expression.
 */
package np.wx.msg.file.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * (CosFile)实体类
 *
 */
@Data
@Accessors(chain = true)
@ToString
public class CosFile implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * 主键
     */
    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;
    /**
     * 文件id
     */
    private String code;
    /**
     * 资源链接
     */
    private String url;
    /**
     * 文件名
     */
    private String fileName;
    /**
     * 请求id
     */
    private String requestId;
    /**
     * 创建时间
     */
    @TableField(fill = FieldFill.INSERT)
    private Date createTime;
    /**
     * 创建人
     */
    private String createBy;
    /**
     * 文件大小
     */
    private Long size;

}
