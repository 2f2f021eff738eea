package np.edc.receive.common.dal.dataobject.patient;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;
import np.module.base.enums.hospital.RelationEnum;

/**
 * 受访者 DO
 *
 */
@TableName("patients")
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class PatientsDO extends BaseDO {
    /** 患者id */
    @TableId
    private String id;

    /** 微信平台id wx_user_id*/
    private String wxUserId;

    /** 患者姓名 */
    private String name;

    /** 與家屬關係 */
    private RelationEnum relation;

    /** 住院号 */
    private String hospId;

    /** 微信头像 */
    private String avatar;

    /** 头像图片ID */
    private String avatarId;

    /** 联系电话 */
    private String phone;

    /** 微信小程序二维码场景串 */
    private String sceneId;

    /** 建档方式 */
    private String archiveType;

    /** 建档时间 */
    private Date archiveTime;

    /** 最后联系时间 */
    private Date lastContact;

    /** 患者tag列表 */
    private String tagIds;

    /** 患者tag代码列表 */
    private String tagIdsCode;

    /** 拉取的患者标签记录列表 */
    private String tagLibRecordIds;

}
