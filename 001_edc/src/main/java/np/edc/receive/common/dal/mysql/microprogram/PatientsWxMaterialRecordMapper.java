/*
 * Loads records of material sent to patients for one parameter object. selectListByParam builds a
 * single query in steps: a fixed column projection, then equality, list and send-date range
 * filters taken from the VO, an optional team-is-null check and grouping by material, a status
 * exclusion, and finally a newest-first ordering. It runs the query through the inherited
 * selectList.
 */
package np.edc.receive.common.dal.mysql.microprogram;

import java.util.List;

import np.edc.receive.common.dal.dataobject.microprogram.PatientsWxMaterialRecordDO;
import np.edc.receive.controller.admin.education.vo.PatientMaterialRecordParamVO;
import np.framework.mybatis.core.mapper.BaseMapperX;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface PatientsWxMaterialRecordMapper extends BaseMapperX<PatientsWxMaterialRecordDO> {

	default List<PatientsWxMaterialRecordDO> selectListByParam(PatientMaterialRecordParamVO paramVO) {
		LambdaQueryWrapperX<PatientsWxMaterialRecordDO> queryWrapperX = new LambdaQueryWrapperX<>();
		// Only these seven columns are read, so the other fields of the returned objects, such as
		// id and the patient WeChat user ref, stay unset; a caller that needs them must add them
		// here.
		queryWrapperX.select(PatientsWxMaterialRecordDO::getPatientIdRef, PatientsWxMaterialRecordDO::getIsRead,
				PatientsWxMaterialRecordDO::getStatus, PatientsWxMaterialRecordDO::getUpdateTime,
				PatientsWxMaterialRecordDO::getMaterialIdRef, PatientsWxMaterialRecordDO::getTeamId,
				PatientsWxMaterialRecordDO::getSendDate);

		// Each filter is tied to its own VO field and all are ANDed; send start and end bound the
		// send date inclusively. A null teamIsNull or groupMaterialIdFlag counts as false, which
		// leaves out the team-is-null check or the grouping by material.
		queryWrapperX.eqIfPresent(PatientsWxMaterialRecordDO::getId, paramVO.getId())
				.eqIfPresent(PatientsWxMaterialRecordDO::getPatientWxUserIdRef, paramVO.getPatientWxUserId())
				.eqIfPresent(PatientsWxMaterialRecordDO::getIsRead, paramVO.getReadStatus())
				.eqIfPresent(PatientsWxMaterialRecordDO::getEventId, paramVO.getEventId())
				.eqIfPresent(PatientsWxMaterialRecordDO::getPatientIdRef, paramVO.getPatientId())
				.eqIfPresent(PatientsWxMaterialRecordDO::getMaterialIdRef, paramVO.getMaterialId())
				.eqIfPresent(PatientsWxMaterialRecordDO::getUserIdRef, paramVO.getUserId())
				.eqIfPresent(PatientsWxMaterialRecordDO::getTeamId, paramVO.getTeamId())
				.inIfPresent(PatientsWxMaterialRecordDO::getPatientIdRef, paramVO.getPatientIdList())
				.inIfPresent(PatientsWxMaterialRecordDO::getPatientWxUserIdRef, paramVO.getPatientWxUserIdList())
				.inIfPresent(PatientsWxMaterialRecordDO::getUserIdRef, paramVO.getUserIdList())
				.inIfPresent(PatientsWxMaterialRecordDO::getTeamId, paramVO.getTeamIdList())
				.eqIfPresent(PatientsWxMaterialRecordDO::getSendType, paramVO.getSendType())
				.geIfPresent(PatientsWxMaterialRecordDO::getSendDate, paramVO.getSendStartTime())
				.leIfPresent(PatientsWxMaterialRecordDO::getSendDate, paramVO.getSendEndTime())
				.isNull(paramVO.getTeamIsNull() != null && paramVO.getTeamIsNull(),
						PatientsWxMaterialRecordDO::getTeamId)
				.groupBy(paramVO.getGroupMaterialIdFlag() != null && paramVO.getGroupMaterialIdFlag(),
						PatientsWxMaterialRecordDO::getMaterialIdRef);

		// Rows with status "2" are left out by default; only an explicit true queryAllStatus keeps
		// them.
		if (paramVO.getQueryAllStatus() == null || !paramVO.getQueryAllStatus()) {
			queryWrapperX.neIfPresent(PatientsWxMaterialRecordDO::getStatus, "2");
		}
		// Send date descending puts the newest first, and id descending orders rows that share a
		// send date.
		queryWrapperX.orderByDesc(PatientsWxMaterialRecordDO::getSendDate)
				.orderByDesc(PatientsWxMaterialRecordDO::getId);
		return selectList(queryWrapperX);
	}
}
