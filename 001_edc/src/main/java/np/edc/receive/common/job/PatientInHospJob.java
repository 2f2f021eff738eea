/*
 * At startup, registers a cron task for "patientInHospTask.execute" with the id 1003 when the
 * switch is on. The task receives the configured codes as its parameter. The switch and codes are
 * read once, when tasks are configured.
 */
package np.edc.receive.common.job;

import java.util.Arrays;

import np.edc.common.util.SchedulingRunnable;
import np.edc.receive.common.util.LogUtil;
import np.framework.common.util.data.Common;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.SchedulingConfigurer;
import org.springframework.scheduling.config.ScheduledTaskRegistrar;
import org.springframework.stereotype.Component;

@Component
public class PatientInHospJob implements SchedulingConfigurer {

    private static final Class clazz = PatientInHospJob.class;

    /**
     * The switch and code properties have no defaults, so both must be configured.
     */
    @Value("${job.sync-patient-in-hosp.switch}")
    private Boolean syncPatientInHospSwitch;

    @Value("${job.sync-patient-in-hosp.code}")
    private String syncPatientInHospCode;

    @Value("${job.sync-patient-in-hosp.cron:1 0 */1 * * ?}")
    private String expression;

    @Override
    public void configureTasks(ScheduledTaskRegistrar taskRegistrar) {
        String logWrapper = "【任务】同步患者住院信息 - PatientInHospJob ";
        // When the switch is off, the job logs and returns, so the codes are never parsed.
        if (!syncPatientInHospSwitch) {
            LogUtil.write(clazz, logWrapper + "is disabled-_-");
            return;
        }
        //按adtCode
        String syncCodes = Common.listJoinString(Arrays.stream(syncPatientInHospCode.split(",")).toList(), ",", "'");
        // The default cron for this job fires at second 1, minute 0, every hour.
        taskRegistrar.addCronTask(new SchedulingRunnable("patientInHospTask", "execute",
                syncCodes, 1003), expression);
    }
}
