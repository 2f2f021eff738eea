/*
 * Declares the caring operations: listing family-relation patients, querying the use status of the
 * elder-care privilege for an order, and sending a privilege message, each taking the caller's
 * authorization string as its first argument.
 */
package np.module.system.service.caring;

import java.util.List;

import np.edc.receive.api.caringInfo.dto.req.CaringPrivilegeMsgReqDTO;
import np.edc.receive.api.caringInfo.dto.resp.CaringPatientVO;
import np.edc.receive.api.caringInfo.dto.resp.CaringPrivilegeStatusRespVO;

public interface CaringService {

    /**
     * 查询家庭关系列表
     */
    List<CaringPatientVO> getPatients(String authorization);

    /**
     * 查询护老特权使用状态
     */
    CaringPrivilegeStatusRespVO queryPrivilegeUseStatus(String authorization, String orderNo);

    /**
     * 发送护老特权消息
     */
    void sendPrivilegeMsg(String authorization, CaringPrivilegeMsgReqDTO reqDTO);
}
