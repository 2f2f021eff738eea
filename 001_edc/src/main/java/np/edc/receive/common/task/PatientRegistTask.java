/*
 * Saves registrations in a two-hour window centred on now and passes params through unchanged. For
 * example, a run at 10:30:00 asks for 09:30:00 through 11:30:00, and near midnight the two bounds
 * fall on adjacent days.
 */
package np.edc.receive.common.task;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import np.edc.receive.common.service.PatientInfoManager;

import org.springframework.stereotype.Component;

@Component("patientRegistTask")
public class PatientRegistTask {

    @Resource
    private PatientInfoManager patientInfoManager;

    public void execute(String params) {
        LocalDateTime date = LocalDateTime.now();
        String startTime = date.minusHours(1).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        String endTime = date.plusHours(1).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        patientInfoManager.savePatientRegistInfo(startTime, endTime, params);
    }
}
