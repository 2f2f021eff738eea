/*
 * Maps one row of ct_info_syn_data_init, which describes an entity attribute's local column, its
 * type and order, and stores its validation conditions directly as columns.
 */
package np.edc.collect.dal.dataobject.conf;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.experimental.Accessors;
import np.edc.enums.InfoSynType;

@Data
@Accessors(chain = true)
@TableName("ct_info_syn_data_init")
public class InfoSynDataInit {
    /**
     * 数据初始化配置表的主键
     */
    @TableId
    private Integer id;
    /**
     * 归属类型
     */
    private InfoSynType synType;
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
     * 顺序
     */
    private int seq;
    /**
     * 以下字段是附加条件字段：
     * 1、是否为身份证号列
     * 2、是否非空
     * 3、是否唯一
     * 4、可选值
     * 5、特殊规则
     */
    private int isIdentityColumn;
    /**
     * These flags are ints, not booleans, so an unset value reads as 0.
     */
    private int isNotNull;
    private int isUnique;
    /**
     * Persisted as one String column, unlike the List<String> of the same name on InfoSynDataConf.
     */
    private String allowableValues;
    private String specialRules;
}
