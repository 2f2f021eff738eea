package np.wx.dal.dataobject.patient;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;

/**
 * 患者信息表 DO：对应数据库表 patients。
 *
 * <p>@EqualsAndHashCode(callSuper = true): 相等性比较时同时比较父类字段。</p>
 * <p>setter 支持链式调用。</p>
 */
@TableName("patients")
@Data
@EqualsAndHashCode(callSuper = true)
@Accessors(chain = true)
public class PatientsDO extends BaseDO {

    /** 患者 ID：字符串主键。 */
    @TableId
    private String id;

    private String wxUserId;

    private String name;

    private String relation;

    /** 归属医院 ID。 */
    private String hospId;

    /** 头像。 */
    private String avatar;

    /** 头像 ID。 */
    private String avatarId;

    /** 患者手机号。 */
    private String phone;

    /** 场景值 ID。 */
    private String sceneId;

    /** 建档类型。 */
    private String archiveType;

    /** 建档时间。 */
    private Date archiveTime;

    private Date lastContact;

    /** 关联标签 ID 列表。 */
    private String tagIds;

    /** 关联标签编码列表。 */
    private String tagIdsCode;

    /** 标签库记录 ID 列表。 */
    private String tagLibRecordIds;

    /** 所属团队 ID。 */
    private String teamId;

}
