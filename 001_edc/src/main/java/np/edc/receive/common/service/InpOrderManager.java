package np.edc.receive.common.service;

import java.util.Date;
import java.util.List;

import np.edc.receive.common.bean.InpOrderScheduleReq;
import np.edc.receive.common.dal.dataobject.InpOrderSchedule;

public interface InpOrderManager {

    InpOrderSchedule selectByPrimaryKey(String id);

    /**
     * 批量保存医嘱执行
     * @param scheduleList
     */
    void saveInpOrderScheduleList(List<InpOrderSchedule> scheduleList);

    /**
     * 根据条码更新执行信息
     * @param patUid
     * @param barcode
     * @param status
     * @param statusText
     * @param endTime
     * @return
     */
    int updateOrderSchedule(String patUid, String barcode, String status, String statusText, Date endTime);

    void saveOrUpdate(InpOrderScheduleReq req);

}
