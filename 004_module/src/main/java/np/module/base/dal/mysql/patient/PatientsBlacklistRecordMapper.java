/*
 * Lists patient blacklist entries for a hospital, either in full or one page at a time. Both
 * methods build the same query: an optional hospital filter, an optional keyword matched against
 * four identifying columns, and newest entries first. A change to the filter in one method has to
 * be repeated in the other, or the list and paged results will no longer agree.
 */
package np.module.base.dal.mysql.patient;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import java.util.List;

import np.framework.common.util.string.StrUtils;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.module.base.dal.dataobject.patient.PatientsBlacklistRecordDO;
import np.module.system.controller.admin.patient.vo.req.PatientsBlacklistPageReqVO;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface PatientsBlacklistRecordMapper extends BaseMapper<PatientsBlacklistRecordDO> {

    /**
     * Returns every matching entry with no paging; an empty keyword skips the text search, so only
     * the hospital filter applies.
     */
    default List<PatientsBlacklistRecordDO> queryPatientsBackList(PatientsBlacklistPageReqVO queryVO) {
        LambdaQueryWrapperX<PatientsBlacklistRecordDO> x = new LambdaQueryWrapperX<PatientsBlacklistRecordDO>()
                .eqIfPresent(PatientsBlacklistRecordDO::getHospId, queryVO.getHospId());
        if (StrUtils.isNotEmpty(queryVO.getKeyword())) {
            // like wraps the keyword in wildcards, so it matches anywhere in the value; for
            // example, hospId H and keyword "12" give hosp_id = H AND (name LIKE %12% OR id number
            // LIKE %12% OR either index number LIKE %12%).
            x.and(i -> i.like(PatientsBlacklistRecordDO::getPatientName, queryVO.getKeyword())
                    .or()
                    .like(PatientsBlacklistRecordDO::getIdNumber, queryVO.getKeyword())
                    .or()
                    .like(PatientsBlacklistRecordDO::getInHospIndexNo, queryVO.getKeyword())
                    .or()
                    .like(PatientsBlacklistRecordDO::getOutHospIndexNo, queryVO.getKeyword())
            );
        }
        x.orderByDesc(PatientsBlacklistRecordDO::getCreateTime);
        return selectList(x);
    }

    /**
     * Same conditions and order as the list query, but only the page chosen by pageNo and pageSize
     * is fetched.
     */
    default Page<PatientsBlacklistRecordDO> queryPatientsBackListPage(PatientsBlacklistPageReqVO queryVO) {
        LambdaQueryWrapperX<PatientsBlacklistRecordDO> x = new LambdaQueryWrapperX<PatientsBlacklistRecordDO>()
                .eqIfPresent(PatientsBlacklistRecordDO::getHospId, queryVO.getHospId());
        if (StrUtils.isNotEmpty(queryVO.getKeyword())) {
            x.and(i -> i.like(PatientsBlacklistRecordDO::getPatientName, queryVO.getKeyword())
                    .or()
                    .like(PatientsBlacklistRecordDO::getIdNumber, queryVO.getKeyword())
                    .or()
                    .like(PatientsBlacklistRecordDO::getInHospIndexNo, queryVO.getKeyword())
                    .or()
                    .like(PatientsBlacklistRecordDO::getOutHospIndexNo, queryVO.getKeyword())
            );
        }
        x.orderByDesc(PatientsBlacklistRecordDO::getCreateTime);
        return selectPage(new Page<>(queryVO.getPageNo(),queryVO.getPageSize()), x);
    }

}
