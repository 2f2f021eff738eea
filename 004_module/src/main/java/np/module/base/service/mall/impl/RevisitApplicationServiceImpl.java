/*
 * Handles revisit applications with MyBatis-Plus: a paged listing, an audit step and a submission
 * step. Submission first saves a package service record, then saves an application that points to
 * it through its service record ID; both start in status "1". Audit moves only applications still
 * in status "1", and a rejection ("3") also resets the linked service record. The listing fetches
 * patient names and ID-number tag records once per page, and fills in name, gender and age from
 * them.
 */
package np.module.base.service.mall.impl;

import cn.hutool.core.util.IdUtil;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import np.edc.core.util.StringUtils;
import np.framework.common.exception.ServiceException;
import np.framework.common.pojo.PageResult;
import np.framework.common.util.object.BeanUtils;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.module.base.api.mall.dto.req.AuditRevisitApplicationReqDTO;
import np.module.base.api.mall.dto.req.RevisitApplicationReqDTO;
import np.module.base.api.mall.dto.req.SubmitRevisitApplicationReqDTO;
import np.module.base.api.mall.dto.resp.RevisitApplicationRespDTO;
import np.module.base.api.tag.dto.req.TagOperateStatsRecordReqDTO;
import np.module.base.dal.dataobject.mall.MallPackageRecordDO;
import np.module.base.dal.dataobject.mall.MallProjectDO;
import np.module.base.dal.dataobject.mall.RevisitApplicationDO;
import np.module.base.dal.dataobject.patient.PatientsDO;
import np.module.base.dal.dataobject.tag.TagOperateStatsRecordDO;
import np.module.base.dal.mysql.mall.RevisitApplicationMapper;
import np.module.base.enums.tag.TagLibCodeEnum;
import np.module.base.service.hospital.HospitalUserService;
import np.module.base.service.mall.MallPackageRecordService;
import np.module.base.service.mall.MallProjectService;
import np.module.base.service.mall.RevisitApplicationService;
import np.module.base.service.patient.PatientsService;
import np.module.base.service.tag.TagOperateStatsRecordService;
import np.module.system.util.VerificationUtil;

import org.springframework.stereotype.Service;

/**
 * 复诊申请Service接口实现类
 */
@Service
public class RevisitApplicationServiceImpl extends ServiceImpl<RevisitApplicationMapper, RevisitApplicationDO> implements RevisitApplicationService {
    @Resource
    private HospitalUserService userService;
    @Resource
    private PatientsService patientsService;
    @Resource
    private TagOperateStatsRecordService tagOperateStatsRecordService;
    @Resource
    private MallPackageRecordService packageRecordService;
    @Resource
    private MallProjectService mallProjectService;

    /**
     * 分页查询复诊申请
     *
     * @param param 查询参数
     * @return 复诊申请分页结果
     */
    @Override
    public PageResult<RevisitApplicationRespDTO> queryPageList(RevisitApplicationReqDTO param) {
        // Every filter below uses an "IfPresent" variant, so a null request field adds no
        // condition.
        LambdaQueryWrapperX<RevisitApplicationDO> queryWrapper = new LambdaQueryWrapperX<>();
        // 查询条件
        if ("4".equals(param.getStatus())) {
            // Status "4" is not read from the column; it is derived as still pending ("1") with a
            // visit time already past. For example, a pending application dated yesterday matches,
            // but one dated tomorrow does not.
            queryWrapper.eq(RevisitApplicationDO::getStatus, "1")
                .lt(RevisitApplicationDO::getVisitTime, LocalDateTime.now());
        } else {
            queryWrapper.eqIfPresent(RevisitApplicationDO::getStatus, param.getStatus()); // 申请状态(1-待审核、2-待复诊、3-驳回、4-已过期)
        }
        queryWrapper.eqIfPresent(RevisitApplicationDO::getDoctorId, param.getDoctorId()) // 主治医生ID
            .eqIfPresent(RevisitApplicationDO::getPackageId, param.getPackageId()) // 套餐ID
            .eqIfPresent(RevisitApplicationDO::getApplyUserId, param.getApplyUserId()) // 申请人
            .eqIfPresent(RevisitApplicationDO::getApplySource, param.getApplySource()) // 申请来源
            .geIfPresent(RevisitApplicationDO::getApplyTime, param.getApplyStartTime()) // 申请时间
            .leIfPresent(RevisitApplicationDO::getApplyTime, param.getApplyEndTime())
            .orderByDesc(RevisitApplicationDO::getApplyTime);
        // 分页查询
        Page<RevisitApplicationDO> page = this.page(new Page<>(param.getPageNo(), param.getPageSize()), queryWrapper);
        // Returning here skips both batch lookups when the page has no rows.
        if (page.getRecords().isEmpty()) {
            return PageResult.empty();
        }
        List<RevisitApplicationDO> doList = page.getRecords();
        // Blank patient IDs are dropped, so applications without a patient get no lookup and keep
        // empty patient fields.
        List<String> patientIds = doList.stream().map(RevisitApplicationDO::getPatientId)
            .filter(StringUtils::isNotEmpty).toList();
        Map<String, List<TagOperateStatsRecordDO>> tagMap;
        Map<String, PatientsDO> patientMap;
        if (!patientIds.isEmpty()) {
            // One call loads all patients on the page, keyed by patient ID, instead of one query
            // per row.
            patientMap = patientsService.mapInIdsAndHospId(patientIds, "");
            // 查询患者标签记录
            List<TagOperateStatsRecordDO> tagOperateStatsRecordList = tagOperateStatsRecordService.getTagOperateStatsRecordList(
                TagOperateStatsRecordReqDTO.builder().patientIdList(patientIds).status(1)
                    .tagLibIdList(List.of(TagLibCodeEnum.ID_NUMBER.getCode())).build());
            // Only active records (status 1) from the ID-number tag library are grouped by
            // patient, so each list holds that patient's ID-number values.
            tagMap = tagOperateStatsRecordList.stream().collect(Collectors.groupingBy(TagOperateStatsRecordDO::getPatientId));
        } else {
            tagMap = new HashMap<>();
            patientMap = new HashMap<>();
        }
        List<RevisitApplicationRespDTO> respDTOList = new ArrayList<>();
        for (RevisitApplicationDO applicationDO : doList) {
            RevisitApplicationRespDTO respDTO = BeanUtils.toBean(applicationDO, RevisitApplicationRespDTO.class);
            // 填充患者信息
            if (StringUtils.isNotEmpty(applicationDO.getPatientId())) {
                // A patient ID with no matching patient leaves the name unset instead of failing.
                if (patientMap.containsKey(applicationDO.getPatientId())) {
                    PatientsDO patientsDO = patientMap.get(applicationDO.getPatientId());
                    respDTO.setPatientName(patientsDO.getName());
                }

                if (tagMap.containsKey(applicationDO.getPatientId())) {
                    // If a patient has several ID-number records, only the first in the returned
                    // list is used.
                    TagOperateStatsRecordDO first = tagMap.get(applicationDO.getPatientId()).get(0);
                    // Gender and age are computed from the stored ID number, not read from the
                    // patient record.
                    respDTO.setPatientGender(VerificationUtil.getGenderByIdCard(first.getTagLibRecordValue()));
                    respDTO.setPatientAge(VerificationUtil.paseAgeCodeByIdCard(first.getTagLibRecordValue(), ""));
                }
            }
            respDTOList.add(respDTO);
        }
        // The total comes from the page query, so it counts matching applications, not the mapped
        // rows.
        return new PageResult<>(respDTOList, page.getTotal());
    }

