/*
 * Mapper for staff operation statistics rows; besides the inherited base operations it declares
 * one query that maps a stats request to a list of stats response rows.
 */
package np.module.base.dal.mysql.hospital;

import java.util.List;

import np.framework.mybatis.core.mapper.BaseMapperX;
import np.module.base.dal.dataobject.hospital.HospitalUserOperateStatsDO;
import np.module.system.controller.admin.hospital.vo.req.HospitalUserStatsReqVO;
import np.module.system.controller.admin.hospital.vo.resp.HospitalUserStatsRespVO;

import org.apache.ibatis.annotations.Mapper;

/**
 * 人员表操作统计 Mapper
 *
 */
@Mapper
public interface HospitalUserOperateStatsMapper extends BaseMapperX<HospitalUserOperateStatsDO> {
    /**
     * With a single unannotated parameter, the mapped statement can refer to the request's
     * properties by their bare names.
     */
    List<HospitalUserStatsRespVO> selectHospitalUserStats(HospitalUserStatsReqVO reqVO);

}
