/*
 * Queries the records of materials sent to patients' WeChat users, including read or unread state,
 * event, team and send time. Every query here carries the status filter against "2", except
 * `selectListByParam` when `queryAllStatus` is true. `selectByParam`, `selectPageByParam` and
 * `selectListByParam` build near-identical filters from one parameter object, with small
 * differences in ordering, paging and columns. The read-state lookups, by contrast, fix `isRead`
 * to 1 or 0 themselves.
 */
package np.module.base.dal.mysql.patient;

import com.alibaba.cloud.commons.lang.StringUtils;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import np.framework.common.util.collection.CollectionUtils;
import np.framework.common.util.date.DateUtils;
import np.framework.mybatis.core.mapper.BaseMapperX;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.module.base.dal.dataobject.patient.PatientsWxMaterialRecordDO;
import np.module.system.controller.admin.patient.vo.PatientMaterialRecordParamVO;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface PatientsWxMaterialRecordMapper extends BaseMapperX<PatientsWxMaterialRecordDO> {

    /**
     * Returns the materials in the list that this WeChat user has read, keyed by material id, so a
     * caller can test each material with a single map lookup.
     */
    default Map<String,PatientsWxMaterialRecordDO> selectMaterialRecordReadList(List<String> idsList, String userId) {

        List<PatientsWxMaterialRecordDO> tsDoList = this.selectList(new LambdaQueryWrapperX<PatientsWxMaterialRecordDO>()
                .inIfPresent(PatientsWxMaterialRecordDO::getMaterialIdRef,idsList)
                .eqIfPresent(PatientsWxMaterialRecordDO::getPatientWxUserIdRef,userId)
                .eqIfPresent(PatientsWxMaterialRecordDO::getIsRead, 1)
                .neIfPresent(PatientsWxMaterialRecordDO::getStatus, "2")
        );

        // The map key is the material reference, so a material read under several events reduces
        // to one entry in the map.
        return CollectionUtils.convertMap(tsDoList, PatientsWxMaterialRecordDO::getMaterialIdRef);
    }

    /**
     * Answers whether one material was read by one WeChat user for one event. `exists` stops at
     * the first matching row instead of loading records.
     */
    default Boolean getReadStatus(String id, String eventId, String sendDate, String patId) {

        // Material, user and event use plain `eq`, so a null argument is bound as NULL, and a NULL
        // comparison in SQL matches no row. Only the send date is skipped when it is empty.
        return this.exists(new LambdaQueryWrapperX<PatientsWxMaterialRecordDO>()
                .eq(PatientsWxMaterialRecordDO::getMaterialIdRef,id)
                .eq(PatientsWxMaterialRecordDO::getPatientWxUserIdRef,patId)
                .eq(PatientsWxMaterialRecordDO::getEventId,eventId)
                .eq(StringUtils.isNotEmpty(sendDate),PatientsWxMaterialRecordDO::getSendDate,sendDate)
                .eq(PatientsWxMaterialRecordDO::getIsRead, 1)
                .neIfPresent(PatientsWxMaterialRecordDO::getStatus, "2")
        );
    }

    /**
     * Unlike the paged version, this also filters by material and event lists and orders by send
     * date alone. MyBatis-Plus places GROUP BY before ORDER BY in the SQL whatever order the calls
     * are chained in.
     */
    default List<PatientsWxMaterialRecordDO> selectByParam(PatientMaterialRecordParamVO paramVO) {

        // Grouping by material id applies only when the flag is exactly true; a null flag counts
        // as false.
        List<PatientsWxMaterialRecordDO> tsDoList = this.selectList(new LambdaQueryWrapperX<PatientsWxMaterialRecordDO>()
                .eqIfPresent(PatientsWxMaterialRecordDO::getId, paramVO.getId())
                .eqIfPresent(PatientsWxMaterialRecordDO::getPatientWxUserIdRef, paramVO.getPatientWxUserId())
                .eqIfPresent(PatientsWxMaterialRecordDO::getIsRead, paramVO.getReadStatus())
                .eqIfPresent(PatientsWxMaterialRecordDO::getEventId, paramVO.getEventId())
                .eqIfPresent(PatientsWxMaterialRecordDO::getPatientIdRef, paramVO.getPatientId())
                .eqIfPresent(PatientsWxMaterialRecordDO::getMaterialIdRef, paramVO.getMaterialId())
                .eqIfPresent(PatientsWxMaterialRecordDO::getTeamId, paramVO.getTeamId())
                .inIfPresent(PatientsWxMaterialRecordDO::getPatientIdRef, paramVO.getPatientIdList())
                .inIfPresent(PatientsWxMaterialRecordDO::getUserIdRef, paramVO.getUserIdList())
                .inIfPresent(PatientsWxMaterialRecordDO::getPatientWxUserIdRef, paramVO.getPatientWxUserIdList())
                .inIfPresent(PatientsWxMaterialRecordDO::getTeamId, paramVO.getTeamIdList())
                .inIfPresent(PatientsWxMaterialRecordDO::getMaterialIdRef, paramVO.getMaterialIdList())
                .inIfPresent(PatientsWxMaterialRecordDO::getEventId, paramVO.getEventIdList())
                .eqIfPresent(PatientsWxMaterialRecordDO::getUserIdRef, paramVO.getUserId())
                .eqIfPresent(PatientsWxMaterialRecordDO::getSendType, paramVO.getSendType())
                .geIfPresent(PatientsWxMaterialRecordDO::getSendDate, paramVO.getSendStartTime())
                .leIfPresent(PatientsWxMaterialRecordDO::getSendDate, paramVO.getSendEndTime())
                .neIfPresent(PatientsWxMaterialRecordDO::getStatus, "2")
                .orderByDesc(PatientsWxMaterialRecordDO::getSendDate)
                .groupBy(paramVO.getGroupMaterialIdFlag() != null && paramVO.getGroupMaterialIdFlag(), PatientsWxMaterialRecordDO::getMaterialIdRef)
        );

        return tsDoList;

    }

    /**
     * Page number and size come straight from the parameter object, and the returned `Page`
     * carries both the records and the total.
     */
    default Page<PatientsWxMaterialRecordDO> selectPageByParam(PatientMaterialRecordParamVO paramVO) {

        LambdaQueryWrapperX<PatientsWxMaterialRecordDO> wrapper = new LambdaQueryWrapperX<>();
        // Unlike `selectByParam`, this does not filter by material list or event list.
        wrapper.eqIfPresent(PatientsWxMaterialRecordDO::getId, paramVO.getId())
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
                .neIfPresent(PatientsWxMaterialRecordDO::getStatus, "2")
                .groupBy(paramVO.getGroupMaterialIdFlag() != null && paramVO.getGroupMaterialIdFlag(), PatientsWxMaterialRecordDO::getMaterialIdRef)
                .orderByDesc(PatientsWxMaterialRecordDO::getSendDate)
                .orderByDesc(PatientsWxMaterialRecordDO::getId)
        ;
        // The secondary order by id keeps rows with equal send dates in a fixed order, so paging
        // does not repeat or skip them.
        return selectPage(new Page<>(paramVO.getPageNo(), paramVO.getPageSize()), wrapper);
    }

    /**
     * Finds unread records (`isRead` 0) for the given material, event, WeChat user and patients,
     * optionally limited to a single send day.
     */
    default List<PatientsWxMaterialRecordDO> getUnReadRecord(String materialId, String eventId, String sendDate, String wxUserId, List<String> patientIdList){
        LambdaQueryWrapperX<PatientsWxMaterialRecordDO> wrapperX = new LambdaQueryWrapperX<PatientsWxMaterialRecordDO>()
                .eqIfPresent(PatientsWxMaterialRecordDO::getMaterialIdRef, materialId)
                .eqIfPresent(PatientsWxMaterialRecordDO::getEventId, eventId)
                .eqIfPresent(PatientsWxMaterialRecordDO::getPatientWxUserIdRef, wxUserId)
                .inIfPresent(PatientsWxMaterialRecordDO::getPatientIdRef, patientIdList)
                .eq(PatientsWxMaterialRecordDO::getIsRead, 0)
                .neIfPresent(PatientsWxMaterialRecordDO::getStatus, "2");
        // With no send date, records from any day are returned.
        if (StringUtils.isNotEmpty(sendDate)) {
            // The send date is parsed with the `yyyy-MM-dd` pattern. The end bound is then rebuilt
            // from the same year, month and day at 23:59:59, giving an inclusive range that spans
            // that one calendar day.
            LocalDateTime localDateTime = DateUtils.parseDate(sendDate, "yyyy-MM-dd");
            LocalDateTime localDateTimeEnd = DateUtils.of(DateUtils.buildTime(localDateTime.getYear(), localDateTime.getMonthValue(), localDateTime.getDayOfMonth(), 23, 59, 59));
            wrapperX.ge(PatientsWxMaterialRecordDO::getSendDate, localDateTime)
                    .le(PatientsWxMaterialRecordDO::getSendDate, localDateTimeEnd);
        }
        return selectList(wrapperX);
    }

    /**
     * 根据materialId分组
     * @param paramVO
     * @return
     */
    List<PatientsWxMaterialRecordDO> selectByParamGroupMaterialId(@Param("paramVO")PatientMaterialRecordParamVO paramVO);


    /**
     * 根据materialId分组
     * @param page 分页参数
     * @param paramVO 参数
     * @return records
     */
    Page<PatientsWxMaterialRecordDO> selectPageByParamGroupMaterialId(Page<PatientsWxMaterialRecordDO> page, @Param("paramVO")PatientMaterialRecordParamVO paramVO);

    /**
     * 根据参数获取
     * @param paramVO 参数
     * @return 列表
     */
    default List<PatientsWxMaterialRecordDO> selectListByParam(PatientMaterialRecordParamVO paramVO) {
        // When a field list is given, only those columns are selected. Unselected fields come back
        // null on the returned rows.
        LambdaQueryWrapperX<PatientsWxMaterialRecordDO> wrapper = new LambdaQueryWrapperX<>();
        if(paramVO.getSelectFieldList() != null && paramVO.getSelectFieldList().size() > 0){
            wrapper.select(paramVO.getSelectFieldList());
        }

        // This variant adds a team-is-null test, applied only when `teamIsNull` is exactly true,
        // so records with no team can be picked out.
        wrapper.eqIfPresent(PatientsWxMaterialRecordDO::getId, paramVO.getId())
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
                .isNull(paramVO.getTeamIsNull() != null && paramVO.getTeamIsNull(), PatientsWxMaterialRecordDO::getTeamId)
                .groupBy(paramVO.getGroupMaterialIdFlag() != null && paramVO.getGroupMaterialIdFlag(), PatientsWxMaterialRecordDO::getMaterialIdRef);

        // The status "2" filter is dropped only when `queryAllStatus` is true. Null or false keeps
        // the filter, as the other queries here always do.
        if (paramVO.getQueryAllStatus() == null || !paramVO.getQueryAllStatus()){
            wrapper.neIfPresent(PatientsWxMaterialRecordDO::getStatus, "2");
        }

        // Ordering by send date then id, both descending, puts the newest records first and fixes
        // the order of ties.
        wrapper.orderByDesc(PatientsWxMaterialRecordDO::getSendDate)
                .orderByDesc(PatientsWxMaterialRecordDO::getId)
        ;
        return selectList(wrapper);
    }
}
