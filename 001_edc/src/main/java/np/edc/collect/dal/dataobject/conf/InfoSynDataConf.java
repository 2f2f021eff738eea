/*
 * Maps one row of ct_info_syn_data_conf, which pairs an entity attribute's local column with an
 * interface column, giving types, date format, default value, order and sync method. The public
 * fields at the end are marked absent from the table, so MyBatis-Plus never reads or writes them;
 * they carry match settings and validation flags in memory only.
 */
package np.edc.collect.dal.dataobject.conf;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;
import np.edc.enums.InfoSynType;

/**
 * Chained accessors make each setter return this, so a configuration can be built in one
 * expression.
 */
@Data
@Accessors(chain = true)
@TableName("ct_info_syn_data_conf")
public class InfoSynDataConf {
    @TableId
    private String id;
    /**
     * 归属类型
     */
    private InfoSynType synType;
    /**
     * 接口类型
     */
    private String interfaceType;
    /**
     * 初始数据表主键ID
     */
    private int initDataId;
    /**
     * 属性
     */
    private String entityAttribute;
    /**
     * 属性中文名称
     */
    private String entityDesc;
    /**
     * 本地列名称
     */
    private String localColumn;
    /**
     * 本地列类型
     */
    private String localColumnType;
    /**
     * 接口列名称
     */
    private String interfaceColumn;
    /**
     * 接口列类型
     */
    private String interfaceColumnType;
    /**
     * 接口列时间格式
     */
    private String interfaceColumnDateFormat;
    /**
     * 是否启用
     */
    private int isDefault;
    /**
     * 默认值
     */
    private String defaultValue;
    /**
     * 顺序
     */
    private int seq;
    /**
     * 同步方式
     */
    private int synMethod;
    /**
     * 是否进行特殊字符过滤
     */
    private int isFilterSpecialCharactor;

    /**
     * Kept in memory only: the list of InfoSynDataMatchConf objects for this column, never filled
     * by a plain table query.
     */
    @TableField(exist = false)
    public List<InfoSynDataMatchConf> matchConfs;

    /**
     * 附加条件字段
     */
    @TableField(exist = false)
    public int isIdentityColumn;


    @TableField(exist = false)
    public int isNotNull;


    @TableField(exist = false)
    public int isUnique;


    /**
     * Here a list of strings, whereas InfoSynDataInit stores the field with the same name as a
     * single String column.
     */
    @TableField(exist = false)
    public List<String> allowableValues;


    /**
     * Like the flags above, this is not persisted and stays null unless set in code.
     */
    @TableField(exist = false)
    public String specialRules;

}
