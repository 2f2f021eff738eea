/*
 * Maps one row of the hospital_agent_info table through MyBatis-Plus, holding an application's ID,
 * secret, display details, visibility lists, flags and audit columns. Lombok generates the
 * accessors, and chained accessors make each setter return the object so calls can be strung
 * together.
 */
package np.edc.collect.dal.dataobject.conf;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@TableName("hospital_agent_info")
public class HospitalAgentInfo implements Serializable {


    /**
     * The primary key is left to database auto-increment, and MyBatis-Plus writes the generated
     * value back after insert.
     */
    @TableId(type = IdType.AUTO)
    private Integer id;
    /** 应用ID */
    private Integer agentId;
    /** 应用Secret */
    private String secret;
    /** 应用名称 */
    private String name;
    /** logo */
    private String logoUrl;
    /** 应用详情 */
    private String description;
    /** 工作台可见用户列表 */
    private String allowUserinfoId;
    /** 工作台可见部门列表 */
    private String allowPartyId;
    /** 工作台可见标签列表 */
    private String allowTagId;
    /** 是否禁用 */
    private Integer close;
    /** 可信域名 */
    private String redirectDomain;
    /** 企业应用是否打开地理位置上报 */
    private Integer reportLocationFlag;
    /** 是否为上报员 */
    private Integer isReporter;
    private String homeUrl;
    private Integer customizedPublishStatus;
    private Date createTime;
    private String createBy;
    private Long createById;
    private Date updateTime;
    private String updateBy;
    private Long updateById;
    private Integer delFlag;
    private Integer validFlag;

    /**
     * Marked as not a column, so the mapper never tries to read or write it.
     */
    @TableField(exist = false)
    private static final long serialVersionUID = 1L;
}
