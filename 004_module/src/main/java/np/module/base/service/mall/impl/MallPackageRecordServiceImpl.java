/*
 * Records uses of service-package projects against mall orders, and pages the materials sent under
 * an order's follow-up plan. The status field ties the methods together. Redemption writes status
 * "1" (used). Cancellation and status updates can set "0" (voided). The read methods only return
 * records whose status is "1". listServiceRecordsByOrderId builds on listByOrderId and fills in
 * project names, user names and revisit audit data from batch lookups held in maps.
 * listByOrderIdAndProjectType turns the order's plan into the message IDs of its executed tasks,
 * then chooses one of three paged sources by material type and maps each row into one response
 * DTO.
 */
package np.module.base.service.mall.impl;

import cn.hutool.core.util.IdUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import np.edc.core.util.StringUtils;
import np.framework.common.pojo.PageResult;
import np.module.base.api.mall.dto.req.QueryMaterialReqDTO;
import np.module.base.api.mall.dto.req.RedemptionServiceReqDTO;
import np.module.base.api.mall.dto.resp.MaterialSendRecordRespDTO;
import np.module.base.api.mall.dto.resp.ServiceRecordRespDTO;
import np.module.base.api.record.dto.resp.RecordListRespDTO;
import np.module.base.dal.dataobject.hospital.HospitalUserDO;
import np.module.base.dal.dataobject.mall.MallPackageOrderDO;
import np.module.base.dal.dataobject.mall.MallPackageRecordDO;
import np.module.base.dal.dataobject.mall.MallProjectDO;
import np.module.base.dal.dataobject.mall.RevisitApplicationDO;
import np.module.base.dal.dataobject.material.MaterialDO;
import np.module.base.dal.dataobject.material.MaterialSendRecordDO;
import np.module.base.dal.dataobject.patient.PatientsWxMaterialRecordDO;
import np.module.base.dal.dataobject.plan.PlanTaskExecuteRecordDO;
import np.module.base.dal.dataobject.questionnaire.QuestionnaireResultInfoDO;
import np.module.base.dal.mysql.mall.MallServicePackageRecordMapper;
import np.module.base.dal.mysql.mall.RevisitApplicationMapper;
import np.module.base.dal.mysql.material.MaterialMapper;
import np.module.base.dal.mysql.material.MaterialSendRecordMapper;
import np.module.base.dal.mysql.patient.PatientsWxMaterialRecordMapper;
import np.module.base.dal.mysql.plan.PlanTaskExecuteRecordMapper;
import np.module.base.dal.mysql.questionnaire.QuestionnaireResultInfoMapper;
import np.module.base.service.hospital.HospitalUserService;
import np.module.base.service.mall.MallPackageOrderService;
import np.module.base.service.mall.MallPackageRecordService;
import np.module.base.service.mall.MallProjectService;
import np.module.base.service.questionnaire.QuestionnairePatientService;
import np.module.system.controller.admin.questionnaire.vo.req.QuestionnairePatientReqVO;

import org.springframework.stereotype.Service;

/**
 * Spring bean built on MyBatis-Plus ServiceImpl, so this.list, this.getById, this.saveBatch and
 * this.updateById all go through MallServicePackageRecordMapper on MallPackageRecordDO rows.
 */
@Service
public class MallPackageRecordServiceImpl extends ServiceImpl<MallServicePackageRecordMapper, MallPackageRecordDO> implements MallPackageRecordService {
    @Resource
    private MallProjectService mallProjectService;

    /**
     * Used to confirm that an order exists before redemption, and to read the order's plan ID when
     * listing materials.
     */
    @Resource
    private MallPackageOrderService packageOrderService;

    /**
     * Supplies the user names that listServiceRecordsByOrderId adds to each record.
     */
    @Resource
    private HospitalUserService userService;

    /**
     * Revisit applications point back to a package record through their serviceRecordId, which is
     * how audit status is attached to a record.
     */
    @Resource
    private RevisitApplicationMapper revisitApplicationMapper;

