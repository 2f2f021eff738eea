/*
 * Mapper for LIS report rows, using only the inherited base operations.
 */
package np.edc.receive.common.dal.mysql;

import np.edc.receive.common.dal.dataobject.LisReport;
import np.framework.mybatis.core.mapper.BaseMapperX;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface LisReportMapper extends BaseMapperX<LisReport> {
}
