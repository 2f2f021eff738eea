/*
 * Declares statistics queries over per-user hospital operation records, layered on MyBatis-Plus
 * IService CRUD for those records. Requests arrive as admin controller VO types.
 * updateCustomerCount takes an existing stats list alongside the request and returns nothing. The
 * other methods return a list of per-user stats, or a single list-response object for the
 * type-sorted and limited variants.
 */
package np.module.base.service.hospital;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;

import np.module.base.dal.dataobject.hospital.HospitalUserOperateStatsDO;
import np.module.system.controller.admin.hospital.vo.req.HospitalUserStatsReqVO;
import np.module.system.controller.admin.hospital.vo.resp.HospitalUserStatsListRespVO;
import np.module.system.controller.admin.hospital.vo.resp.HospitalUserStatsRespVO;

public interface HospitalUserOperateStatsService extends IService<HospitalUserOperateStatsDO> {
    /**
     * 更新统计结果中的客户数
     */
    void updateCustomerCount(HospitalUserStatsReqVO reqVO, List<HospitalUserStatsRespVO> list);

    /**
     * 查询此类下医院用户统计
     */
    List<HospitalUserStatsRespVO> getHospitalUserStats(HospitalUserStatsReqVO reqDTO);

    List<HospitalUserStatsRespVO> getUserTodoStats(HospitalUserStatsReqVO reqVO);

    HospitalUserStatsListRespVO getTypeSortedUserTodoStats(HospitalUserStatsReqVO reqVO);


    HospitalUserStatsListRespVO getTypeSortedLimitUserTodoStats(HospitalUserStatsReqVO reqVO);
}
