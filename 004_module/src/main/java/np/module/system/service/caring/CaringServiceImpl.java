/*
 * Implements the caring operations by putting the caller's authorization, plus the order number
 * where given, into request DTOs and forwarding them to the injected CaringInfoApi, then
 * unwrapping getData() from the result. The class holds no state besides that API reference, so
 * each call stands alone and calls may come in any order.
 */
package np.module.system.service.caring;

import jakarta.annotation.Resource;

import java.util.Collections;
import java.util.List;

import np.edc.receive.api.caringInfo.CaringInfoApi;
import np.edc.receive.api.caringInfo.dto.req.CaringPatientReqDTO;
import np.edc.receive.api.caringInfo.dto.req.CaringPrivilegeMsgReqDTO;
import np.edc.receive.api.caringInfo.dto.req.CaringPrivilegeStatusReqDTO;
import np.edc.receive.api.caringInfo.dto.resp.CaringPatientVO;
import np.edc.receive.api.caringInfo.dto.resp.CaringPrivilegeStatusRespVO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 护老接口服务实现类
 */
@Service
public class CaringServiceImpl implements CaringService {

    private static final Logger log = LoggerFactory.getLogger(CaringServiceImpl.class);

    /**
     * Injected by the container; every method delegates to it.
     */
    @Resource
    private CaringInfoApi caringInfoApi;

    @Override
    public List<CaringPatientVO> getPatients(String authorization) {
        CaringPatientReqDTO reqDTO = new CaringPatientReqDTO();
        reqDTO.setAuthorization(authorization);
        List<CaringPatientVO> data = caringInfoApi.getPatients(reqDTO).getData();
        // A null data payload becomes an empty list, so callers can iterate without a null check;
        // a response carrying no data yields a list of size 0.
        return data != null ? data : Collections.emptyList();
    }

    @Override
    public CaringPrivilegeStatusRespVO queryPrivilegeUseStatus(String authorization, String orderNo) {
        CaringPrivilegeStatusReqDTO reqDTO = new CaringPrivilegeStatusReqDTO();
        reqDTO.setAuthorization(authorization);
        reqDTO.setOrderNo(orderNo);
        // Unlike getPatients, a null payload is passed back as null here, so callers must handle
        // that case themselves.
        return caringInfoApi.queryPrivilegeUseStatus(reqDTO).getData();
    }

    @Override
    public void sendPrivilegeMsg(String authorization, CaringPrivilegeMsgReqDTO reqDTO) {
        // The caller's DTO is changed in place: its authorization is overwritten with the argument
        // before forwarding, and the API's result is not returned.
        reqDTO.setAuthorization(authorization);
        caringInfoApi.sendPrivilegeMsg(reqDTO);
    }
}
