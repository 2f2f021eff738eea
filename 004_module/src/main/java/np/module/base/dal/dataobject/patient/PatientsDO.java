/*
 * Maps one row of the patients table to a MyBatis-Plus entity holding a patient's identity,
 * hospital, avatar, tag and archive fields. Lombok generates getters, setters that return this for
 * chaining, and equals, hashCode and toString that also cover the BaseDO fields.
 */
package np.module.base.dal.dataobject.patient;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.time.LocalDateTime;
import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;
import np.module.base.enums.hospital.RelationEnum;

/**
 * 患者信息表
 */
@TableName(value = "patients")
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class PatientsDO extends BaseDO {

    /**
     * String primary key with no IdType given, so how it is assigned follows the global
     * MyBatis-Plus id strategy.
     */
    @TableId
    private String id;
    /**
     * 企微用户id
     */
    private String wxUserId;
    /**
     * 姓名
     */
    private String name;
    /**
     * 配置信息
     */
    private String profile;
    /**
     * 关系
     * @see RelationEnum
     */
    private RelationEnum relation;
    /**
     * 归属医院
     */
    private String hospId;
    /**
     * 员工/客户/业务 头像
     */
    private String avatar;
    /**
     * 头像静态资源id
     */
    private String avatarId;
    /**
     * Kept as a String, so leading zeros and any formatting survive unchanged.
     */
    private String phone;
    /**
     * 场景Id
     */
    private String sceneId;
    /**
     * 档案类型
     */
    private String archiveType;
    /**
     * 建档时间
     */
    private LocalDateTime archiveTime;
    /**
     * 最近聊天
     */
    private Date lastContact;
    /**
     * 标签
     */
    private String tagIds;
    /**
     * 标签编码
     */
    private String tagIdsCode;
    /**
     * 标签库记录id
     */
    private String tagLibRecordIds;
}
