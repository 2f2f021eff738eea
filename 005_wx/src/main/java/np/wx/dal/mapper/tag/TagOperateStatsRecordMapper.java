/*
 * Lists tag operation statistics records for the tag library, newest update first. The one query
 * method filters by patient, tag library, tag record, team, scene and status, and can also require
 * a non-null patient id. It then selects the matching rows and removes duplicates.
 */
package np.wx.dal.mapper.tag;

import java.util.List;
import java.util.stream.Collectors;

import np.framework.mybatis.core.mapper.BaseMapperX;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.module.base.api.tag.dto.req.TagOperateStatsRecordReqDTO;
import np.module.base.dal.dataobject.tag.TagOperateStatsRecordDO;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface TagOperateStatsRecordMapper extends BaseMapperX<TagOperateStatsRecordDO> {


    /**
     * 标签库查询患者标签操作记录
     */
    default List<TagOperateStatsRecordDO> queryTagOperateStatsRecordList(TagOperateStatsRecordReqDTO reqDTO){

        LambdaQueryWrapperX<TagOperateStatsRecordDO> queryWrapperX=new LambdaQueryWrapperX<>();
        // When both patientId and patientIdList are given, both conditions apply together. A row
        // must then equal the single id and also appear in the list.
        queryWrapperX.eqIfPresent(TagOperateStatsRecordDO ::getPatientId ,reqDTO.getPatientId())
                     .inIfPresent(TagOperateStatsRecordDO ::getPatientId ,reqDTO.getPatientIdList())
                     .inIfPresent(TagOperateStatsRecordDO ::getTagLibId ,reqDTO.getTagLibIdList())
                     .inIfPresent(TagOperateStatsRecordDO ::getTagLibRecordId ,reqDTO.getTagLibRecordIdList())
                     .inIfPresent(TagOperateStatsRecordDO ::getTeamId ,reqDTO.getTeamIdList())
                     .eqIfPresent(TagOperateStatsRecordDO ::getSceneId ,reqDTO.getSceneId())
                     .eqIfPresent(TagOperateStatsRecordDO ::getStatus ,reqDTO.getStatus())
                     .orderByDesc(TagOperateStatsRecordDO::getUpdateTime);

        // This flag adds a patientId IS NOT NULL condition, which excludes records not tied to any
        // patient.
        if (reqDTO.isPatientIdNotNull()) {
            queryWrapperX.isNotNull(TagOperateStatsRecordDO::getPatientId);
        }

        // distinct keeps the first of any rows that are equal under the DO's equals. Because of
        // that, the descending updateTime order is preserved.
        return this.selectList(queryWrapperX)  //获取数据库数据
                .stream()
                .distinct()
                .collect(Collectors.toList());
    }

}
