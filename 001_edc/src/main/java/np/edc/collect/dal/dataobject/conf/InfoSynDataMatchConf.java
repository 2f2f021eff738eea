/*
 * Maps one row of ct_info_syn_data_match, which pairs an interface-side value with a local value
 * for one configuration attribute; InfoSynDataMatchConfMapper loads these rows grouped by
 * synDataId.
 */
package np.edc.collect.dal.dataobject.conf;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 *
 * 接口映射信息配置表
 *
 * use for Table : ct_info_syn_data_match
 *
 */
@TableName("ct_info_syn_data_match")
@Data
@Accessors(chain = true)
public class InfoSynDataMatchConf {

  /**
   * The primary key is a String. No id type is set, so MyBatis-Plus uses its global id setting.
   */
  @TableId
  private String id;

  /**
   *   接口数据Id
   */
  private String synDataId;

  /**
   * 配置项的变量名称
   */
  private String entityAttribute;

  /**
   * 配置项的名称
   */
  private String entityDesc;

  /**
   * 接口类型
   */
  private String interfaceData;

  /**
   * 自己系统内的类型
   */
  private String localData;


}
