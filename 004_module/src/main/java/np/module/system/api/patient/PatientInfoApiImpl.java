/*
 * Turns a patient's health status text into a weight tag and saves it through the tag library
 * service. The status picks a weight type enum constant by name, and that constant's code and name
 * become the single record of one fixed single-choice tag entry for that patient.
 */
package np.module.system.api.patient;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import np.framework.common.pojo.CommonResult;
import np.module.base.api.tag.dto.TagDTO;
import np.module.base.api.tag.dto.TagLibDTO;
import np.module.base.api.tag.dto.TagLibRecordDTO;
import np.module.base.service.tag.TagLibService;
import np.module.system.enums.patient.PatientWeightTypeEnum;
import np.module.system.enums.patient.TagSourceTypeEnum;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Validated
public class PatientInfoApiImpl implements PatientInfoApi {
    @Resource
    TagLibService tagLibService;

    @Override
    public CommonResult<String> savePatientTag(String patientId,String healthStatus) {
        if(Objects.isNull(patientId)) {
            // Missing input still yields a success result, only with a message text as its data,
            // so callers must inspect the data rather than the success flag.
            return CommonResult.success("患者为空");
        }
        // Match the health status against the weight type names
        Optional op = null;
        // A null status leaves op null, so the check below rejects it the same way as a status
        // that matches no enum name; the match is an exact, case-sensitive equals.
        if(Objects.nonNull(healthStatus)){
            op = Arrays.stream(PatientWeightTypeEnum.values())
                    .filter(pwte-> pwte.getName().equals(healthStatus)).findFirst();
        }
        if(Objects.isNull(op) || !op.isPresent()){
            return CommonResult.success("类型为空");
        }
        TagDTO tagDTO = TagDTO.builder().build();
        List<TagLibDTO> tagLibDTOList = new ArrayList<>();
        TagLibRecordDTO tagLibRecordDTO =  new TagLibRecordDTO();
        tagLibRecordDTO.setId(((PatientWeightTypeEnum) op.get()).getCode());
        tagLibRecordDTO.setType("RADIO");
        tagLibRecordDTO.setValue(((PatientWeightTypeEnum) op.get()).getName());
        tagLibDTOList.add(TagLibDTO.builder()
                .id("6000441cc7844166abd369099a18fcbd")
                .name("体重情况")
                .type("RADIO")
                .attr("TEAM")
                .classCode("GLBQ")
                .isBaseArchive("0")
                .tagLibRecordList(List.of(tagLibRecordDTO))
                .build());
        tagDTO.setPatientId(patientId);
        tagDTO.setTagLibDTOList(tagLibDTOList);
        // Marks the tag as patient-sourced.
        return CommonResult.success(tagLibService.saveOrUpdateTag(tagDTO, TagSourceTypeEnum.PATIENT));
    }
}
