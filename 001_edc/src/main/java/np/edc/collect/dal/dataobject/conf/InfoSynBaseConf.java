/*
 * Holds one sync configuration with its type, local table, interface, job and acquisition
 * settings, plus key/value detail entries kept outside its own columns, which getProperty searches
 * by key.
 */
package np.edc.collect.dal.dataobject.conf;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.edc.enums.InfoSynType;

@Data
@Accessors(chain = true)
@ToString
public class InfoSynBaseConf {

    @TableId
    private Integer id;
    private InfoSynType synType;
    // 本地表名
    private String localTableName;
    // 接口名
    private String interfaceName;
    // 是否启用 job 任务
    private int isUseJob;
    // job 任务接口实现类
    private String jobClass;
    private String jobCron;
    // 数据获取方式
    private int dataAcquireType;
    private int connectionModeId;
    private String interfaceType;
    private String remark;

    /**
     * This is not mapped to a column, and it starts as an empty list so lookups work before
     * details are attached.
     */
    @TableField(exist = false)
    private List<InfoSynBaseDetails> details = new ArrayList<InfoSynBaseDetails>();

    /**
     * Returns the value of the first detail whose key equals confKey, so a duplicate key keeps the
     * earlier entry. It returns null when nothing matches or details is null, and a null confKey
     * throws.
     */
    public String getProperty(String confKey) {
        String confValue = null;
        if (details != null) {
            for (InfoSynBaseDetails infoSynBaseDetails : details) {
                String key = infoSynBaseDetails.getConfKey();
                if (confKey.equals(key)) {
                    confValue = infoSynBaseDetails.getConfValue();
                    break;
                }
            }
        }
        return confValue;
    }
}
