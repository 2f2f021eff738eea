/*
 * Holds the credentials and names of one corp as a MyBatis-Plus row. The search controller maps
 * its name, trueCorpId and createTime into SearchResult.
 */
package np.wx.self.user.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class SelfCorpInfo implements Serializable {

    private static final long serialVersionUID=1L;

    /**
     * This key is generated by the database on insert and is separate from trueCorpId, which
     * search clients see as corpId.
     */
    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;
    /**
     * 企业id
     */
    private String trueCorpId;
    /**
     * 企业密钥
     */
    private String corpSecret;
    /**
     * 企业应用id
     */
    private String agentId;

    private String name;

    private String fullName;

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
     * 更新时间
     */
    @TableField(fill = FieldFill.UPDATE)
    private Date lastUpdateTime;
    /**
     * 更新人
     */
    private String lastUpdateBy;


}
