/*
 * Mapper for PACS report rows, using only the inherited base operations.
 */
package np.edc.receive.common.dal.mysql;

import np.edc.receive.common.dal.dataobject.PacsReport;
import np.framework.mybatis.core.mapper.BaseMapperX;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface PacsReportMapper extends BaseMapperX<PacsReport> {
}
