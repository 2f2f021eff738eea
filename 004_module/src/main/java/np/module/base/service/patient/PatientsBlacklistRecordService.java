package np.module.base.service.patient;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;

import np.framework.common.pojo.PageResult;
import np.module.base.dal.dataobject.patient.PatientsBlacklistRecordDO;
import np.module.system.controller.admin.patient.vo.PatientBlacklistInfoVO;
import np.module.system.controller.admin.patient.vo.req.PatientsBlacklistPageReqVO;
import np.module.system.controller.admin.patient.vo.req.PatientsBlacklistReqVO;
import np.module.system.controller.admin.patient.vo.resp.PatientsBlacklistRespVO;

public interface PatientsBlacklistRecordService extends IService<PatientsBlacklistRecordDO> {

    /**
     * 查询可选发送患者列表
     * 标记已被加为黑名单的患者
     *
     * @param keyword 搜索关键字
     * @return 可选患者列表
     */
    List<PatientBlacklistInfoVO> queryAvailablePatients(String keyword, String hospId);

    /**
     * 过滤黑名单中的患者
     * @param receiverIds 待过滤患者ID列表
     * @param attachments 要发送的附件列表
     * @return 过滤后的患者ID列表
     */
    List<String> queryPatientsFilter(List<String> receiverIds, List<String> attachments, String hospId);

    /**
     * 新增/修改黑名单信息
     * @param reqVO 参数
     * @return 结果
     */
    Boolean saveOrUpdatePatientBlacklist(PatientsBlacklistReqVO reqVO);

    /**
     * 根据ID删除黑名单配置
     * @param patientId 配置信息主键ID
     */
    Boolean deletePatientBlacklistById(String patientId);

    /**
     * 黑名单分页查询
     * @param reqVO 查询参数
     * @return 分页结果
     */
    PageResult<PatientsBlacklistRespVO> queryPatientBlacklistPage(PatientsBlacklistPageReqVO reqVO);
}