    /**
     * Executed plan tasks supply message IDs, which are matched against the eventId column of
     * every material and questionnaire source.
     */
    @Resource
    private PlanTaskExecuteRecordMapper planTaskExecuteRecordMapper;

    @Resource
    private MaterialSendRecordMapper materialSendRecordMapper;

    /**
     * Handles paging for the questionnaire branch, so that branch's page size and total come from
     * this service and not from a mapper here.
     */
    @Resource
    private QuestionnairePatientService quesPatientService;

    /**
     * Read only to decide whether a sent questionnaire has a non-empty positive result.
     */
    @Resource
    private QuestionnaireResultInfoMapper questionnaireResultInfoMapper;

    @Resource
    private MaterialMapper materialMapper;

    /**
     * Source for every material type other than QUESTIONNAIRE and COURSE_PACKET.
     */
    @Resource
    private PatientsWxMaterialRecordMapper patientsWxMaterialRecordMapper;

    /**
     * Returns null, not an empty list, when orderId is empty, so callers must check for null as
     * listServiceRecordsByOrderId does; otherwise it returns records of every status.
     */
    @Override
    public List<MallPackageRecordDO> listByOrderId(String orderId) {
        if (StringUtils.isEmpty(orderId)) {
            return null;
        }
        return this.list(new LambdaQueryWrapper<MallPackageRecordDO>().eq(MallPackageRecordDO::getOrderId, orderId));
    }

    /**
     * Stops silently and writes nothing if the request, the order or the project is missing; no
     * error reaches the caller.
     */
    @Override
    public void redemptionService(RedemptionServiceReqDTO redemptionReq) {
        if (redemptionReq == null || StringUtils.isEmpty(redemptionReq.getOrderId()) || StringUtils.isEmpty(redemptionReq.getProjectId())) {
            return;
        }
        MallPackageOrderDO order = packageOrderService.getById(redemptionReq.getOrderId());
        if (order == null || StringUtils.isEmpty(order.getId())) {
            return;
        }
        MallProjectDO project = mallProjectService.getById(redemptionReq.getProjectId());
        if (project == null || StringUtils.isEmpty(project.getId())) {
            return;
        }
        // A null, zero or negative use count becomes 1. For example, useCount 3 writes three rows,
        // and useCount -2 writes one.
        int count = redemptionReq.getUseCount() != null && redemptionReq.getUseCount() > 0 ? redemptionReq.getUseCount() :1;
        List<MallPackageRecordDO> recordList = new ArrayList<>();

        for (int i = 0; i < count; i++) {
            MallPackageRecordDO record = new MallPackageRecordDO();
            // Each row gets its own UUID, so one redemption of several uses gives distinct rows
            // that share the same order, project and request fields.
            record.setId(IdUtil.fastSimpleUUID());
            record.setOrderId(order.getId());
            record.setProjectId(project.getId());
            record.setProjectType(project.getType());
            record.setUserId(redemptionReq.getUserId());
            // When no initTime is given, LocalDateTime.now() is called on each pass of the loop,
            // so rows in one batch can carry slightly different times.
            record.setInitTime(redemptionReq.getInitTime() != null ? redemptionReq.getInitTime() : LocalDateTime.now());
            record.setContent(redemptionReq.getContent());
            // The image IDs are stored as one comma-joined string, which
            // listServiceRecordsByOrderId splits on commas to rebuild the list.
            record.setContentImgIds(StringUtils.join(redemptionReq.getImageIds(), ","));
            record.setConsultTime(redemptionReq.getConsultTime());
            record.setConsultDept(redemptionReq.getConsultDept());
            record.setConsultDoctor(redemptionReq.getConsultDoctor());
            record.setTargetId(redemptionReq.getTargetId());
            record.setReason(redemptionReq.getReason());
            // Used status is what getUsedByOrderIdAndProjectId and listServiceRecordsByOrderId
            // filter on, so new records count toward usage at once.
            record.setStatus("1"); // 1-已使用
            recordList.add(record);
        }
        // Every row is inserted in one batch after the loop.
        this.saveBatch(recordList);
    }

