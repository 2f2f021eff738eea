/*
 * Declares the service for tag operation statistics records, built on MyBatis-Plus IService over
 * TagOperateStatsRecordDO. Its methods list, save, group, count and remove these records using a
 * shared request DTO or patient and scene identifiers.
 */
package np.module.base.service.tag;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;
import java.util.Map;

import np.module.base.api.tag.dto.req.TagOperateStatsRecordReqDTO;
import np.module.base.dal.dataobject.tag.TagOperateStatsRecordDO;

public interface TagOperateStatsRecordService extends IService<TagOperateStatsRecordDO> {


    List<TagOperateStatsRecordDO> getTagOperateStatsRecordList(TagOperateStatsRecordReqDTO reqDTO);

    void saveOrUpdateTagOperateStatsRecordList(List<TagOperateStatsRecordDO> tagListDTO,TagOperateStatsRecordReqDTO reqDTO);

    Map<String,List<TagOperateStatsRecordDO>> mapPatientIdByParams(TagOperateStatsRecordReqDTO reqDTO);

    void createPatientTagBySceneId(String sceneId,String patientId);

    /**
     * Returns Integer counts keyed by String for the records that match the request.
     */
    Map<String,Integer> countTagPatientsMap(TagOperateStatsRecordReqDTO reqDTO);

    void removeInPatientIds(List<String> patientIds);

    void updateTagOperateStatsRecordByCron(Integer id);
}
