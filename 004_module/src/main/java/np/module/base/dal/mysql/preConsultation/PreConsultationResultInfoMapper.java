/*
 * Queries pre-consultation result rows for a PreResultInfoParamVO, as a page or as a full list.
 * Both methods share filters on library id, patient, team and status, with patient and team
 * settable as a single value or a list, plus a creation-time window, and both return rows newest
 * first. Only the list query can also filter by sender.
 */
package np.module.base.dal.mysql.preConsultation;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import java.util.List;

import np.framework.mybatis.core.dataobject.BaseNoLogicDO;
import np.framework.mybatis.core.mapper.BaseMapperX;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.module.base.dal.dataobject.preConsultation.PreConsultationResultInfoDO;
import np.module.system.controller.admin.preConsultation.vo.PreResultInfoParamVO;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface PreConsultationResultInfoMapper extends BaseMapperX<PreConsultationResultInfoDO> {
    /**
     * Page number and size come from pageNo and pageSize; the send-time window is matched against
     * the row's createTime, not a separate send column.
     */
    default Page<PreConsultationResultInfoDO> pageByParam(PreResultInfoParamVO paramVO) {
        LambdaQueryWrapperX<PreConsultationResultInfoDO> lambdaQueryWrapper = new LambdaQueryWrapperX<>();
        // geIfPresent and leIfPresent bound createTime inclusively at both ends, so a window from
        // 09:00 to 10:00 keeps a row created at exactly 10:00; either bound can be given alone for
        // an open-ended range.
        lambdaQueryWrapper.eqIfPresent(PreConsultationResultInfoDO::getPreConsultationLibId, paramVO.getPreConsultationLibId())
                .eqIfPresent(PreConsultationResultInfoDO::getPatientId, paramVO.getPatientId())
                .inIfPresent(PreConsultationResultInfoDO::getPatientId, paramVO.getPatientIdList())
                .eqIfPresent(PreConsultationResultInfoDO::getTeamId, paramVO.getTeamId())
                .inIfPresent(PreConsultationResultInfoDO::getTeamId, paramVO.getTeamIdList())
                .eqIfPresent(PreConsultationResultInfoDO::getStatus, paramVO.getStatus())
                .geIfPresent(BaseNoLogicDO::getCreateTime, paramVO.getSendStartTime())
                .leIfPresent(BaseNoLogicDO::getCreateTime, paramVO.getSendEndTime())
                .orderByDesc(BaseNoLogicDO::getCreateTime);
        return selectPage(new Page<>(paramVO.getPageNo(), paramVO.getPageSize()), lambdaQueryWrapper);
    }

    /**
     * Uses the same filters and order as pageByParam plus sender equality, but without paging, so
     * every matching row is loaded at once.
     */
    default List<PreConsultationResultInfoDO> listByParam(PreResultInfoParamVO paramVO){
        return selectList(new LambdaQueryWrapperX<PreConsultationResultInfoDO>()
                .eqIfPresent(PreConsultationResultInfoDO::getPreConsultationLibId, paramVO.getPreConsultationLibId())
                .eqIfPresent(PreConsultationResultInfoDO::getPatientId, paramVO.getPatientId())
                .inIfPresent(PreConsultationResultInfoDO::getPatientId, paramVO.getPatientIdList())
                .eqIfPresent(PreConsultationResultInfoDO::getTeamId, paramVO.getTeamId())
                .inIfPresent(PreConsultationResultInfoDO::getTeamId, paramVO.getTeamIdList())
                .eqIfPresent(PreConsultationResultInfoDO::getStatus, paramVO.getStatus())
                .eqIfPresent(PreConsultationResultInfoDO::getSender, paramVO.getSender())
                .geIfPresent(BaseNoLogicDO::getCreateTime, paramVO.getSendStartTime())
                .leIfPresent(BaseNoLogicDO::getCreateTime, paramVO.getSendEndTime())
                .orderByDesc(BaseNoLogicDO::getCreateTime)
        );
    }
}
