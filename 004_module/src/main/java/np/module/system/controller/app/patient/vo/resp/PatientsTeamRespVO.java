/*
 * Carries one row of a WeChat user's patient list: the patient, their relation to that user, and
 * the doctor teams linked to them. Lombok generates the accessors, and the setters return this so
 * they can be chained.
 */
package np.module.system.controller.app.patient.vo.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

import np.module.base.enums.hospital.RelationEnum;

/**
 * 微信客户 - 患者档案列表项对象 - 返回
 *
 */
@Data
@Accessors(chain = true)
@Schema(description = "微信客户 - 患者档案列表项对象 - 返回")
public class PatientsTeamRespVO {
    @Schema(description = "患者ID")
    private String id;
    @Schema(description = "患者姓名")
    private String name;
    @Schema(description = "患者跟微信用户关系")
    private RelationEnum relation;
    @Schema(description = "关联的医生团队列表对象")
    private List<TeamRespVO> teamListVO;
    @Schema(description = "患者年龄")
    private String age;
    @Schema(description = "性别")
    private String gender;

}
