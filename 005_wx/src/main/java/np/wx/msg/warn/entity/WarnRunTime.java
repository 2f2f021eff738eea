/*
 * Holds one time of day, per corp, at which warnings run, with hour and minute kept as separate
 * strings, plus audit columns.
 */
package np.wx.msg.warn.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 预警执行时间
 */
@Data
@Accessors(chain = true)
public class WarnRunTime implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;
    /**
     * 小时
     */
    private String hour;
    /**
     * 分钟
     */
    private String minute;
    /**
     * 企业ID
     */
    private String corpId;
    /**
     * Filled on insert, while lastUpdateTime is filled on update; createBy and lastUpdateBy carry
     * no fill mark.
     */
    @TableField(fill = FieldFill.INSERT)
    private Date createTime;
    private String createBy;
    @TableField(fill = FieldFill.UPDATE)
    private Date lastUpdateTime;
    private String lastUpdateBy;

}
