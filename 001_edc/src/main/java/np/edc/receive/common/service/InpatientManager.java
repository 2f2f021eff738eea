package np.edc.receive.common.service;

import java.util.List;

import np.edc.receive.common.dal.dataobject.Inpatient;

public interface InpatientManager {

    Inpatient selectByPrimaryKey(String id);

    int saveOrUpdate(Inpatient inpatient);


    /**
     * 根据主键更新
     * @param inpatientList
     */
    void updateByPid(List<Inpatient> inpatientList);

    /**
     * 根据查询条件获取
     * @param column
     * @param pid
     * @return
     */
    Inpatient getByCond(String column, String pid);

    /**
     * 入院或入院更新
     * @param inpatient
     */
    void saveOrUpdatePatIn(Inpatient inpatient);

    /**
     * 取消入院
     * @param inpatient
     */
    void updatePatCancelIn(Inpatient inpatient);

    /**
     * 出院
     * @param inpatient
     */
    void updatePatOut(Inpatient inpatient);

    /**
     * 取消出院
     * @param inpatient
     */
    void updatePatCancelOut(Inpatient inpatient);

    /**
     * 患者过敏信息更新
     * @param inpatient
     */
    void updatePatAllergy(Inpatient inpatient);
}
