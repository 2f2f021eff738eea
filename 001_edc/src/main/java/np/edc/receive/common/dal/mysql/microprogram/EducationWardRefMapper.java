/*
 * Reads team-to-ward link rows for one query object. listByParam turns the VO's team id, single
 * ward code and ward-code list into filters that are ANDed, so a single code and a code list given
 * together must both match.
 */
package np.edc.receive.common.dal.mysql.microprogram;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import java.util.List;

import np.edc.receive.common.dal.dataobject.microprogram.EducationWardRefDO;
import np.edc.receive.controller.admin.education.vo.EducationWardRefVO;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface EducationWardRefMapper extends BaseMapper<EducationWardRefDO> {
	default List<EducationWardRefDO> listByParam(EducationWardRefVO eduWardRefVO) {
		return selectList(new LambdaQueryWrapperX<EducationWardRefDO>()
				.eqIfPresent(EducationWardRefDO::getTeamId, eduWardRefVO.getTeamId())
				.eqIfPresent(EducationWardRefDO::getWardCode, eduWardRefVO.getWardCode())
				.inIfPresent(EducationWardRefDO::getWardCode, eduWardRefVO.getWardCodes()));
	}
}
