package np.wx.msg.corp.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;
import lombok.ToString;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@ToString
public class CorpInfo implements Serializable {

    private static final long serialVersionUID = 1L;

	@TableId(value = "id", type = IdType.AUTO)
    private Integer id;
	
    @TableField(value = "corp_id")
	private String corpId;
	
	/**
	 * addCorp never writes this field; it is set only through updateTrueCorpId, which matches rows
	 * by corpId.
	 */
	private String trueCorpId;
	
    @TableField(value = "permanent_code")
	private String permanentCode;
	
    @TableField(value = "name")
	private String name;
	
    @TableField(value = "full_name")
	private String fullName;
	
	@TableField(value = "create_time",fill = FieldFill.INSERT)
	private Date createTime;
	
	@TableField(value = "create_by")
	private String createBy;
	
	/**
	 * Only a later update fills this, so a freshly inserted row can lack it until it is first
	 * updated.
	 */
	@TableField(fill = FieldFill.UPDATE)
	private Date lastUpdateTime;
	
	@TableField(value = "last_update_by")
	private String lastUpdateBy;

	private String agentId;

	/**
	 * On the update path addCorp does not copy this, so it only takes the value present when the
	 * row is first saved.
	 */
	private String suiteId;

}
