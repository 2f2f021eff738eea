/*
 * Flat data object joining one team's fields with one member user's fields; Lombok generates
 * getters, setters that return this for chaining, and equals, hashCode and toString that include
 * the BaseDO fields.
 */
package np.module.base.dal.dataobject.team;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;
import np.module.base.enums.hospital.HospitalSubjectEnum;

@Data
@EqualsAndHashCode(callSuper = true)
@Accessors(chain = true)
@ToString(callSuper = true)
public class TeamUserDetailDO extends BaseDO {

    private String teamId;

    private String teamName;

    private String hospId;

    private String logoUrl;

    private String logoId;

    /**
     * Typed as HospitalSubjectEnum, so a stored value has to match one of that enum's constants.
     */
    private HospitalSubjectEnum dept;

    private String remark;

    private String profile;

    private String tMemberId;

    /**
     * Held as String, not boolean, so any leader flag is plain text.
     */
    private String isLeader;

    private String userId;

    private String userWechatId;

    private String userName;

    private String userAvatar;

    private String userMobile;

    private String userPosition;

    private String userDesc;

    private String userMpQrCode;

    private String userMpConfigId;

    private String canFriends;

    private String externalName;

    private String leaderId;

    private String status;

    /**
     * Boxed Integer, so it can be null, unlike the int it wraps.
     */
    private Integer teamSorted;

    private String type;

    private Integer sorted;

    private String department;

}
