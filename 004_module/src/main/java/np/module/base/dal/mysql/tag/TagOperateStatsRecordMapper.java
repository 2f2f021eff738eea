/*
 * Reads tag operation statistics records from the tag_operate_stats_record table.
 * queryTagOperateStatsRecordList turns an optional-filter request into a single query, sorts it
 * and de-duplicates it. countPatientsGroupByTagLib is a raw SQL aggregate that counts distinct
 * non-null patients per tag library over rows with valid_flag 1 and status 1. It can be narrowed
 * by tag library ids and record ids, and an empty or null list drops that filter.
 */
package np.module.base.dal.mysql.tag;

import java.util.List;
import java.util.stream.Collectors;

import np.framework.mybatis.core.mapper.BaseMapperX;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.module.base.api.tag.dto.req.TagOperateStatsRecordReqDTO;
import np.module.base.dal.dataobject.tag.TagOperateStatsRecordDO;
import np.module.system.controller.admin.tag.vo.TagLibPatientCountVO;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Select;

/**
 * 标签序列记录 Mapper
 */
@Mapper
public interface TagOperateStatsRecordMapper extends BaseMapperX<TagOperateStatsRecordDO> {

    /**
     * Builds the query from the request's filters and returns the matching records, newest update
     * first.
     */
    default List<TagOperateStatsRecordDO> queryTagOperateStatsRecordList(TagOperateStatsRecordReqDTO reqDTO) {
        LambdaQueryWrapperX<TagOperateStatsRecordDO> wrapperX = new LambdaQueryWrapperX<>();
        // The single-value and list forms of patient, chat, record value and class code are
        // chained separately, so when a request sets both for one column, both conditions join the
        // query with AND.
        wrapperX.eqIfPresent(TagOperateStatsRecordDO::getPatientId, reqDTO.getPatientId())
                .inIfPresent(TagOperateStatsRecordDO::getPatientId, reqDTO.getPatientIdList())
                .inIfPresent(TagOperateStatsRecordDO::getTagLibId, reqDTO.getTagLibIdList())
                .inIfPresent(TagOperateStatsRecordDO::getTagLibRecordId, reqDTO.getTagLibRecordIdList())
                .inIfPresent(TagOperateStatsRecordDO::getTeamId, reqDTO.getTeamIdList())
                .eqIfPresent(TagOperateStatsRecordDO::getSceneId, reqDTO.getSceneId())
                .eqIfPresent(TagOperateStatsRecordDO::getChatId, reqDTO.getChatId())
                .eqIfPresent(TagOperateStatsRecordDO::getTagLibRecordValue, reqDTO.getTagLibRecordValue())
                .inIfPresent(TagOperateStatsRecordDO::getTagLibRecordValue, reqDTO.getTagLibRecordValueList())
                .eqIfPresent(TagOperateStatsRecordDO::getTagLibClassCode, reqDTO.getTagLibClassCode())
                .inIfPresent(TagOperateStatsRecordDO::getTagLibClassCode, reqDTO.getTagLibClassCodeList())
                .inIfPresent(TagOperateStatsRecordDO::getChatId, reqDTO.getChatIdList());
        // A null flag counts as false, so by default the status filter is applied; only an
        // explicit true skips it.
        if(reqDTO.getIsNotFilterStatus() == null || !reqDTO.getIsNotFilterStatus()) {
            wrapperX.eqIfPresent(TagOperateStatsRecordDO::getStatus, reqDTO.getStatus());
        }
        // These non-null checks go beyond the value filters, e.g. excluding records that have no
        // patient at all.
        if (reqDTO.isPatientIdNotNull()) {
            wrapperX.isNotNull(TagOperateStatsRecordDO::getPatientId);
        }
        if(reqDTO.isChatIdNotNull()){
            wrapperX.isNotNull(TagOperateStatsRecordDO::getChatId);
        }
        if(reqDTO.isTeamIdNotNull()){
            wrapperX.isNotNull(TagOperateStatsRecordDO::getTeamId);
        }
        // Sorting by update time descending happens in SQL before de-duplication, so the returned
        // order stays newest first.
        wrapperX.orderByDesc(TagOperateStatsRecordDO::getUpdateTime);
        // distinct() keeps the first occurrence of records that are equal by the data object's
        // equals, and preserves the sorted order.
        return this.selectList(wrapperX).stream().distinct().collect(Collectors.toList());
    }
    /**
     * 查询各标签下的病人数量统计
     */
    @Select({
            "<script>",
            "SELECT tag_lib_id, COUNT(DISTINCT patient_id) as patient_count",
            "FROM tag_operate_stats_record",
            "WHERE valid_flag = 1 AND status = 1 AND patient_id IS NOT NULL",
            "<if test='tagLibIdList != null and !tagLibIdList.isEmpty()'>",
            "  AND tag_lib_id IN",
            "  <foreach item='item' collection='tagLibIdList' open='(' separator=',' close=')'>",
            "    #{item}",
            "  </foreach>",
            "</if>",
            "<if test='tagLibRecordIdList != null and !tagLibRecordIdList.isEmpty()'>",
            "  AND tag_lib_record_id IN",
            "  <foreach item='item' collection='tagLibRecordIdList' open='(' separator=',' close=')'>",
            "    #{item}",
            "  </foreach>",
            "</if>",
            "GROUP BY tag_lib_id",
            "</script>"
    })
    List<TagLibPatientCountVO> countPatientsGroupByTagLib(
            List<String> tagLibIdList,
            List<String> tagLibRecordIdList
    );
}
