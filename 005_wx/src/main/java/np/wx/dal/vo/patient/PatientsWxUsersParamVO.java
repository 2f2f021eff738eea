/*
 * Serializable value object holding an id and two welcome-message link strings.
 */
package np.wx.dal.vo.patient;

import lombok.Builder;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * Builder generates an all-args constructor, so no no-arg constructor exists, and setters return
 * this for chaining.
 */
@Builder
@Accessors(chain = true)
@Data
public class PatientsWxUsersParamVO implements Serializable {

  private String id;

  /**
   * 设置欢迎语，小程序链接
   */
  private String welcomeAppLink;

  /**
   * 设置欢迎语，普通链接
   */
  private String welcomeLink;

}
