/*
 * Registers a patient and WeChat user for an activity, and builds the spreadsheet export of
 * everyone registered for it. Registration looks up any earlier record for the same activity,
 * WeChat user, patient and team, refuses one whose status is already "1", and otherwise reuses or
 * creates the record before saving it with status "1". The export loads the activity's status "1"
 * registrations and joins them with patients and WeChat users of the requested hospital. It takes
 * headers from the QuestionnaireExcelColumn annotations on ActivityPatientExcelVO.
 */
package np.module.base.service.activity.impl;

import cn.hutool.core.util.IdUtil;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.google.common.collect.Lists;

import jakarta.annotation.Resource;

import java.lang.reflect.Field;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import np.framework.common.exception.util.ServiceExceptionUtil;
import np.framework.common.util.date.DateUtils;
import np.module.base.annotation.QuestionnaireExcelColumn;
import np.module.base.dal.dataobject.activity.ActivityLibDO;
import np.module.base.dal.dataobject.activity.ActivityRegistrationDO;
import np.module.base.dal.dataobject.patient.PatientsDO;
import np.module.base.dal.dataobject.patient.PatientsWxUsersDO;
import np.module.base.dal.mysql.activity.ActivityRegistrationMapper;
import np.module.base.service.activity.ActivityLibService;
import np.module.base.service.activity.ActivityRegistrationService;
import np.module.base.service.patient.PatientsService;
import np.module.base.service.patient.PatientsWxUsersService;
import np.module.system.controller.admin.activity.vo.ActivityPatientExcelVO;
import np.module.system.controller.admin.activity.vo.req.ActivityPatientExportReqVO;
import np.module.system.controller.admin.activity.vo.resp.ActivityPatientExportRespVO;
import np.module.system.controller.admin.questionnaire.vo.ColumnVO;
import np.module.system.controller.app.activity.vo.RegistrationParamVO;
import np.module.system.enums.ErrorCodeConstants;

import org.springframework.stereotype.Service;

@Service
public class ActivityRegistrationServiceImpl extends ServiceImpl<ActivityRegistrationMapper, ActivityRegistrationDO> implements ActivityRegistrationService {

    @Resource
    private ActivityRegistrationMapper registrationMapper;

    @Resource
    private ActivityLibService activityLibService;
    @Resource
    private PatientsService patientsService;
    @Resource
    private PatientsWxUsersService patientsWxUsersService;

    /**
     * Builds the export columns from fields annotated with QuestionnaireExcelColumn, ordered by index.
     */
    public static <T> List<ColumnVO> DynamicColumnConvert(final Class<T> clazz) {
        final List<ColumnVO> columns = Lists.newArrayList();

        // getDeclaredFields returns only fields declared on clazz itself, so annotated fields
        // inherited from a superclass produce no column.
        for (final Field field : clazz.getDeclaredFields()) {
            final QuestionnaireExcelColumn questionnaireAnnotation = field.getAnnotation(QuestionnaireExcelColumn.class);
            if (!Objects.isNull(questionnaireAnnotation)) {
                columns.add(ColumnVO.builder().columnName(questionnaireAnnotation.name()).index(questionnaireAnnotation.index()).fieldName(field.getName()).build());
            }
        }
        // Columns are ordered by the annotation index, not by field order. For example, indexes 2,
        // 0 and 1 become 0, 1, 2. List.sort is stable, so equal indexes keep the order the fields
        // were returned in.
        columns.sort(Comparator.comparingInt(ColumnVO::getIndex));
        return columns;
    }

    @Override
    public Boolean registrationActivity(ActivityLibDO activity, String wxUserId, String patientId) {
        // The team comes from the activity, so an earlier record only matches if it was made under
        // the same team.
        ActivityRegistrationDO registrationDO = registrationMapper.getOneByParam(RegistrationParamVO.builder()
                .activityId(activity.getId()).wxUserId(wxUserId).patientId(patientId).teamId(activity.getTeamId()).build());
        // Status "1" marks an active registration, so registering again is rejected with
        // ACTIVITY_REGISTERED.
        if (Objects.nonNull(registrationDO) && "1".equals(registrationDO.getStatus())) {
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.ACTIVITY_REGISTERED);
        }
        // Only a missing record gets a new id and keys. A record with any other status keeps its
        // id and is reactivated below.
        if (Objects.isNull(registrationDO)) {
            registrationDO = new ActivityRegistrationDO();
            registrationDO.setId(IdUtil.fastSimpleUUID());
            registrationDO.setPatientId(patientId);
            registrationDO.setWxUserId(wxUserId);
            registrationDO.setTeamId(activity.getTeamId());
            registrationDO.setActivityId(activity.getId());
        }