    /**
     * 审核复诊申请
     *
     * @param param 参数
     */
    @Override
    public void audit(AuditRevisitApplicationReqDTO param) {
        // A missing ID fails before any state check.
        RevisitApplicationDO applicationRecord = getById(param.getId());
        if (applicationRecord == null) {
            throw new ServiceException(1, "复诊申请不存在");
        }

        // 校验复诊申请状态
        if (!"1".equals(applicationRecord.getStatus())) {
            // Any application not in status "1" is rejected, so each application can be audited
            // only once.
            throw new ServiceException(1, "该申请已被审核，不可重复操作");
        }

        // A rejection must carry a reason, or it fails before any update is written.
        if ("3".equals(param.getStatus()) && StringUtils.isEmpty(param.getRejectReason())) {
            throw new ServiceException(1, "审核不通过时，驳回原因不能为空");
        }

        // Only the ID, status and reason are set on a fresh object, so the update changes no other
        // columns.
        RevisitApplicationDO saveRecord = new RevisitApplicationDO();
        saveRecord.setId(param.getId()); // 申请ID
        saveRecord.setStatus(param.getStatus()); // 申请状态(1-待审核、2-待复诊、3-驳回、4-已过期)
        // The reason is cleared to null for any status other than "3", so an approval keeps no
        // leftover reason.
        saveRecord.setRejectReason("3".equals(param.getStatus()) ? param.getRejectReason() : null); // 驳回原因
        updateById(saveRecord);

        // This step runs after the application update and only for a rejection with a linked
        // service record. That service record is set back to "0".
        if ("3".equals(param.getStatus()) && StringUtils.isNotEmpty(applicationRecord.getServiceRecordId())) {
            // 刷新 对应服务记录 为 待确诊 状态
            packageRecordService.updatePackageRecordStatusById(applicationRecord.getServiceRecordId(), "0");
        }
    }

    /**
     * 提交复诊申请
     *
     * @param param 参数
     */
    @Override
    public void submit(SubmitRevisitApplicationReqDTO param) {
        // 新增服务记录
        MallPackageRecordDO packageRecord = new MallPackageRecordDO();
        // The ID is generated here, not by the database, so that the application below can store
        // it before either row is read back.
        packageRecord.setId(IdUtil.fastSimpleUUID());
        packageRecord.setOrderId(param.getOrderId());
        packageRecord.setProjectId(param.getProjectId());
        // The project type is copied only when a project ID is given and that project exists.
        // Otherwise the type stays unset.
        if (StringUtils.isNotEmpty(param.getProjectId())) {
            MallProjectDO projectDO = mallProjectService.getById(param.getProjectId());
            if (projectDO != null) {
                packageRecord.setProjectType(projectDO.getType());
            }
        }
        packageRecord.setUserId(param.getDoctorId());
        packageRecord.setInitTime(LocalDateTime.now());
        packageRecord.setConsultTime(param.getVisitTime());
        packageRecord.setConsultDept(param.getDepartment());
        packageRecord.setReason(param.getApplyReason());
        // The service record starts in the same pending state as the application it backs.
        packageRecord.setStatus("1"); // 直接为待审核
        packageRecordService.save(packageRecord);

        // 新增复诊申请记录
        RevisitApplicationDO saveRecord = BeanUtils.toBean(param, RevisitApplicationDO.class);
        saveRecord.setId(IdUtil.fastSimpleUUID());
        // This link lets a later rejection in audit find and reset the service record.
        saveRecord.setServiceRecordId(packageRecord.getId());
        saveRecord.setApplyTime(LocalDateTime.now());
        saveRecord.setApplyUserId(param.getApplyUserId());
        // Status "1" is the only state that audit accepts and that the expired filter in the
        // listing matches.
        saveRecord.setStatus("1"); // 待审核
        save(saveRecord);
    }
}
