/*
 * MyBatis-Plus entity for the patients_wx_users table, one row per user, keyed by id through
 * @TableId. It holds the user's identifiers (wxUserId, openId, unionId), tenant and hospId
 * scoping, profile details, the last interaction time, and welcome reply links. Lombok generates
 * chaining setters and getters, and its equals, hashCode and toString include the inherited BaseDO
 * state, so two rows with equal fields here can still differ.
 */
package np.wx.dal.dataobject.patient;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;

/**
 * 用户信息表
 *
 */
@TableName(value = "patients_wx_users")
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class PatientsWxUsersDO extends BaseDO {

  /**
   * ID
   */
  @TableId
  private String id;
  /**
   * 患者用户ID
   */
  private String wxUserId;
  /**
   * 任务
   */
  private String todo;
  /**
   * 租户id
   */
  private String tenantId;
  /**
   * 数据版本号
   */
  private Integer revision;
  /**
   * 用户昵称
   */
  private String name;
  /**
   * 名称
   */
  private String realName;
  /**
   * 性别
   */
  private String sex;
  /**
   * 头像
   */
  private String avatar;
  /**
   * 用户类型
   */
  private String type;
  /**
   * unionId
   */
  private String unionId;
  /**
   * openId
   */
  private String openId;
  /**
   * 参与机构ID
   */
  private String hospId;

  /**
   * Age is a nullable Integer, so null means no value rather than zero; it is stored on its own,
   * and nothing here derives it from idCard.
   */
  private Integer age;
  /**
   * 身份证号
   */
  private String idCard;
  /**
   * 医保类型
   */
  private String medicalInsuranceType;
  /**
   * 上次互动时间
   */
  private LocalDateTime lastInteractionDate;

  /**
   * 关注回复
   */
  private String welcomeLink;

  /**
   * 关注回复小程序链接
   */
  private String welcomeAppLink;
}
