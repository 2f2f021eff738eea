/*
 * MyBatis-Plus row entity for an application record with its name, path and suite credentials;
 * Lombok generates accessors, and chained setters return this.
 */
package np.wx.common.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;
import lombok.experimental.Accessors;

@Accessors(chain = true)
@Data
public class Application implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The database assigns the id on insert, so a new object has a null id until it is saved.
     */
    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;

    private String name;

    private String path;

    private String suiteId;

    private String token;

    private String encodingAesKey;

    private String suiteSecret;

    /**
     * MyBatis-Plus auto-fill sets this on insert; callers need not set it.
     */
    @TableField(fill = FieldFill.INSERT)
    private Date createTime;
}