        registrationDO.setStatus("1");
        registrationDO.setRegistrationTime(LocalDateTime.now());
        // saveOrUpdate inserts or updates according to the id, so a new record is inserted and a
        // reused one is overwritten with the fresh status and time.
        return this.saveOrUpdate(registrationDO);
    }


    @Override
    public List<ActivityRegistrationDO> listByParams(RegistrationParamVO paramVO) {
        return registrationMapper.listByParams(paramVO);
    }

    @Override
    public ActivityPatientExportRespVO queryActivityRegistrationInfo(ActivityPatientExportReqVO reqVO) {
        ActivityPatientExportRespVO resultVO = new ActivityPatientExportRespVO();
        ArrayList<List<String>> head = Lists.newArrayList();

        List<List<Object>> data = Lists.newArrayList();
        // The export file is named after the activity.
        resultVO.setFileName(activityLibService.getActivityDetail(reqVO.getActivityId()).getName());
        List<ActivityRegistrationDO> registrationDOS = registrationMapper.listByParams(RegistrationParamVO.builder().activityId(reqVO.getActivityId())
                .status("1").build());

        // Patient ids are de-duplicated here only to build the lookup list. The rows below still
        // come from every registration, so one patient with two registrations gives two rows.
        Map<String, ActivityRegistrationDO> registrationMap = registrationDOS.stream().collect(Collectors.toMap(ActivityRegistrationDO::getPatientId,
                Function.identity(), (first, second) -> first));
        List<String> patientIds = registrationMap.keySet().stream().toList();
        // Patients are loaded only for the requested hospital. Registrations whose patient is not
        // in this map are dropped from the export.
        Map<String, PatientsDO> patientsMap = patientsService.mapInIdsAndHospId(patientIds, reqVO.getHospId());
        List<String> wxUserIds = registrationDOS.stream().map(ActivityRegistrationDO::getWxUserId).collect(Collectors.toList());
        Map<String, PatientsWxUsersDO> wxUserDOMap = patientsWxUsersService.mapInIdsAndHospId(wxUserIds, reqVO.getHospId());
        // A missing WeChat user leaves that cell null, but a row is still written as long as the
        // patient was found.
        List<ActivityPatientExcelVO> activityPatientExcelVOS = registrationDOS.stream().filter(ardo -> patientsMap.containsKey(ardo.getPatientId())).map(ardo -> ActivityPatientExcelVO.builder().registrationTime(DateUtils.of(ardo.getRegistrationTime())).patientName(patientsMap.get(ardo.getPatientId()).getName()).wxUserId(wxUserDOMap.containsKey(ardo.getWxUserId()) ? wxUserDOMap.get(ardo.getWxUserId()).getName() : null).phone(patientsMap.get(ardo.getPatientId()).getPhone()).build()).collect(Collectors.toList());

        // Each header is a one-element list, so there is one header entry per column.
        DynamicColumnConvert(ActivityPatientExcelVO.class).stream().forEach(column -> {
            head.add(Lists.newArrayList(column.getColumnName()));
        });
        int i = 0;
        // Values are written in a fixed order: patient name, WeChat user, phone, registration
        // time. They line up with the headers only while the annotation indexes sort the columns
        // into this same order.
        for (ActivityPatientExcelVO activityPatientExcelVO : activityPatientExcelVOS) {
            data.add(Lists.newArrayList(activityPatientExcelVO.getPatientName(),
                    activityPatientExcelVO.getWxUserId(),
                    activityPatientExcelVO.getPhone(),
                    activityPatientExcelVO.getRegistrationTime()));
        }

        resultVO.setExcelHeadList(head);
        resultVO.setExcelDataList(data);
        return resultVO;
    }

    @Override
    public Page<ActivityRegistrationDO> getPageByParams(RegistrationParamVO paramVO) {
        // The query goes straight to the mapper, so paging and filtering depend entirely on what
        // paramVO carries.
        return registrationMapper.getPageByParams(paramVO);
    }
}
