/*
 * Maps a row of ct_patient_server_init as a named parameter with a value and a display label.
 * Chained Lombok setters return the object, so several fields can be set in one expression.
 */
package np.edc.collect.dal.dataobject.conf;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 *  各种初始化配置信息
 * use for Table : ct_patient_server_init
 *
 */
@TableName("ct_patient_server_init")
@Data
@Accessors(chain = true)
public class InfoSynInit {

  @TableId
  private Integer id;

  /**
   * 参数项
   */
  private String initName;

  /**
   * 参数值
   */
  private String initValue;

  /**
   * 参数值的显示名称
   */
  private String displayName;


}
