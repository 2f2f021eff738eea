/*
 * Represents one row of micro_program_education_ward_ref as a MyBatis-Plus entity extending
 * BaseDO, tying a ward code and name to a microProgramLibId, teamId and sceneId along with a bed
 * count. Only id carries a mapping annotation, so the other columns follow the mapper's naming
 * rules. Setters chain by returning this. equals, hashCode and toString each defer to BaseDO first
 * and then cover all seven fields declared here.
 */
package np.edc.receive.common.dal.dataobject.microprogram;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import np.framework.mybatis.core.dataobject.BaseDO;

/**
 * 宣教病区表;
 *
 */
@TableName("micro_program_education_ward_ref")
public class EducationWardRefDO extends BaseDO {

    /**
     * 主键ID;
     */
    @TableId
    private String id;

    /**
     * 病区名称;
     */
    private String wardName;

    /**
     * 病区CODE;
     */
    private String wardCode;

    /**
     * 宣教素材库id;
     */
    private String microProgramLibId;

    /**
     * teamId;
     */
    private String teamId;

    /**
     * 床位数量;
     */
    private Integer bedNum;

    /**
     * 场景id;
     */
    private String sceneId;

    public String getId() {
        return this.id;
    }

    public String getWardName() {
        return this.wardName;
    }

    public String getWardCode() {
        return this.wardCode;
    }

    public String getMicroProgramLibId() {
        return this.microProgramLibId;
    }

    public String getTeamId() {
        return this.teamId;
    }

    public Integer getBedNum() {
        return this.bedNum;
    }

    public String getSceneId() {
        return this.sceneId;
    }

    /**
     * Setters store the argument as given and return this. Because equals and hashCode read these
     * fields, changing one on an object already held in a HashSet or used as a HashMap key leaves
     * it filed under its old hash.
     */
    public EducationWardRefDO setId(final String id) {
        this.id = id;
        return this;
    }

    public EducationWardRefDO setWardName(final String wardName) {
        this.wardName = wardName;
        return this;
    }

    public EducationWardRefDO setWardCode(final String wardCode) {
        this.wardCode = wardCode;
        return this;
    }

    public EducationWardRefDO setMicroProgramLibId(final String microProgramLibId) {
        this.microProgramLibId = microProgramLibId;
        return this;
    }

    public EducationWardRefDO setTeamId(final String teamId) {
        this.teamId = teamId;
        return this;
    }

    public EducationWardRefDO setBedNum(final Integer bedNum) {
        this.bedNum = bedNum;
        return this;
    }

    public EducationWardRefDO setSceneId(final String sceneId) {
        this.sceneId = sceneId;
        return this;
    }

    /**
     * Objects are equal only if each accepts the other through canEqual, BaseDO's equals agrees,
     * and all seven fields match, with two nulls counting as a match. id takes part, so rows with
     * the same ward data but different ids are unequal.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof EducationWardRefDO)) {
            return false;
        }
        final EducationWardRefDO ewrdo = (EducationWardRefDO) o;
        // The other object's canEqual is asked, so a subclass overriding canEqual can refuse to
        // equal a plain EducationWardRefDO and equality stays symmetric.
        if (!ewrdo.canEqual(this)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        final Integer bedNum = this.getBedNum();
        final Integer bedNum1 = ewrdo.getBedNum();
        // Null-safe check: both null match, one null fails, and otherwise Integer.equals compares
        // values, so 30 matches 30 even when the boxes differ.
        if (bedNum == null ? bedNum1 != null : !bedNum.equals(bedNum1)) {
            return false;
        }
        final String id = this.getId();
        final String id1 = ewrdo.getId();
        if (id == null ? id1 != null : !id.equals(id1)) {
            return false;
        }
        final String wardName = this.getWardName();
        final String wardName1 = ewrdo.getWardName();
        if (wardName == null ? wardName1 != null : !wardName.equals(wardName1)) {
            return false;
        }
        final String wardCode = this.getWardCode();
        final String wardCode1 = ewrdo.getWardCode();
        if (wardCode == null ? wardCode1 != null : !wardCode.equals(wardCode1)) {
            return false;
        }
        final String microProgramLibId = this.getMicroProgramLibId();
        final String microProgramLibId1 = ewrdo.getMicroProgramLibId();
        if (microProgramLibId == null ? microProgramLibId1 != null : !microProgramLibId.equals(microProgramLibId1)) {
            return false;
        }
        final String teamId = this.getTeamId();
        final String teamId1 = ewrdo.getTeamId();
        if (teamId == null ? teamId1 != null : !teamId.equals(teamId1)) {
            return false;
        }
        final String sceneId = this.getSceneId();
        final String sceneId1 = ewrdo.getSceneId();
        if (sceneId == null ? sceneId1 != null : !sceneId.equals(sceneId1)) {
            return false;
        }
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof EducationWardRefDO;
    }

    /**
     * Folds BaseDO's hash with the same seven fields equals checks, multiplying by 59 before each
     * one and using 43 for a null. Example: with super.hashCode() of 0 and a null bedNum, the
     * first step gives 43, and a null id then gives 43*59+43 = 2580. Overflow simply wraps.
     */
    @Override
    public int hashCode() {
        int PRIME = 59;
        int result = super.hashCode();
        final Integer bedNum = this.getBedNum();
        result = result * PRIME + (bedNum == null ? 43 : bedNum.hashCode());
        final String id = this.getId();
        result = result * PRIME + (id == null ? 43 : id.hashCode());
        final String wardName = this.getWardName();
        result = result * PRIME + (wardName == null ? 43 : wardName.hashCode());
        final String wardCode = this.getWardCode();
        result = result * PRIME + (wardCode == null ? 43 : wardCode.hashCode());
        final String microProgramLibId = this.getMicroProgramLibId();
        result = result * PRIME + (microProgramLibId == null ? 43 : microProgramLibId.hashCode());
        final String teamId = this.getTeamId();
        result = result * PRIME + (teamId == null ? 43 : teamId.hashCode());
        final String sceneId = this.getSceneId();
        result = result * PRIME + (sceneId == null ? 43 : sceneId.hashCode());
        return result;
    }

    /**
     * Prints BaseDO's own toString after super= and then the seven fields, with unset ones shown
     * as null.
     */
    @Override
    public String toString() {
        return "EducationWardRefDO(super=" + super.toString() + ", id=" + this.getId() + ", wardName=" + this.getWardName() + ", wardCode=" + this.getWardCode() + ", microProgramLibId=" + this.getMicroProgramLibId() + ", teamId=" + this.getTeamId() + ", bedNum=" + this.getBedNum() + ", sceneId=" + this.getSceneId() + ")";
    }
}
