/*
 * Declares queries and actions on patient send records and education material records, with paged
 * and unpaged list variants that take one shared request DTO.
 */
package np.module.base.service.record;

import java.util.List;

import np.framework.common.pojo.PageResult;
import np.module.base.api.record.dto.req.RecordListReqDTO;
import np.module.base.api.record.dto.resp.PatientsEduRecordRespDTO;
import np.module.base.api.record.dto.resp.RecordListRespDTO;

public interface RecordService {

    /**
     * 微信患者随诊管理
     *
     * @param sendListReqDTO
     * @return
     */
    PageResult<RecordListRespDTO> querySendRecordList(RecordListReqDTO sendListReqDTO);

    /**
     * 微信公众号教育素材记录列表
     *
     * @param sendListReqDTO
     * @return
     */
    PageResult<PatientsEduRecordRespDTO> queryPatientsWxMaterialPageRecordList(RecordListReqDTO sendListReqDTO);

    /**
     * Takes the same request as the paged variant but returns every match as a plain list.
     */
    List<PatientsEduRecordRespDTO> queryPatientsWxMaterialRecordList(RecordListReqDTO reqDTO);

    void withdrawMaterial(String recordId, String materialId);

    /**
     * 对有效的短信记录执行重发
     *
     * @param sendListReqDTO 短信记录请求DTO
     */
    void sendAllSmsMessage(RecordListReqDTO sendListReqDTO);

    /**
     * Takes the old team id first and the new team id second.
     */
    void batchUpdateTeamId(String oldTeamId, String newTeamId);
}
