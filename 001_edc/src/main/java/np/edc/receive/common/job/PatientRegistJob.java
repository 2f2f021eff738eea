/*
 * At startup, registers a cron task for "patientRegistTask.execute" with the id 1001 when the
 * switch is on. The task receives the configured register codes as its parameter. The codes are
 * read and formatted once, when tasks are configured.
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
public class PatientRegistJob implements SchedulingConfigurer {

    private static final Class clazz = PatientRegistJob.class;

    /**
     * Neither the switch nor the code property has a default, so both must be configured.
     */
    @Value("${job.sync-patient-register.switch}")
    private Boolean syncPatientRegistSwitch;

    @Value("${job.sync-patient-register.code}")
    private String syncPatientRegistCode;

    @Value("${job.sync-patient-register.cron:1 0 */1 * * ?}")
    private String expression;

    @Override
    public void configureTasks(ScheduledTaskRegistrar taskRegistrar) {
        String logWrapper = "【任务】同步患者挂号信息 - PatientRegistJob ";
        // When the switch is off, the job logs and returns before parsing any codes.
        if (!syncPatientRegistSwitch) {
            LogUtil.write(clazz, logWrapper + "is disabled-_-");
            return;
        }
        //按adtCode
        String syncCodes = Common.listJoinString(Arrays.stream(syncPatientRegistCode.split(",")).toList(), ",", "'");
        taskRegistrar.addCronTask(new SchedulingRunnable("patientRegistTask", "execute",
                syncCodes, 1001), expression);
    }
}