    /**
     * Voids the record with this ID and also every record whose targetId equals it, so cancelling
     * a record also voids the records that point to it. Unlike updatePackageRecordStatusById, this
     * path does not set cancelTime or updateTime.
     */
    @Override
    public void cancelService(String id) {
        if (StringUtils.isEmpty(id)) {
            return;
        }
        List<MallPackageRecordDO> recordList = this.list(new LambdaQueryWrapper<MallPackageRecordDO>()
                .eq(MallPackageRecordDO::getId, id)
                .or()
                .eq(MallPackageRecordDO::getTargetId, id)
        );
        for (MallPackageRecordDO record : recordList) {
            // Each matching row is updated with its own updateById call.
            if (record != null && !StringUtils.isEmpty(record.getId())) {
                record.setStatus("0"); // 0-已作废
                this.updateById(record);
            }
        }
    }


    /**
     * Returns only used (status "1") records, grouped by project ID. A project with no used
     * records is left out of the map instead of mapping to an empty list. For example, projects A
     * and B with two used records for A give {A: [r1, r2]}. Blank input or no matches gives an
     * immutable empty map.
     */
    @Override
    public Map<String, List<MallPackageRecordDO>> getUsedByOrderIdAndProjectId(String orderId, List<String> projectIdList) {
        if (StringUtils.isEmpty(orderId) || projectIdList == null || projectIdList.isEmpty()) {
            return Map.of();
        }
        List<MallPackageRecordDO> recordList = this.list(new LambdaQueryWrapper<MallPackageRecordDO>()
                .eq(MallPackageRecordDO::getOrderId, orderId)
                .in(MallPackageRecordDO::getProjectId, projectIdList)
                .eq(MallPackageRecordDO::getStatus, "1")
        );
        if (recordList == null || recordList.isEmpty()) {
            return Map.of();
        }
        return recordList.stream().collect(Collectors.groupingBy(MallPackageRecordDO::getProjectId));
    }

    /**
     * Accepts any non-empty status string. It returns false for blank arguments or an unknown ID,
     * and otherwise returns the result of updateById.
     */
    @Override
    public Boolean updatePackageRecordStatusById(String recordId, String status) {
        if (StringUtils.isEmpty(recordId) || StringUtils.isEmpty(status)) {
            return false;
        }

        // 执行更新
        MallPackageRecordDO record = this.getById(recordId);
        if (record != null) {
            record.setStatus(status);
            record.setUpdateTime(LocalDateTime.now());
            // 如果是作废操作，记录作废时间
            if ("0".equals(status)) {
                // The cancel time is stamped only when the new status is "0"; other statuses leave
                // any earlier cancelTime in place.
                record.setCancelTime(LocalDateTime.now());
            }
            return this.updateById(record);
        }
        return false;
    }


