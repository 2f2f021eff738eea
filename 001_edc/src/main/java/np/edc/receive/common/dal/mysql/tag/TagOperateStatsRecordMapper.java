/*
 * Queries tag operation statistics records by tag record value or by patient. Each method drops
 * duplicates from the result with distinct(), which relies on the record's equals.
 */
package np.edc.receive.common.dal.mysql.tag;

import java.util.List;
import java.util.stream.Collectors;

import np.edc.receive.common.dal.dataobject.tag.TagOperateStatsRecordDO;
import np.framework.mybatis.core.mapper.BaseMapperX;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface TagOperateStatsRecordMapper extends BaseMapperX<TagOperateStatsRecordDO> {


    /**
     * 根据检查报告id 或者检验项目id 查询tag信息
     * @param idNumbers
     * @return
     */
    default List<TagOperateStatsRecordDO> getListByIds(List<String> idNumbers){
       // Only rows with status "1" are returned. idNumbers goes straight into the IN condition.
       return selectList(new LambdaQueryWrapperX<TagOperateStatsRecordDO>()
                .in(TagOperateStatsRecordDO::getTagLibRecordValue,idNumbers)
                .eq(TagOperateStatsRecordDO::getStatus,"1"))
                .stream()
                .distinct()
                .collect(Collectors.toList());
    }

    /**
     * No status condition is applied here, so records in every status for the patient are
     * returned.
     */
    default List<TagOperateStatsRecordDO> getRecordByPatientId(String patientId){
        return selectList(new LambdaQueryWrapperX<TagOperateStatsRecordDO>()
                .eq(TagOperateStatsRecordDO::getPatientId,patientId))
                .stream()
                .distinct()
                .collect(Collectors.toList());
    }

    default List<TagOperateStatsRecordDO> getRecordListByPatientIds(List<String> patientIds){
        // A null or empty patient id list returns an immutable empty list without querying.
        if (patientIds == null || patientIds.isEmpty()){
            return List.of();
        }
        return selectList(new LambdaQueryWrapperX<TagOperateStatsRecordDO>()
                .in(TagOperateStatsRecordDO::getPatientId,patientIds))
                .stream()
                .distinct()
                .collect(Collectors.toList());
    }

}
