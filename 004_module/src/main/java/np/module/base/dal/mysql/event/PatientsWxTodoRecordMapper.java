/*
 * Reads patient WeChat to-do records: one default method fetches records by event id through a
 * lambda wrapper, and two mapped-SQL queries take the same case request object and return either
 * plain strings or case response DTOs.
 */
package np.module.base.dal.mysql.event;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import java.util.ArrayList;
import java.util.List;

import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.module.base.api.patient.dto.resp.PatientsCaseInWxToDoRecordRespDTO;
import np.module.base.dal.dataobject.event.PatientsWxTodoRecordDO;
import np.module.system.controller.admin.patient.vo.req.PatientsCaseReqVO;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 患者微信待办记录 Mapper
 *
 */
@Mapper
public interface PatientsWxTodoRecordMapper extends BaseMapper<PatientsWxTodoRecordDO> {



    /**
     * 根据事件ID列表查询待办记录
     * @param idsList 事件ID列表
     * @return 待办记录列表
     */
    default List<PatientsWxTodoRecordDO> getUser(List<String> idsList) {
        // A null or empty id list returns an empty mutable list at once, so no query is sent and
        // the `in` filter is never built from an empty collection.
        if (idsList == null || idsList.isEmpty()) {
            return new ArrayList<>();
        }
        LambdaQueryWrapperX<PatientsWxTodoRecordDO> wrapperX = new LambdaQueryWrapperX<>();
        // Only rows whose event id appears in the list match.
        wrapperX.inIfPresent(PatientsWxTodoRecordDO::getEventId, idsList);
        return selectList(wrapperX);
    }

    /**
     * The request is bound under the name paramVO, so the mapped statement must reach its fields
     * as paramVO.field.
     */
    List<String> selectPatientsCaseByParam(@Param("paramVO")PatientsCaseReqVO reqVO);

    List<PatientsCaseInWxToDoRecordRespDTO> selectPatientsCaseByPlan(@Param("paramVO") PatientsCaseReqVO reqVO);
}
