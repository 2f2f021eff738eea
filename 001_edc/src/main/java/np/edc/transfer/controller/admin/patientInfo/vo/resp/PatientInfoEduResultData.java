/*
 * Plain serialisable holder for a list of PatientInfoEduRespVO rows plus a success flag and an
 * error code.
 */
package np.edc.transfer.controller.admin.patientInfo.vo.resp;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class PatientInfoEduResultData implements Serializable {
    private List<PatientInfoEduRespVO> data;
    private boolean success;
    private Integer errCode;
}
