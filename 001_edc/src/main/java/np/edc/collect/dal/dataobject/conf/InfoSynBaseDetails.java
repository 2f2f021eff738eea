/*
 * Maps one row of table ct_info_syn_base_details: a dictionary entry with business type, key,
 * description, value and sort order, tied to a parent record through baseId.
 */
package np.edc.collect.dal.dataobject.conf;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@TableName("ct_info_syn_base_details")
@Accessors(chain = true)
public class InfoSynBaseDetails {
    /**
     * The String key is the primary key; baseId is a primitive int and reads as 0 when unset.
     */
    @TableId
    private String   id;
    /***
     * 动态数据主表的主键id
     */
    private int      baseId;
    /***
     * 业务类型
     */
    private String   confType;
    /***
     * 字典键
     */
    private String   confKey;
    /***
     * 字典描述
     */
    private String   confDesc;
    /***
     * 字典值
     */
    private String   confValue;
    /***
     * 顺序
     */
    private int      seq;
}
