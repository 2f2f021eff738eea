/*
 * Persists inpatient records through InpatientMapper, deciding between insert and update by first
 * looking for an existing row. saveOrUpdate looks up by uid, saveOrUpdatePatIn looks up by patient
 * id plus visit number, and updateByPid matches a batch by patient id and copies in the local uid.
 * The remaining write methods each hand one change (cancel admission, discharge, undo discharge,
 * allergy) straight to its own mapper statement. Every write method runs in a transaction that
 * rolls back on any Exception.
 */
package np.edc.receive.common.service;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import np.edc.receive.common.dal.dataobject.Inpatient;
import np.edc.receive.common.dal.mysql.InpatientMapper;
import np.framework.common.util.data.Common;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class InpatientManagerImpl implements InpatientManager {

    private InpatientMapper inpatientMapper;


    public InpatientManagerImpl(InpatientMapper inpatientMapper) {
        this.inpatientMapper = inpatientMapper;
    }

    /**
     * 根据主键选择
     */
    @Override
    public Inpatient selectByPrimaryKey(String uid) {
        // Matches the uid against the PAT_INDEX_NO column, so the record's uid serves as its key
        // here.
        return inpatientMapper.selectOne("PAT_INDEX_NO", uid);
    }

    /**
     * 保存或者更新
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public int saveOrUpdate(Inpatient inpatient) {
        // Returns the affected-row count from whichever branch runs, and the lookup and the write
        // share one transaction.
        if (selectByPrimaryKey(inpatient.getUid()) == null) {
            return inpatientMapper.insert(inpatient);
        } else {
            return inpatientMapper.updateById(inpatient);
        }
    }

    /**
     * 按患者ID匹配本地记录，使用本地主键更新
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public void updateByPid(List<Inpatient> list) {
        if (Common.isEmpty(list)) {
            return;
        }
        // Distinct patient ids let a single query fetch every candidate local record.
        List<String> pids = list.stream().map(Inpatient::getPatientId).distinct().collect(Collectors.toList());
        List<Inpatient> localPatientList = inpatientMapper.list(pids);
        // If several local rows share a patient id, the merge function keeps the first one.
        Map<String,Inpatient> localPatientMap = localPatientList.stream()
                .collect(Collectors.toMap(Inpatient::getPatientId,Function.identity(),(h,w)->h));
        if (localPatientMap == null || localPatientMap.isEmpty()) {
            return;
        }
        // Incoming records with no local match are skipped, not inserted. Matched ones take the
        // local uid so that updateById hits the existing row.
        list.stream()
                .filter(inpatient -> localPatientMap.containsKey(inpatient.getPatientId()))
                .forEach(inpatient -> {
                    inpatient.setUid(localPatientMap.get(inpatient.getPatientId()).getUid());
                    inpatientMapper.updateById(inpatient);
                });
    }


    @Override
    public Inpatient getByCond(String patientId, String visitNo) {
        return inpatientMapper.getByCond(patientId, visitNo);
    }

    @Transactional(rollbackFor = Exception.class)
    @Override
    public void saveOrUpdatePatIn(Inpatient pat) {
        // The match goes by patient id and visit number, while the update goes by the key already
        // on pat.
        Inpatient localPat = getByCond(pat.getPatientId(), pat.getVisitNo());
        if (localPat == null){
            inpatientMapper.insert(pat);
        }else {
            inpatientMapper.updateById(pat);
        }
    }

    @Transactional(rollbackFor = Exception.class)
    @Override
    public void updatePatCancelIn(Inpatient localPat) {
        // Counts earlier cancellations from rows matching the uid followed by "_cancel" and any
        // suffix, then passes the next numbered key. For example, uid A1 with 2 earlier
        // cancellations gives A1_cancel3, passed along with the patient id plus "_cancel".
        int cancelInTimes = inpatientMapper.getCancelInTimes(localPat.getUid()+ "_cancel%");
        inpatientMapper.cancelIn(localPat.getUid(),localPat.getUid() + "_cancel" + (cancelInTimes+1),localPat.getPatientId() + "_cancel");
    }

    @Transactional(rollbackFor = Exception.class)
    @Override
    public void updatePatOut(Inpatient localPat) {
        inpatientMapper.out(localPat.getUid(),localPat.getOutAdmitTime());
    }

    @Transactional(rollbackFor = Exception.class)
    @Override
    public void updatePatCancelOut(Inpatient localPat) {
        inpatientMapper.cancelOut(localPat.getUid());
    }

    @Transactional(rollbackFor = Exception.class)
    @Override
    public void updatePatAllergy(Inpatient localPat) {
        inpatientMapper.updateAllergy(localPat);
    }
}
