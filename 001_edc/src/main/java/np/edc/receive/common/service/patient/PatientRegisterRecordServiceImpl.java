/*
 * Implements the registration lookup with MyBatis-Plus. A lambda query wrapper is built against
 * the registration mapper and run through the inherited list method.
 */
package np.edc.receive.common.service.patient;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.time.LocalDateTime;
import java.util.List;

import np.edc.receive.common.dal.dataobject.patient.PatientRegistRecordDO;
import np.edc.receive.common.dal.mysql.patient.PatientRegistRecordMapper;
import np.framework.common.util.date.DateUtils;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;

import org.springframework.stereotype.Service;

/**
 * 挂号表服务实现类
 *
 */
@Service
public class PatientRegisterRecordServiceImpl extends ServiceImpl<PatientRegistRecordMapper, PatientRegistRecordDO> implements PatientRegisterRecordService {


    @Override
    public List<PatientRegistRecordDO> queryOutPatients(List<String> unHandlerPatIds) {
        // The clock is read once, so both bounds below come from the same calendar day, even when
        // the call runs near midnight.
        LocalDateTime date = LocalDateTime.now();
        LambdaQueryWrapperX<PatientRegistRecordDO> lambdaQueryWrapperX = new LambdaQueryWrapperX<>();
        // Matches the given values against the ID-number column and keeps visits between today's
        // 00:00:00 and 23:59:59. It also keeps only rows with no patient id yet and puts the
        // latest registration date first.
        lambdaQueryWrapperX.inIfPresent(PatientRegistRecordDO::getIdNumber, unHandlerPatIds)
                .betweenIfPresent(PatientRegistRecordDO::getVisitDate,
                        DateUtils.buildTime(date.getYear(), date.getMonthValue(), date.getDayOfMonth(), 0,0,0),
                        DateUtils.buildTime(date.getYear(), date.getMonthValue(), date.getDayOfMonth(), 23,59,59)
                ).isNull(PatientRegistRecordDO::getPatientId)
                .orderByDesc(PatientRegistRecordDO::getRegistDate);
        return this.list(lambdaQueryWrapperX);
    }
}
