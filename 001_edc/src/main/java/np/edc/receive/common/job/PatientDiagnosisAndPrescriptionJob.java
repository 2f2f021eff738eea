/*
 * At startup, registers a cron task that runs the "execute" method of
 * "patientDiagnosisAndPrescriptionTask" through a SchedulingRunnable, with no parameter and the id
 * 1002. The switch is read once, so a disabled job stays unregistered until the application
 * restarts.
 */
package np.edc.receive.common.job;

import np.edc.common.util.SchedulingRunnable;
import np.edc.receive.common.util.LogUtil;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.SchedulingConfigurer;
import org.springframework.scheduling.config.ScheduledTaskRegistrar;
import org.springframework.stereotype.Component;

@Component
public class PatientDiagnosisAndPrescriptionJob implements SchedulingConfigurer {

    private static final Class clazz = PatientDiagnosisAndPrescriptionJob.class;

    /**
     * This property has no default, so it must be configured or the placeholder cannot be
     * resolved.
     */
    @Value("${job.sync-patient-diagnosis-and-prescription.switch}")
    private Boolean syncSwitch;

    /**
     * The default cron fires at second 1, minute 0, every hour.
     */
    @Value("${job.sync-patient-diagnosis-and-prescription.cron:1 0 */1 * * ?}")
    private String expression;

    @Override
    public void configureTasks(ScheduledTaskRegistrar taskRegistrar) {
        String logWrapper = "【任务】同步患者诊断、处方信息 - PatientDiagnosisAndPrescriptionJob ";
        // When the switch is off, the job only logs and returns, and no task is added.
        if (!syncSwitch) {
            LogUtil.write(clazz, logWrapper + "is disabled-_-");
            return;
        }
        taskRegistrar.addCronTask(new SchedulingRunnable("patientDiagnosisAndPrescriptionTask", "execute", null, 1002), expression);
    }
}
