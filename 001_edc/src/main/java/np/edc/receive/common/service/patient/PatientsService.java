/*
 * Declares the patient service: MyBatis-Plus CRUD on patient rows, plus an admission-history
 * listing and an AI chat send operation that returns a receive DTO.
 */
package np.edc.receive.common.service.patient;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;

import np.edc.receive.api.aiChat.dto.AiChatMessageReceiveRespDTO;
import np.edc.receive.api.aiChat.dto.AiChatMessageSendReqDTO;
import np.edc.receive.common.dal.dataobject.patient.PatientsDO;
import np.edc.receive.controller.admin.patientInfo.vo.message.MultiAdmitDateMessageRespVO;

/**
 * 病人表服务接口
 *
 */
public interface PatientsService extends IService<PatientsDO> {

    List<MultiAdmitDateMessageRespVO> syncMultiAdmitDateMessage();

    AiChatMessageReceiveRespDTO sendMessage(AiChatMessageSendReqDTO req);
}