    /**
     * The result lists only used records, in the order returned by listByOrderId. Names and audit
     * fields stay null when their lookup finds nothing.
     */
    @Override
    public List<ServiceRecordRespDTO> listServiceRecordsByOrderId(String orderId) {
        // 1. 查询服务包记录
        List<MallPackageRecordDO> recordList = this.listByOrderId(orderId);
        if (recordList == null || recordList.isEmpty()) {
            return List.of();
        }
        // Voided records are dropped before any IDs are collected, so the batch lookups below
        // cover only used records.
        recordList = recordList.stream().filter(it -> "1".equals(it.getStatus())).toList();
        if (recordList.isEmpty()) {
            return List.of();
        }
        // 2. 收集需要关联查询的数据ID
        List<String> projectIds = recordList.stream()
                .map(MallPackageRecordDO::getProjectId)
                .filter(StringUtils::isNotEmpty)
                .distinct()
                .toList();
        List<String> userIds = recordList.stream()
                .map(MallPackageRecordDO::getUserId)
                .filter(StringUtils::isNotEmpty)
                .distinct()
                .toList();
        // Record IDs are the join key for revisit applications.
        List<String> recordIds = recordList.stream().map(MallPackageRecordDO::getId).toList();

        // 3. 批量查询产品信息
        Map<String, MallProjectDO> projectMap = Map.of();
        if (!projectIds.isEmpty()) {
            // Projects are keyed by ID. Records whose project is no longer returned keep a null
            // project name, because of the containsKey check below.
            projectMap = mallProjectService.listByIds(projectIds)
                    .stream()
                    .collect(Collectors.toMap(MallProjectDO::getId, project -> project));
        }

        // 4. 批量查询用户信息
        Map<String, HospitalUserDO> userMap = Map.of();
        if (!userIds.isEmpty()) {
            userMap = userService.mapInIDsAndHospId(userIds, null);
        }

        // 5. 查询复诊申请信息
        Map<String, RevisitApplicationDO> visitApplyMap = Map.of();
        if (!recordIds.isEmpty()) {
            List<RevisitApplicationDO> visitApplyList = revisitApplicationMapper.selectList(
                    new LambdaQueryWrapper<RevisitApplicationDO>()
                            .in(RevisitApplicationDO::getServiceRecordId, recordIds)
            );
            // Collectors.toMap has no merge function here, so two revisit applications that share
            // one serviceRecordId make it throw IllegalStateException.
            visitApplyMap = visitApplyList.stream()
                    .collect(Collectors.toMap(
                            RevisitApplicationDO::getServiceRecordId,
                            visitApply -> visitApply
                    ));
        }

        // 6. 组装返回结果
        List<ServiceRecordRespDTO> serviceRecordList = new ArrayList<>();
        for (MallPackageRecordDO record : recordList) {
            ServiceRecordRespDTO responseDTO = new ServiceRecordRespDTO();
            responseDTO.setId(record.getId());
            responseDTO.setOrderId(record.getOrderId());
            responseDTO.setProjectId(record.getProjectId());

            // 设置产品名称
            if (StringUtils.isNotEmpty(record.getProjectId()) && projectMap.containsKey(record.getProjectId())) {
                MallProjectDO project = projectMap.get(record.getProjectId());
                responseDTO.setProjectName(project.getName());
            }

            responseDTO.setProjectType(record.getProjectType());
            responseDTO.setUserId(record.getUserId());

            // 设置用户名称
            if (StringUtils.isNotEmpty(record.getUserId()) && userMap.containsKey(record.getUserId())) {
                HospitalUserDO user = userMap.get(record.getUserId());
                responseDTO.setUserName(user.getName());
            }

            responseDTO.setInitTime(record.getInitTime());
            responseDTO.setContent(record.getContent());

            // 设置内容图片
            if (StringUtils.isNotEmpty(record.getContentImgIds())) {
                // Splitting reverses the join done at redemption. For example, "a,b" becomes [a,
                // b].
                responseDTO.setContentImages(Arrays.asList(record.getContentImgIds().split(",")));
            }

            responseDTO.setConsultTime(record.getConsultTime());
            responseDTO.setConsultDept(record.getConsultDept());
            responseDTO.setConsultDoctor(record.getConsultDoctor());
            responseDTO.setReason(record.getReason());
            responseDTO.setStatus(record.getStatus());

            // 设置复诊申请信息
            if (visitApplyMap.containsKey(record.getId())) {
                RevisitApplicationDO visitApply = visitApplyMap.get(record.getId());
                responseDTO.setAuditStatus(visitApply.getStatus());
                responseDTO.setRejectReason(visitApply.getRejectReason());
            }

            responseDTO.setCreateTime(record.getCreateTime());

            serviceRecordList.add(responseDTO);
        }

        return serviceRecordList;
    }

