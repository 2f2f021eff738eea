package np.module.base.service.microProgram.education;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;

import np.module.base.api.microProgram.dto.req.EducationStatsReqDTO;
import np.module.base.api.microProgram.dto.req.PatientEducationListReqDTO;
import np.module.base.api.microProgram.dto.resp.EducationStatsRespDTO;
import np.module.base.api.microProgram.dto.resp.EducationTeamWardRespDTO;
import np.module.base.api.microProgram.dto.resp.PatientEducationListRespDTO;
import np.module.base.dal.dataobject.microProgram.education.EducationWardRefDO;
import np.module.system.controller.admin.microProgram.education.vo.EducationStatsExportRespVO;
import np.module.system.controller.admin.microProgram.education.vo.EducationWardRefVO;

/**
 * 教育病区关联服务接口
 */
public interface EducationWardRefService extends IService<EducationWardRefDO> {
    
    /**
     * 获取小组-病区配置
     * @param teamId 小组ID
     * @param wardId 病区ID
     * @return 配置信息
     */
    EducationTeamWardRespDTO getTeamWardConfig(String teamId, String wardId);
    
    /**
     * 保存或更新小组-病区配置
     * @param reqDTO 配置请求
     * @return 配置ID
     */
    String saveOrUpdateTeamWardConfig(EducationTeamWardRespDTO reqDTO);
    
    /**
     * 查询患者教育清单
     * @param reqDTO 查询条件
     * @return 患者教育清单
     */
    List<PatientEducationListRespDTO> queryPatientEducationPageList(PatientEducationListReqDTO reqDTO);
    
    /**
     * 根据条件查询关联列表
     * @param paramVO 查询条件
     * @return 关联列表
     */
    List<EducationWardRefDO> listByParam(EducationWardRefVO paramVO);
    
    /**
     * 根据条件查询单个关联
     * @param paramVO 查询条件
     * @return 关联信息
     */
    EducationWardRefDO getOneByParam(EducationWardRefVO paramVO);
    
    /**
     * 获取小组教育统计
     * @return 小组统计列表
     */
    List<EducationStatsRespDTO> getTeamEducationStats(EducationStatsReqDTO reqDTO);
    
    /**
     * 获取总体教育统计
     * @return 总体统计
     */
    EducationStatsRespDTO getTotalEducationStats(EducationStatsReqDTO reqDTO);
    
    /**
     * 导出小组教育统计
     * @param reqDTO 导出条件
     * @return 导出结果
     */
    EducationStatsExportRespVO exportTeamEducationStats(EducationStatsReqDTO reqDTO);

    List<EducationStatsRespDTO> queryTeamEducationStatsFromTable(EducationStatsReqDTO reqDTO);

}
