package np.edc.collect.dal.dataobject.conf;

import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 *   对应接口数据获取时传递的参数
 * use for Table : CT_INTERFACE_PARAM
 *
 */
@TableName("CT_INTERFACE_PARAM")
@Data
@Accessors(chain = true)
public class InterfaceParam {

  /**
   * 信息同步项
   */
  private String synType;

  /**
   * 参数代码
   */
  private String paramCode;

  /**
   * 参数数值
   */
  private String paramContent;

  /**
   * 参数含义、描述
   */
  private String paramDesc;

  /**
   * 参数序号
   */
  private Integer seq;

}