    /**
     * The material type chooses the branch. QUESTIONNAIRE and COURSE_PACKET have their own
     * sources, and any other value falls through to patient material records. The request object
     * itself is not checked for null.
     */
    @Override
    public PageResult<MaterialSendRecordRespDTO> listByOrderIdAndProjectType(QueryMaterialReqDTO queryMaterialReq) {
        String orderId = queryMaterialReq.getOrderId();
        String projectType = queryMaterialReq.getMaterialType();

        if (StringUtils.isEmpty(orderId) || StringUtils.isEmpty(projectType)) {
            return PageResult.empty();
        }

        // 1. 根据订单ID查询对应的随访任务ID(eventId)
        MallPackageOrderDO order = packageOrderService.getById(orderId);
        // An order without a plan ID gives an empty page, because the plan ID is the only link to
        // sent materials.
        if (order == null || StringUtils.isEmpty(order.getPlanId())) {
            return PageResult.empty();
        }
        // Only plan task records with status "1" are used to find event IDs.
        List<PlanTaskExecuteRecordDO> taskRecordList = planTaskExecuteRecordMapper
                .selectList(new LambdaQueryWrapper<PlanTaskExecuteRecordDO>()
                        .eq(PlanTaskExecuteRecordDO::getPlanId, order.getPlanId())
                        .eq(PlanTaskExecuteRecordDO::getStatus, "1"));
        if (taskRecordList.isEmpty()) {
            return PageResult.empty();
        }

        // Task message IDs serve as event IDs; empty values and duplicates are removed before they
        // are used in IN queries.
        List<String> eventIdList = taskRecordList.stream()
                .map(PlanTaskExecuteRecordDO::getMessageId)
                .filter(StringUtils::isNotEmpty)
                .distinct()
                .toList();
        if (eventIdList.isEmpty()) {
            return PageResult.empty();
        }
        List<MaterialSendRecordRespDTO> responseList = null;
        Long total = 0L;
        if ("QUESTIONNAIRE".equals(projectType)) {
            // 2. 问卷型，调用问卷服务的分页查询
            QuestionnairePatientReqVO questionnaireReq = QuestionnairePatientReqVO.builder().eventIdList(eventIdList).quesType(queryMaterialReq.getQuesType()).build();
            questionnaireReq.setPageNo(queryMaterialReq.getPageNo());
            questionnaireReq.setPageSize(queryMaterialReq.getPageSize());
            Page<RecordListRespDTO> responsePage = quesPatientService.getSendRecordPageByParams(questionnaireReq);
            List<RecordListRespDTO> recordList = responsePage.getRecords();
            // A page with no rows returns PageResult.empty(), so a page past the end does not
            // report the real total.
            if (recordList.isEmpty()) {
                return PageResult.empty();
            }

            List<String> recordIds = recordList.stream().map(RecordListRespDTO::getId).toList();
            Map<String, Boolean> resultPositiveMap = Map.of();
            if (!recordIds.isEmpty()) {
                List<QuestionnaireResultInfoDO> resultList = questionnaireResultInfoMapper.selectList(
                        new LambdaQueryWrapper<QuestionnaireResultInfoDO>()
                                .in(QuestionnaireResultInfoDO::getQuesPatientId, recordIds)
                                .isNotNull(QuestionnaireResultInfoDO::getPositive)
                                .ne(QuestionnaireResultInfoDO::getPositive, ""));
                // The merge function keeps only one entry per questionnaire, so several positive
                // result rows for the same send give a single key.
                resultPositiveMap = resultList.stream()
                        .collect(Collectors.toMap(QuestionnaireResultInfoDO::getQuesPatientId, res ->true, (b1, b2) -> true));
            }else {
                resultPositiveMap = new HashMap<>();
            }
            Map<String, Boolean> finalResultPositiveMap = resultPositiveMap;
            responseList = recordList.stream().map(it -> {
                MaterialSendRecordRespDTO materialRes = new MaterialSendRecordRespDTO();
                materialRes.setId(it.getId());
                materialRes.setMaterialId(it.getContent());
                materialRes.setMaterialType(projectType);
                materialRes.setSendDate(it.getSendTime());
                materialRes.setPatientId(it.getPatientId());
                materialRes.setPatientName(it.getPatientName());
                materialRes.setStatus(it.getStatus());
                materialRes.setSubmitTime(it.getActionTime());
                // 有阳性结果的问卷标记为阳性
                materialRes.setPositive(finalResultPositiveMap.containsKey(it.getId()) ? "1" : "0");
                return materialRes;
            }).toList();
            total = responsePage.getTotal();
        } else if ("COURSE_PACKET".equals(projectType)) {
            //3. 查询对应项目中 课程包类型的 记录
            Page<MaterialSendRecordDO> recordPage = materialSendRecordMapper.selectPage(
                    new Page<>(queryMaterialReq.getPageNo(), queryMaterialReq.getPageSize()),
                    new LambdaQueryWrapper<MaterialSendRecordDO>()
                            .in(MaterialSendRecordDO::getEventId, eventIdList)
                            .eq(MaterialSendRecordDO::getMaterialType, projectType)
                            .orderByDesc(MaterialSendRecordDO::getSendDate)
            );
            List<MaterialSendRecordDO> recordList = recordPage.getRecords();
            if (recordList.isEmpty()) {
                return PageResult.empty();
            }
            // Material titles are fetched in one batch by distinct material ID; rows whose
            // material is missing keep a null title.
            List<String> materialIds = recordList.stream().map(MaterialSendRecordDO::getMaterialId).distinct().toList();
            Map<String, MaterialDO> materialMap = Map.of();
            if (!materialIds.isEmpty()) {
                materialMap = materialMapper.selectBatchIds(materialIds)
                        .stream()
                        .collect(Collectors.toMap(MaterialDO::getId, materialDO -> materialDO));
            }
            Map<String, MaterialDO> finalMaterialMap = materialMap;
            responseList =  recordList.stream().map(it -> {
                MaterialSendRecordRespDTO materialRes = new MaterialSendRecordRespDTO();
                materialRes.setId(it.getId());
                materialRes.setMaterialId(it.getMaterialId());
                materialRes.setMaterialType(it.getMaterialType());
                materialRes.setSendDate(it.getSendDate());
                if (finalMaterialMap.containsKey(it.getMaterialId())) {
                    materialRes.setMaterialTitle(finalMaterialMap.get(it.getMaterialId()).getMaterialTitle());
                }
                return materialRes;
            }).toList();
            total = recordPage.getTotal();
        }else {
            // Filtered only by event ID, with no material-type condition; projectType is copied
            // back as the material type on each row.
            Page<PatientsWxMaterialRecordDO> responsePage = new Page<>(queryMaterialReq.getPageNo(), queryMaterialReq.getPageSize());
            // selectPage fills responsePage in place, so the records and total below are read from
            // that object.
            patientsWxMaterialRecordMapper.selectPage(responsePage,
                    new LambdaQueryWrapper<PatientsWxMaterialRecordDO>().in(PatientsWxMaterialRecordDO::getEventId, eventIdList).orderByDesc(PatientsWxMaterialRecordDO::getSendDate));
            List<PatientsWxMaterialRecordDO> recordList = responsePage.getRecords();
            if (recordList.isEmpty()) {
                return PageResult.empty();
            }
            responseList = recordList.stream().map(it -> {
                MaterialSendRecordRespDTO materialRes = new MaterialSendRecordRespDTO();
                // The record ID is converted with String.valueOf to fit the DTO's string ID.
                materialRes.setId(String.valueOf(it.getId()));
                materialRes.setMaterialId(it.getMaterialIdRef());
                materialRes.setMaterialTitle(it.getMaterialTitle());
                materialRes.setMaterialType(projectType);
                materialRes.setSendDate(it.getSendDate());
                materialRes.setPatientId(it.getPatientIdRef());
                // isRead equal to 1 maps to "1"; null or any other value maps to "0".
                materialRes.setStatus(it.getIsRead() != null && it.getIsRead() == 1 ? "1" : "0");
                return materialRes;
            }).toList();
            total = responsePage.getTotal();
        }
        // The total comes from whichever branch ran; responseList is set in every branch that
        // reaches this point.
        return new PageResult<>(responseList, total);
    }
}
