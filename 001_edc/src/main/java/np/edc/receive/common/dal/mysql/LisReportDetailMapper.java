/*
 * Mapper for LIS report detail rows. Besides the inherited base operations, it declares a delete
 * keyed by report id.
 */
package np.edc.receive.common.dal.mysql;

import np.edc.receive.common.dal.dataobject.LisReportDetail;
import np.framework.mybatis.core.mapper.BaseMapperX;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface LisReportDetailMapper extends BaseMapperX<LisReportDetail> {

    void deleteByReportId(@Param("reportId") String reportId);
}
