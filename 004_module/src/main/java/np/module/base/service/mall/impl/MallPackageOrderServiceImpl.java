/*
 * Implements the lifecycle and read views of mall service-package orders on top of MyBatis-Plus
 * ServiceImpl, whose getById, getOne, save and updateById act on the order table. placeOrder
 * creates an order in WAIT_PAY, or reuses an existing pending one. paySuccess moves it to
 * IN_SERVICE, cancelOrder works only while it is WAIT_PAY, and updateServiceFinishTime switches a
 * started order between FINISHED and IN_SERVICE; refundPackageOrder and deleteOrderById change
 * fields without checking the current status. paySuccess copies the package contents into
 * per-order project counts, and both service-detail views prefer those counts over the package
 * defaults. The read methods first collect ids, then resolve users, patients, images and tags with
 * one batch lookup each before mapping rows to response objects.
 */
package np.module.base.service.mall.impl;

import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import np.edc.core.util.StringUtils;
import np.framework.common.exception.ErrorCode;
import np.framework.common.pojo.PageResult;
import np.framework.common.util.date.DateUtils;
import np.framework.common.util.object.BeanUtils;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.module.base.api.hospital.dto.resp.UserRespDTO;
import np.module.base.api.mall.dto.MallServiceItemDTO;
import np.module.base.api.mall.dto.req.OrderPayReqDTO;
import np.module.base.api.mall.dto.req.PlaceOrderReqDTO;
import np.module.base.api.mall.dto.req.ServiceOrderReqDTO;
import np.module.base.api.mall.dto.resp.InvoiceRespDTO;
import np.module.base.api.mall.dto.resp.MallOrderDetailRespDTO;
import np.module.base.api.mall.dto.resp.MallServiceDetailRespDTO;
import np.module.base.api.mall.dto.resp.ServiceOrderRespDTO;
import np.module.base.api.mall.dto.resp.UserOrderServiceRespDTO;
import np.module.base.api.material.dto.resp.MaterialsSimpleRespDTO;
import np.module.base.api.message.dto.resp.MessageTaskRespDTO;
import np.module.base.api.patient.dto.PatientCaseDTO;
import np.module.base.api.patient.dto.resp.PatientRespDTO;
import np.module.base.api.tag.dto.req.TagOperateStatsRecordReqDTO;
import np.module.base.dal.dataobject.hospital.HospitalUserDO;
import np.module.base.dal.dataobject.mall.MallOrderProjectCountDO;
import np.module.base.dal.dataobject.mall.MallPackageOrderDO;
import np.module.base.dal.dataobject.mall.MallPackageRecordDO;
import np.module.base.dal.dataobject.mall.MallProjectDO;
import np.module.base.dal.dataobject.mall.MallServiceCategoryDO;
import np.module.base.dal.dataobject.mall.MallServicePackageContentDO;
import np.module.base.dal.dataobject.mall.MallServicePackageDO;
import np.module.base.dal.dataobject.mall.MallServicePackageUserDO;
import np.module.base.dal.dataobject.patient.PatientsCaseDO;
import np.module.base.dal.dataobject.patient.PatientsDO;
import np.module.base.dal.dataobject.patient.PatientsTeamDO;
import np.module.base.dal.dataobject.patient.PatientsWxUsersDO;
import np.module.base.dal.dataobject.tag.TagOperateStatsRecordDO;
import np.module.base.dal.mysql.mall.MallServicePackageOrderMapper;
import np.module.base.dal.mysql.patient.PatientsCaseMapper;
import np.module.base.enums.mall.ServiceOrderStatusEnum;
import np.module.base.enums.tag.TagLibCodeEnum;
import np.module.base.service.hospital.HospitalUserPatientsUserService;
import np.module.base.service.hospital.HospitalUserService;
import np.module.base.service.mall.MallOrderInvoiceService;
import np.module.base.service.mall.MallOrderProjectCountService;
import np.module.base.service.mall.MallPackageContentService;
import np.module.base.service.mall.MallPackageOrderService;
import np.module.base.service.mall.MallPackageRecordService;
import np.module.base.service.mall.MallPackageUserService;
import np.module.base.service.mall.MallProjectService;
import np.module.base.service.mall.MallServiceCategoryService;
import np.module.base.service.mall.MallServicePackageService;
import np.module.base.service.message.MessageService;
import np.module.base.service.patient.PatientsService;
import np.module.base.service.patient.PatientsTeamService;
import np.module.base.service.patient.PatientsWxUsersAssociationService;
import np.module.base.service.patient.PatientsWxUsersService;
import np.module.base.service.plan.PlanLibService;
import np.module.base.service.plan.PlanTaskService;
import np.module.base.service.tag.TagLibRecordService;
import np.module.base.service.tag.TagOperateStatsRecordService;
import np.module.system.controller.admin.mall.vo.PackageOrderDetailVO;
import np.module.system.controller.admin.mall.vo.ServiceOrderParamVO;
import np.module.system.controller.admin.patient.vo.PatientCaseParamVO;
import np.module.system.dal.dataobject.systemResource.ResourceDO;
import np.module.system.service.systemResource.SystemResourceService;
import np.module.system.util.VerificationUtil;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import static np.framework.common.exception.util.ServiceExceptionUtil.exception;

/**
 * 小程式-服务订单 Service 实现类
 *
 */
@Service
public class MallPackageOrderServiceImpl extends ServiceImpl<MallServicePackageOrderMapper, MallPackageOrderDO> implements MallPackageOrderService {

    /**
     * Mapper for the order table; besides the base CRUD inherited through ServiceImpl, it supplies
     * the joined queries getOrderDetailPageByParam and getServiceOrderList used by the list views.
     */
    @Resource
    private MallServicePackageOrderMapper mallServicePackageOrderMapper;

    @Resource
    private HospitalUserService userService;

    @Resource
    private TagOperateStatsRecordService tagOperateStatsRecordService;

    @Resource
    private MallPackageContentService packageContentService;

    @Resource
    private MallProjectService mallProjectService;

    @Resource
    private MallPackageRecordService packageRecordService;

    @Resource
    private SystemResourceService resourceService;

    @Resource
    private MallServicePackageService packageService;

    @Resource
    private PatientsService patientsService;
    @Resource
    private MallServiceCategoryService serviceCategoryService;
    @Resource
    private MallPackageUserService packageUserService;
    @Resource
    private PlanLibService planLibService;
    @Resource
    private TagLibRecordService tagLibRecordService;
    @Resource
    private PatientsWxUsersService patientsWxUsersService;
    @Resource
    private HospitalUserPatientsUserService hospitalUserPatientsUserService;
    /**
     * Per-order project counts; copyFromPackageContent fills them in paySuccess, and both
     * service-detail views read them, where they take precedence over the package content's own
     * counts.
     */
    @Resource
    private MallOrderProjectCountService orderProjectCountService;
    @Resource
    private PatientsWxUsersAssociationService wxUsersAssociationService;
    /**
     * Used directly rather than through a service, to list patient cases for a single patient id
     * or for a list of ids.
     */
    @Resource
    private PatientsCaseMapper patientsCaseMapper;
    @Resource
    private PatientsTeamService patientsTeamService;
    @Resource
    private PlanTaskService planTaskService;
    @Resource
    private MessageService messageService;
    /**
     * Receives the order after payment, refund or an early finish, to start or stop the patient's
     * service; the calls in this class pass the in-memory order before it is written back with
     * updateById.
     */
    @Resource
    private MallPackageOrderAsyncHandler asyncHandler;
    @Resource
    private MallOrderInvoiceService orderInvoiceService;

    /**
     * Pages orders through the joined mapper query, then enriches only the rows of the current
     * page: ids are collected once, each kind is resolved with a single batch call, and every row
     * is mapped using those maps. A queryType of "user" sets isUserFlag; any other value also
     * exposes the user-side delete flag to the caller.
     */
    @Override
    public PageResult<ServiceOrderRespDTO> queryOrderPage(ServiceOrderReqDTO pageReqVO, String queryType) {
        ServiceOrderParamVO vo = ServiceOrderParamVO.builder()
                .categoryId(pageReqVO.getCategoryId())
                .status(pageReqVO.getStatus())
                .keyword(pageReqVO.getKeyword())
                .wxUserId(pageReqVO.getWxUserId())
                .isUserFlag("user".equals(queryType))
                .build();
        if (StringUtils.isNotEmpty(pageReqVO.getPayStartTime())) {
            vo.setPayStartTime(DateUtils.parseDate(pageReqVO.getPayStartTime(), "yyyy-MM-dd"));
        }
        // The end date is moved to 23:59:59 of that day, so orders paid at any time on the end day
        // still fall inside the range; either bound may be left empty, which leaves that side
        // open.
        if (StringUtils.isNotEmpty(pageReqVO.getPayEndTime())) {
            vo.setPayEndTime(DateUtils.parseDate(pageReqVO.getPayEndTime(), "yyyy-MM-dd")
                    .withHour(23).withMinute(59).withSecond(59));
        }
        // Page number and size go straight into the MyBatis-Plus Page; the mapper fills both
        // records and total.
        Page<PackageOrderDetailVO> orderDetailPageByParam = mallServicePackageOrderMapper.getOrderDetailPageByParam(new Page<>(pageReqVO.getPageNo(), pageReqVO.getPageSize()), vo);
        // A null page, null records or an empty page all fall through to PageResult.empty(), so
        // the mapper's total is used only when this page has rows.
        if (orderDetailPageByParam != null && orderDetailPageByParam.getRecords() != null && !orderDetailPageByParam.getRecords().isEmpty()) {
            List<PackageOrderDetailVO> list = orderDetailPageByParam.getRecords();
            List<String> userIds = new ArrayList<>();
            List<String> patientIds = new ArrayList<>();
            List<String> patientWxUserIds = new ArrayList<>();
            // Builds three id lists that skip empty values and duplicates while keeping first-seen
            // order, so each batch lookup below asks for each id once.
            for (PackageOrderDetailVO vo1 : list) {
                if (StringUtils.isNotEmpty(vo1.getPatientId()) && !patientIds.contains(vo1.getPatientId())) {
                    patientIds.add(vo1.getPatientId());
                }
                if (StringUtils.isNotEmpty(vo1.getUserId()) && !userIds.contains(vo1.getUserId())) {
                    userIds.add(vo1.getUserId());
                }
                if (StringUtils.isNotEmpty(vo1.getPatientWxUserId()) && !patientWxUserIds.contains(vo1.getPatientWxUserId())) {
                    patientWxUserIds.add(vo1.getPatientWxUserId());
                }
            }

            // Passes null as the hospital id; the empty-list guard skips the lookup when no row on
            // the page has a service user.
            Map<String, HospitalUserDO> userIdMap = !userIds.isEmpty() ? userService.mapInIDsAndHospId(userIds, null)
                    : new HashMap<>();
            Map<String, TagOperateStatsRecordDO> tagNumberMap = new HashMap<>();
            Map<String, List<PatientsCaseDO>> caseMap;
            Map<String, List<PatientsTeamDO>> teamMap;
            if (!patientIds.isEmpty()) {
                // Fetches ID-number tag records for the page's patients, limited to status 1 and
                // non-null patient ids; their value is later used to derive age and gender.
                TagOperateStatsRecordReqDTO dto = TagOperateStatsRecordReqDTO.builder()
                        .tagLibIdList(List.of(TagLibCodeEnum.ID_NUMBER.getCode()))
                        .patientIdList(patientIds)
                        .status(1)
                        .isCloseTeamSelected(true)
                        .patientIdNotNull(true)
                        .build();
                List<TagOperateStatsRecordDO> tagOperateStatsRecordList = tagOperateStatsRecordService.getTagOperateStatsRecordList(dto);
                if (tagOperateStatsRecordList != null && !tagOperateStatsRecordList.isEmpty()) {
                    // Keyed by patient id, so if a patient has several matching records, the last
                    // one in the returned list wins.
                    for (TagOperateStatsRecordDO tosrdo : tagOperateStatsRecordList) {
                        tagNumberMap.put(tosrdo.getPatientId(), tosrdo);
                    }
                }
                // Cases are grouped per patient, so each row receives all cases of its patient in
                // a single list.
                caseMap = patientsCaseMapper.listByParam(PatientCaseParamVO.builder().patientIdList(patientIds).build())
                        .stream().collect(Collectors.groupingBy(PatientsCaseDO::getPatientId));
                teamMap = patientsTeamService.mapPatientsTeamListInIds(patientIds);
            } else {
                caseMap = new HashMap<>();
                teamMap = new HashMap<>();
            }
            Map<String, PatientsWxUsersDO> wxUserIdMap = !patientWxUserIds.isEmpty() ? patientsWxUsersService.mapInIdsAndHospId(patientWxUserIds, null)
                    : new HashMap<>();
            return new PageResult<>(list.stream().map(vo2 -> {
                ServiceOrderRespDTO dto = BeanUtils.toBean(vo2, ServiceOrderRespDTO.class);
                // The user-side delete flag, which deleteOrderById sets to "0", is passed on only
                // for non-user queries.
                if (!"user".equals(queryType)) {
                    dto.setUserDeleteFlag(vo2.getUserValidFlag());
                }
                // The WeChat user's phone takes priority; the patient's own phone is used only
                // when that one is empty.
                if (StringUtils.isNotEmpty(vo2.getWxUserPhone())) {
                    dto.setPhone(vo2.getWxUserPhone());
                } else {
                    dto.setPhone(vo2.getPatientPhone());
                }
                if (wxUserIdMap.containsKey(vo2.getPatientWxUserId())) {
                    dto.setPatientQyWechatId(wxUserIdMap.get(vo2.getPatientWxUserId()).getWxUserId());
                }
                if (caseMap.containsKey(vo2.getPatientId())) {
                    dto.setPatientCaseVOList(BeanUtils.toBean(caseMap.get(vo2.getPatientId()), PatientCaseDTO.class));
                }
                if (teamMap.containsKey(vo2.getPatientId())) {
                    dto.setTeamIdList(teamMap.get(vo2.getPatientId()).stream().map(PatientsTeamDO::getTeamId).distinct().toList());
                }
                // The flags stay at the DTO default unless the stored value is exactly "1"; null
                // or any other value leaves them unset.
                if ("1".equals(vo2.getHasInvoice())) {
                    dto.setIsInvoice(true);
                }
                if ("1".equals(vo2.getHasComment())) {
                    dto.setIsComment(true);
                }
                // A status code that the enum does not know leaves statusName unset instead of
                // failing the whole page.
                if (StrUtil.isNotBlank(vo2.getStatus())) {
                    ServiceOrderStatusEnum byCode = ServiceOrderStatusEnum.getByCode(vo2.getStatus());
                    if (byCode != null) {
                        dto.setStatusName(byCode.getName());
                    }
                }
                if (StringUtils.isNotEmpty(vo2.getUserId()) && userIdMap.containsKey(vo2.getUserId())) {
                    dto.setUserName(userIdMap.get(vo2.getUserId()).getName());
                    dto.setUserPosition(userIdMap.get(vo2.getUserId()).getPosition());
                }
                // Age and gender are computed from the ID-number tag value; rows whose patient has
                // no such record keep both unset.
                if (StringUtils.isNotEmpty(vo2.getPatientId()) && tagNumberMap.containsKey(vo2.getPatientId())) {
                    TagOperateStatsRecordDO tosrdo = tagNumberMap.get(vo2.getPatientId());
                    dto.setPatientAge(VerificationUtil.paseAgeCodeByIdCard(tosrdo.getTagLibRecordValue(), ""));
                    dto.setPatientGender(VerificationUtil.getGenderByIdCard(tosrdo.getTagLibRecordValue()));
                }
                return dto;
            }).toList(), orderDetailPageByParam.getTotal());
        }
        return PageResult.empty();
    }

    /**
     * Builds the staff-side service view: plan tasks first, then one item per package content
     * entry with total, used and remaining counts plus that project's service records. Returns
     * null for an empty id, a missing order, or an order without a package id.
     */
    @Override
    public MallServiceDetailRespDTO getServiceDetailByOrderId(String orderId) {
        if (StringUtils.isEmpty(orderId)) {
            return null;
        }
        MallPackageOrderDO byId = getById(orderId);
        if (byId == null || StringUtils.isEmpty(byId.getPackageId())) {
            return null;
        }
        MallServiceDetailRespDTO dto = new MallServiceDetailRespDTO();
        dto.setOrderId(byId.getId());
        dto.setOrderNo(byId.getOrderNo());
        dto.setStartTime(byId.getStartTime());
        dto.setFinishTime(byId.getFinishTime());
        // An order-level plan is listed for this order's patient through planLibService; otherwise
        // only the package's template tasks are listed, into a different field, so at most one of
        // taskMessageRespDTOS and taskList is filled.
        if (StringUtils.isNotEmpty(byId.getPlanId())) {
            dto.setTaskMessageRespDTOS(planLibService.listByPlanIdAndPatientId(byId.getPlanId(), byId.getPatientId()));
        } else {
            MallServicePackageDO byId1 = packageService.getById(byId.getPackageId());
            if (byId1 != null && StringUtils.isNotEmpty(byId1.getPlanId())) {
                dto.setTaskList(planTaskService.listTaskByPlanId(byId1.getPlanId()));
            }
        }
        // The content entries decide which items appear; count rows or service records for
        // projects outside the content are never shown.
        List<MallServicePackageContentDO> list = packageContentService.listByPackageId(byId.getPackageId());
        // With no package content, the plan tasks set above are still returned, together with an
        // empty item list.
        if (list == null || list.isEmpty()) {
            dto.setServiceItems(new ArrayList<>());
            return dto;
        }
        // Counts copied at payment, keyed by project id; before payment this map is empty and the
        // package defaults apply. toMap throws IllegalStateException if two count rows share a
        // project id, and the same holds for duplicate project ids in the map below.
        Map<String, MallOrderProjectCountDO> orderMap = orderProjectCountService.listByOrderId(orderId)
                .stream().collect(Collectors.toMap(MallOrderProjectCountDO::getProjectId, mopcdo -> mopcdo));
        List<String> projectIds = list.stream().map(MallServicePackageContentDO::getProjectId).toList();
        Map<String, MallProjectDO> projectMap = mallProjectService.listByIds(projectIds)
                .stream().collect(Collectors.toMap(MallProjectDO::getId, mpdo -> mpdo));
        Map<String, List<MallPackageRecordDO>> serviceMap = new HashMap<>();
        // A single pass over the order's service records collects image ids and distinct
        // service-user ids and groups the records per project, so images and users are then
        // fetched with one batch call each.
        List<MallPackageRecordDO> serviceList = packageRecordService.listByOrderId(orderId);
        List<String> imageIds = new ArrayList<>();
        List<String> userIds = new ArrayList<>();
        if (serviceList != null && !serviceList.isEmpty()) {
            for (MallPackageRecordDO mprdo : serviceList) {
                if (StringUtils.isNotEmpty(mprdo.getContentImgIds())) {
                    // Image ids are stored comma-separated; the same id can be added more than
                    // once when several records share it.
                    imageIds.addAll(Arrays.asList(mprdo.getContentImgIds().split(",")));
                }
                if (StringUtils.isNotEmpty(mprdo.getUserId()) && !userIds.contains(mprdo.getUserId())) {
                    userIds.add(mprdo.getUserId());
                }
                if (!serviceMap.containsKey(mprdo.getProjectId())) {
                    serviceMap.put(mprdo.getProjectId(), new ArrayList<>());
                }
                serviceMap.get(mprdo.getProjectId()).add(mprdo);
            }
        }
        // Empty id lists skip the lookups and fall back to empty maps.
        Map<String, ResourceDO> imageMap = !imageIds.isEmpty() ? resourceService.mapByIds(imageIds)
                : new HashMap<>();
        Map<String, HospitalUserDO> userMap = !userIds.isEmpty() ? userService.mapInIDsAndHospId(userIds, null)
                : new HashMap<>();

        // Items follow the content's sort value in ascending order; entries without a sort value
        // come last.
        List<MallServiceItemDTO> serviceItems = list.stream()
                .sorted(Comparator.comparing(MallServicePackageContentDO::getSort, Comparator.nullsLast(Comparator.naturalOrder())))
                .map(mspcdo -> {
                    MallServiceItemDTO dto1 = new MallServiceItemDTO();
                    MallProjectDO mpdo = projectMap.get(mspcdo.getProjectId());
                    if (mpdo != null) {
                        dto1.setProjectName(mpdo.getName());
                        dto1.setProjectIconUrl(mpdo.getIconUrl());
                        dto1.setType(mpdo.getType());
                    }
                    MallOrderProjectCountDO mopcdo = orderMap.get(mspcdo.getProjectId());
                    // When a count row exists for the project, its unlimited flag and total take
                    // precedence over the package content's values.
                    String unlimited = mopcdo != null ? mopcdo.getUnlimited() : mspcdo.getUnlimited();
                    Integer totalCount = mopcdo != null ? mopcdo.getTotalCount() : mspcdo.getCount();
                    dto1.setUnlimited(unlimited);
                    dto1.setTotalCount(totalCount);
                    // A project with no service records gets an empty list, so its used count is 0
                    // and its detail list is empty.
                    List<MallPackageRecordDO> records = serviceMap.getOrDefault(mspcdo.getProjectId(), new ArrayList<>());
                    // Only records with status "1" count as used, while the detail list below
                    // still shows every record of the project.
                    int usedCount = records.stream().filter(mprdo -> "1".equals(mprdo.getStatus())).toList().size();
                    dto1.setUsedCount(usedCount);
                    // Unlimited items report a null remaining count; otherwise the remainder never
                    // drops below zero, e.g. total 5 and used 2 gives 3, total 5 and used 7 gives
                    // 0. This branch unboxes totalCount, so it must be set for items that are not
                    // unlimited.
                    if ("1".equals(unlimited)) {
                        dto1.setRemainCount(null);
                    } else {
                        dto1.setRemainCount(Math.max(0, totalCount - usedCount));
                    }
                    // Newest initTime first; records without an initTime sort after all dated
                    // ones.
                    dto1.setServiceDetail(records.stream().sorted((r1, r2) -> {
                        if (r1.getInitTime() == null && r2.getInitTime() == null) {
                            return 0;
                        }
                        if (r1.getInitTime() == null) {
                            return 1;
                        }
                        if (r2.getInitTime() == null) {
                            return -1;
                        }
                        return r2.getInitTime().compareTo(r1.getInitTime());
                    }).map(mprdo -> {
                        MallServiceItemDTO.ItemDetailDTO detailDTO = new MallServiceItemDTO.ItemDetailDTO();
                        detailDTO.setStatus(mprdo.getStatus());
                        detailDTO.setSendTime(mprdo.getInitTime());
                        if (mprdo.getContent() != null) {
                            detailDTO.setSendContent(mprdo.getContent());
                        }
                        if (StringUtils.isNotEmpty(mprdo.getContentImgIds())) {
                            // Image ids with no matching resource are dropped, so the path list
                            // can be shorter than the stored id list.
                            detailDTO.setSendImages(Arrays.asList(mprdo.getContentImgIds().split(",")).stream()
                                    .filter(imageMap::containsKey).map(s -> imageMap.get(s).getFilePath()).toList());
                        }
                        // The free-text consult doctor takes precedence over the name of the
                        // looked-up service user.
                        if (StringUtils.isNotEmpty(mprdo.getConsultDoctor())) {
                            detailDTO.setDoctorName(mprdo.getConsultDoctor());
                        } else if (StringUtils.isNotEmpty(mprdo.getUserId()) && userMap.containsKey(mprdo.getUserId())) {
                            detailDTO.setDoctorName(userMap.get(mprdo.getUserId()).getName());
                        }
                        detailDTO.setVisitTime(mprdo.getConsultTime());
                        detailDTO.setVisitDept(mprdo.getConsultDept());
                        return detailDTO;
                    }).toList());
                    return dto1;
                }).toList();
        dto.setServiceItems(serviceItems);
        return dto;
    }

    /**
     * Builds the order detail by copying the order's fields, then filling package, category,
     * service user, patient, cases, teams and invoice from separate lookups. Returns null for an
     * empty id, a missing order, or an order without a package id.
     */
    @Override
    public MallOrderDetailRespDTO getOrderDetailByOrderId(String orderId) {
        if (StringUtils.isEmpty(orderId)) {
            return null;
        }
        MallPackageOrderDO byId = getById(orderId);
        if (byId == null || StringUtils.isEmpty(byId.getPackageId())) {
            return null;
        }
        MallOrderDetailRespDTO dto = BeanUtils.toBean(byId, MallOrderDetailRespDTO.class);
        dto.setOrderId(byId.getId());
        MallServicePackageDO byId1 = packageService.getById(byId.getPackageId());
        if (byId1 != null) {
            dto.setPackageName(byId1.getName());
            dto.setPackageIconUrl(byId1.getIconUrl());
            dto.setServiceDays(byId1.getDayNum());
        }
        MallServiceCategoryDO byId2 = serviceCategoryService.getById(byId.getCategoryId());
        if (byId2 != null) {
            dto.setCategoryName(byId2.getName());
        }
        UserRespDTO userDetail = userService.getUserDetail(byId.getUserId());
        if (userDetail != null) {
            dto.setUserName(userDetail.getName());
        }
        // The full service-user detail is exposed only once the order is IN_SERVICE or FINISHED,
        // while userName is filled for every status.
        if (ServiceOrderStatusEnum.IN_SERVICE.getCode().equals(byId.getStatus()) || ServiceOrderStatusEnum.FINISHED.getCode().equals(byId.getStatus())) {
            dto.setServiceUser(userDetail);
        }
        PatientRespDTO patientDetail = patientsService.getPatientDetail(byId.getPatientId(), null);
        if (patientDetail != null) {
            dto.setPatientName(patientDetail.getName());
            dto.setPatientGender(patientDetail.getSex());
            dto.setPatientAge(patientDetail.getAge());
            dto.setPatientArchiveTime(patientDetail.getArchiveTime());
            dto.setTagList(patientDetail.getBizTagLibRecordDTOS());
            dto.setPatientId(patientDetail.getId());
            // Relation, avatar and enterprise WeChat id come from the patient's WeChat user that
            // matches the order's patientWxUserId; with no match they stay unset.
            if (StringUtils.isNotEmpty(byId.getPatientWxUserId())) {
                patientDetail.getWxUserDTOS().stream()
                        .filter(dto10 -> dto10.getWxUserId().equals(byId.getPatientWxUserId()))
                        .findFirst().ifPresent(dto11 -> {
                            dto.setPatientRelation(dto11.getRelation());
                            dto.setPatientAvatar(dto11.getAvatar());
                            dto.setQyWxUserId(dto11.getWechatWxUserId());
                        });
            }
            // Cases and team ids are loaded by the id from the patient detail, so they are filled
            // only when that detail exists.
            dto.setPatientCaseVOList(BeanUtils.toBean(patientsCaseMapper.listByParam(PatientCaseParamVO.builder()
                    .patientId(patientDetail.getId()).build()), PatientCaseDTO.class));
            dto.setTeamIdList(patientsTeamService.listByPatientId(patientDetail.getId()).stream()
                    .map(PatientsTeamDO::getTeamId).distinct().toList());
        }
        if ("1".equals(byId.getHasComment())) {
            dto.setIsComment(true);
        }
        // The invoice record is queried only when hasInvoice is "1"; if no invoice row is found,
        // isInvoice stays true without a time or email.
        if ("1".equals(byId.getHasInvoice())) {
            dto.setIsInvoice(true);
            InvoiceRespDTO oneByOrderId = orderInvoiceService.getOneByOrderId(byId.getId());
            if (oneByOrderId != null) {
                dto.setInvoiceTime(oneByOrderId.getIssueTime());
                dto.setInvoiceEmail(oneByOrderId.getEmail());
            }
        }
        return dto;
    }

    /**
     * Checks the request, the package and the service user's configuration, then returns an
     * existing unpaid order for the same package, patient, service user and WeChat user, or
     * creates a new one in WAIT_PAY. Repeated calls with the same four ids therefore return the
     * same order id for as long as that order stays in WAIT_PAY. rollbackFor makes any exception,
     * checked ones included, roll back the insert.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public String placeOrder(PlaceOrderReqDTO reqDTO) {
        // The checks run in this order, and each failure throws a business exception with code -1
        // and its own message.
        if (reqDTO == null || StrUtil.isBlank(reqDTO.getPackageId())) {
            throw exception(new ErrorCode(-1, "服务包ID不能为空"));
        }
        if (StrUtil.isBlank(reqDTO.getPatientId())) {
            throw exception(new ErrorCode(-1, "患者ID不能为空"));
        }
        if (StrUtil.isBlank(reqDTO.getUserId())) {
            throw exception(new ErrorCode(-1, "服务人员ID不能为空"));
        }
        if (StrUtil.isBlank(reqDTO.getPatientWxUserId())) {
            throw exception(new ErrorCode(-1, "微信用户ID不能为空"));
        }
        MallServicePackageDO servicePackageDO = packageService.getById(reqDTO.getPackageId());
        if (servicePackageDO == null) {
            throw exception(new ErrorCode(-1, "服务包不存在"));
        }
        // 判断服务包状态，已下架则不允许下单
        if (!"1".equals(servicePackageDO.getStatus())) {
            throw exception(new ErrorCode(-1, "服务包已下架，无法下单"));
        }
        // The service user must be linked to the package by a row with a non-empty user id before
        // any order can be created or reused.
        MallServicePackageUserDO oneByPackageIdAndUserId = packageUserService.getOneByPackageIdAndUserId(servicePackageDO.getId(), reqDTO.getUserId());
        if (oneByPackageIdAndUserId == null || StringUtils.isEmpty(oneByPackageIdAndUserId.getUserId())) {
            throw exception(new ErrorCode(-1, "该服务人员未配置此服务包，无法下单"));
        }
        // 先查询待支付订单
        MallPackageOrderDO one = getOne(new LambdaQueryWrapperX<MallPackageOrderDO>()
                .eq(MallPackageOrderDO::getPackageId, reqDTO.getPackageId())
                .eq(MallPackageOrderDO::getPatientId, reqDTO.getPatientId())
                .eq(MallPackageOrderDO::getUserId, reqDTO.getUserId())
                .eq(MallPackageOrderDO::getPatientWxUserId, reqDTO.getPatientWxUserId())
                .eq(MallPackageOrderDO::getStatus, ServiceOrderStatusEnum.WAIT_PAY.getCode())
                .last("LIMIT 1"));
        // LIMIT 1 keeps getOne to a single row even if several pending orders match; a pending
        // order found here is returned as it is, keeping its stored price and submit time.
        if (one != null && StringUtils.isNotEmpty(one.getId())) {
            return one.getId();
        }
        // The price is read from the package-user row of this service user and stored on the order
        // when the order is created; a missing row or a null price stops order creation.
        MallServicePackageUserDO mspudo = packageUserService.listByPackageId(reqDTO.getPackageId())
                .stream().filter(mspudo1 -> reqDTO.getUserId().equals(mspudo1.getUserId())).findFirst().orElse(null);
        if (mspudo == null || mspudo.getPrice() == null) {
            throw exception(new ErrorCode(-1, "服务人员未配置价格"));
        }
        MallPackageOrderDO mpodo = new MallPackageOrderDO();
        // fastSimpleUUID gives a 32-character hex id without hyphens; the order number stays empty
        // until paySuccess sets it from the payment request.
        mpodo.setId(IdUtil.fastSimpleUUID());
        mpodo.setPackageId(reqDTO.getPackageId());
        mpodo.setCategoryId(servicePackageDO.getCategoryId());
        mpodo.setPatientId(reqDTO.getPatientId());
        mpodo.setPatientWxUserId(reqDTO.getPatientWxUserId());
        mpodo.setUserId(reqDTO.getUserId());
        mpodo.setPrice(mspudo.getPrice());
        mpodo.setStatus(ServiceOrderStatusEnum.WAIT_PAY.getCode());
        mpodo.setSubmitTime(LocalDateTime.now());
        save(mpodo);

        return mpodo.getId();
    }

    /**
     * Moves a WAIT_PAY order to IN_SERVICE with its payment data, hands it to the async handler to
     * start the patient's service, copies the package contents into per-order counts and saves the
     * order, all in one transaction. Any other status throws, so a repeated payment call for the
     * same order fails instead of starting the service again.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void paySuccess(OrderPayReqDTO reqDTO) {
        if (reqDTO == null || StrUtil.isBlank(reqDTO.getOrderId())) {
            throw exception(-1, "订单ID不能为空");
        }
        if (reqDTO == null || StrUtil.isBlank(reqDTO.getOrderNo())) {
            throw exception(-1, "订单号不能为空");
        }
        MallPackageOrderDO byId = getById(reqDTO.getOrderId());
        if (byId == null) {
            throw exception(-1, "订单不存在");
        }
        if (!ServiceOrderStatusEnum.WAIT_PAY.getCode().equals(byId.getStatus())) {
            throw exception(-1, "订单状态不正确，当前状态不允许支付");
        }
        // The order is changed in memory first and written only by updateById at the end, so the
        // package check below can still throw without having stored anything.
        byId.setStatus(ServiceOrderStatusEnum.IN_SERVICE.getCode());
        byId.setPayType(reqDTO.getPayType());
        byId.setPayAmount(reqDTO.getPayAmount());
        // payTime and startTime come from two separate now() calls and can differ slightly.
        byId.setPayTime(LocalDateTime.now());
        byId.setStartTime(LocalDateTime.now());
        byId.setOrderNo(reqDTO.getOrderNo());
        MallServicePackageDO byId1 = packageService.getById(byId.getPackageId());
        if (byId1 == null || StringUtils.isEmpty(byId1.getId())) {
            throw exception(-1, "服务包不存在");
        }
        // The finish time is the start plus the package's day count, e.g. a day count of 30 ends
        // the service 30 days after the start; without a day count, finishTime stays unset.
        if (byId1.getDayNum() != null) {
            byId.setFinishTime(byId.getStartTime().plusDays(byId1.getDayNum()));
        }

        // 异步开启患者服务
        asyncHandler.startPatientService(byId, byId1);

        // 解析包内容后插入次数
        orderProjectCountService.copyFromPackageContent(byId.getId(), byId.getPackageId());
        // The order row is written last, after the handler has received the updated order and the
        // per-order counts have been copied; an exception at any point makes this transaction roll
        // back.
        updateById(byId); // 开启服务
    }

    /**
     * Sets the order's status to "4", records the refund amount taken from the request's payAmount
     * and the refund start time, and asks the handler to stop the patient's service. Both the
     * order id and the order number are required, the number must equal the stored one, and the
     * current status is not checked.
     */
    @Override
    public Boolean refundPackageOrder(OrderPayReqDTO reqDTO) {
        if (!StringUtils.isEmpty(reqDTO.getOrderId()) && !StringUtils.isEmpty(reqDTO.getOrderNo())) {
            MallPackageOrderDO byId = getById(reqDTO.getOrderId());
            // A wrong order number gets the same message as a missing order.
            if (byId == null || StringUtils.isEmpty(byId.getId()) || !reqDTO.getOrderNo().equals(byId.getOrderNo())) {
                throw exception(new ErrorCode(-1, "订单不存在或订单号不正确"));
            }
            byId.setStatus("4");
            byId.setRefundAmount(reqDTO.getPayAmount());
            byId.setRefundTimeStart(LocalDateTime.now());

            // 异步关闭患者服务
            asyncHandler.cancelPatientService(byId);

            // Returns the result of updateById, i.e. whether the row was updated.
            return updateById(byId);
        }
        throw exception(new ErrorCode(-1, "订单ID或订单号不能为空"));
    }

    /**
     * Only WAIT_PAY orders can be cancelled; the order becomes CANCELLED with a cancel time.
     * Because placeOrder reuses only WAIT_PAY orders, the next placeOrder with the same ids
     * creates a fresh order.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void cancelOrder(String orderId) {
        if (StringUtils.isEmpty(orderId)) {
            throw exception(new ErrorCode(-1, "订单ID不能为空"));
        }
        MallPackageOrderDO byId = getById(orderId);
        if (byId == null || StringUtils.isEmpty(byId.getId())) {
            throw exception(new ErrorCode(-1, "订单不存在"));
        }
        if (!ServiceOrderStatusEnum.WAIT_PAY.getCode().equals(byId.getStatus())) {
            throw exception(new ErrorCode(-1, "只有待付款订单才能取消"));
        }
        byId.setStatus(ServiceOrderStatusEnum.CANCELLED.getCode());
        byId.setCancelTime(LocalDateTime.now());
        updateById(byId);
    }

    /**
     * Hides the order from the user side by setting userValidFlag to "0" instead of deleting the
     * row; an empty id or a missing order returns silently. queryOrderPage passes this flag to
     * non-user callers as userDeleteFlag.
     */
    @Override
    public void deleteOrderById(String orderId) {
        if (StringUtils.isEmpty(orderId)) {
            return;
        }
        MallPackageOrderDO byId = getById(orderId);
        if (byId == null || StringUtils.isEmpty(byId.getId())) {
            return ;
        }
        byId.setUserValidFlag("0");
        byId.setUpdateTime(LocalDateTime.now());
        updateById(byId);
    }

    /**
     * Sets a new finish time on a started order and derives its status from that time: a time at
     * or before now finishes the order and stops the patient's service, while a later time puts it
     * back to IN_SERVICE. An expired FINISHED order can thus be extended, e.g. a finish time a
     * week ahead returns it to IN_SERVICE.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean updateServiceFinishTime(String orderId, LocalDateTime finishTime) {
        if (StringUtils.isEmpty(orderId)) {
            throw exception(new ErrorCode(-1, "订单ID不能为空"));
        }
        if (finishTime == null) {
            throw exception(new ErrorCode(-1, "服务完成时间不能为空"));
        }
        MallPackageOrderDO byId = getById(orderId);
        if (byId == null || StringUtils.isEmpty(byId.getId())) {
            throw exception(new ErrorCode(-1, "订单不存在"));
        }
        // Unpaid, cancelled, refunding and refunded orders are rejected; every other status,
        // FINISHED included, may be changed.
        String status = byId.getStatus();
        // 只有特定状态可以修改完成时间
        if (ServiceOrderStatusEnum.WAIT_PAY.getCode().equals(status) ||
                ServiceOrderStatusEnum.CANCELLED.getCode().equals(status) ||
                ServiceOrderStatusEnum.REFUNDING.getCode().equals(status) ||
                ServiceOrderStatusEnum.REFUNDED.getCode().equals(status)) {
            throw exception(new ErrorCode(-1, "当前订单状态不可修改服务完成时间"));
        }

        // A finish time equal to now counts as reached, because the check below uses !isAfter.
        byId.setFinishTime(finishTime);
        // 完成时间已到则订单完成，否则恢复为服务中
        if (!finishTime.isAfter(LocalDateTime.now())) {
            byId.setStatus(ServiceOrderStatusEnum.FINISHED.getCode()); // 设为已完成
            // 有效期结束直接关闭计划任务
            asyncHandler.cancelPatientService(byId);
        } else {
            // A future time always sets IN_SERVICE, whatever status the order had before.
            byId.setStatus(ServiceOrderStatusEnum.IN_SERVICE.getCode());
        }
        return updateById(byId);
    }

    /**
     * Lists one WeChat user's orders through getServiceOrderList with status "2" and the user-side
     * flag, returning a short summary that carries the service user's name. An empty id or an
     * empty result gives an immutable empty list.
     */
    @Override
    public List<MallOrderDetailRespDTO> getWxUserOrderList(String userId) {
        if (StringUtils.isEmpty(userId)) {
            return List.of();
        }
        ServiceOrderParamVO vo = ServiceOrderParamVO.builder()
                .status("2")
                .wxUserId(userId)
                .isUserFlag(true)
                .build();
        List<PackageOrderDetailVO> list = mallServicePackageOrderMapper.getServiceOrderList(vo);
        if (list != null && !list.isEmpty()) {
            List<String> userIds = list.stream().map(MallPackageOrderDO::getUserId).distinct().toList();
            // The list is known to be non-empty here, so one batch lookup covers all service
            // users; rows whose user is not found keep userName unset.
            Map<String, HospitalUserDO> userMap = userService.mapInIDsAndHospId(userIds, null);
            return list.stream().map(vo1 -> {
                MallOrderDetailRespDTO dto = new MallOrderDetailRespDTO();
                dto.setOrderId(vo1.getId());
                dto.setOrderNo(vo1.getOrderNo());
                dto.setStartTime(vo1.getStartTime());
                dto.setFinishTime(vo1.getFinishTime());
                dto.setPatientId(vo1.getPatientId());
                dto.setPatientName(vo1.getPatientName());
                dto.setUserId(vo1.getUserId());
                dto.setPackageName(vo1.getPackageName());
                if (userMap.containsKey(vo1.getUserId())) {
                    dto.setUserName(userMap.get(vo1.getUserId()).getName());
                }
                return dto;
            }).toList();
        }
        return List.of();
    }

    /**
     * User-side service view: the same per-item count and record logic as
     * getServiceDetailByOrderId, plus patient and service-user names, the paid amount, and a
     * per-type count of the materials attached to the plan tasks. Returns null for an empty id, a
     * missing order, or an order without a package id.
     */
    @Override
    public UserOrderServiceRespDTO getUserServiceDetailByOrderId(String orderId) {
        if (StringUtils.isEmpty(orderId)) {
            return null;
        }
        MallPackageOrderDO byId = getById(orderId);
        if (byId == null || StringUtils.isEmpty(byId.getPackageId())) {
            return null;
        }

        UserOrderServiceRespDTO dto = new UserOrderServiceRespDTO();
        dto.setOrderId(byId.getId());
        dto.setPatientId(byId.getPatientId());
        // The amount is taken from payAmount, which paySuccess fills from the payment request.
        dto.setAmount(byId.getPayAmount());
        dto.setStatus(byId.getStatus());
        dto.setPackageId(byId.getPackageId());
        // The patient name is read from the patient row directly, not from the patient detail that
        // getOrderDetailByOrderId uses.
        PatientsDO byId1 = patientsService.getById(byId.getPatientId());
        if (byId1 != null && StringUtils.isNotEmpty(byId1.getId())) {
            dto.setPatientName(byId1.getName());
        }
        UserRespDTO userDetail = userService.getUserDetail(byId.getUserId());
        if (userDetail != null) {
            dto.setUserName(userDetail.getName());
        }

        List<MallServicePackageContentDO> list = packageContentService.listByPackageId(byId.getPackageId());
        // Unlike getServiceDetailByOrderId, this does not return early on empty content, so the
        // package name, days and material counts are still filled.
        if (list == null || list.isEmpty()) {
            dto.setServiceItems(new ArrayList<>());
        } else {
            // Per-order counts take precedence over the package content, as in the staff view;
            // duplicate project ids make toMap throw.
            Map<String, MallOrderProjectCountDO> orderMap = orderProjectCountService.listByOrderId(orderId)
                    .stream().collect(Collectors.toMap(MallOrderProjectCountDO::getProjectId, mopcdo -> mopcdo));
            List<String> projectIds = list.stream().map(MallServicePackageContentDO::getProjectId).toList();
            Map<String, MallProjectDO> projectMap = mallProjectService.listByIds(projectIds)
                    .stream().collect(Collectors.toMap(MallProjectDO::getId, mpdo -> mpdo));
            Map<String, List<MallPackageRecordDO>> serviceMap = new HashMap<>();
            List<MallPackageRecordDO> serviceList = packageRecordService.listByOrderId(orderId);
            List<String> imageIds = new ArrayList<>();
            List<String> userIds = new ArrayList<>();
            if (serviceList != null && !serviceList.isEmpty()) {
                for (MallPackageRecordDO mprdo : serviceList) {
                    if (StringUtils.isNotEmpty(mprdo.getContentImgIds())) {
                        imageIds.addAll(Arrays.asList(mprdo.getContentImgIds().split(",")));
                    }
                    if (StringUtils.isNotEmpty(mprdo.getUserId()) && !userIds.contains(mprdo.getUserId())) {
                        userIds.add(mprdo.getUserId());
                    }
                    if (!serviceMap.containsKey(mprdo.getProjectId())) {
                        serviceMap.put(mprdo.getProjectId(), new ArrayList<>());
                    }
                    serviceMap.get(mprdo.getProjectId()).add(mprdo);
                }
            }
            Map<String, ResourceDO> imageMap = !imageIds.isEmpty() ? resourceService.mapByIds(imageIds)
                    : new HashMap<>();

            Map<String, HospitalUserDO> userMap = !userIds.isEmpty() ? userService.mapInIDsAndHospId(userIds, null)
                    : new HashMap<>();

            // Items are sorted by the content's sort value with nulls last, matching the staff
            // view.
            List<MallServiceItemDTO> serviceItems = list.stream()
                    .sorted(Comparator.comparing(MallServicePackageContentDO::getSort, Comparator.nullsLast(Comparator.naturalOrder())))
                    .map(mspcdo -> {
                        MallServiceItemDTO dto1 = new MallServiceItemDTO();
                        MallProjectDO mpdo = projectMap.get(mspcdo.getProjectId());
                        if (mpdo != null) {
                            dto1.setProjectName(mpdo.getName());
                            dto1.setProjectIconUrl(mpdo.getIconUrl());
                            dto1.setType(mpdo.getType());
                        }
                        MallOrderProjectCountDO mopcdo = orderMap.get(mspcdo.getProjectId());
                        String unlimited = mopcdo != null ? mopcdo.getUnlimited() : mspcdo.getUnlimited();
                        Integer totalCount = mopcdo != null ? mopcdo.getTotalCount() : mspcdo.getCount();
                        dto1.setUnlimited(unlimited);
                        dto1.setTotalCount(totalCount);
                        List<MallPackageRecordDO> records = serviceMap.getOrDefault(mspcdo.getProjectId(), new ArrayList<>());
                        // The used count includes only records with status "1".
                        int usedCount = records.stream().filter(mprdo -> "1".equals(mprdo.getStatus())).toList().size();
                        dto1.setUsedCount(usedCount);
                        // Same rule as the staff view: a null remainder for unlimited items,
                        // otherwise max(0, total - used).
                        if ("1".equals(unlimited)) {
                            dto1.setRemainCount(null);
                        } else {
                            dto1.setRemainCount(Math.max(0, totalCount - usedCount));
                        }
                        dto1.setServiceDetail(records.stream().sorted((r1, r2) -> {
                            if (r1.getInitTime() == null && r2.getInitTime() == null) {
                                return 0;
                            }
                            if (r1.getInitTime() == null) {
                                return 1;
                            }
                            if (r2.getInitTime() == null) {
                                return -1;
                            }
                            return r2.getInitTime().compareTo(r1.getInitTime());
                        }).map(mprdo -> {
                            MallServiceItemDTO.ItemDetailDTO detailDTO = new MallServiceItemDTO.ItemDetailDTO();
                            detailDTO.setStatus(mprdo.getStatus());
                            detailDTO.setSendTime(mprdo.getInitTime());
                            if (mprdo.getContent() != null) {
                                detailDTO.setSendContent(mprdo.getContent());
                            }
                            if (StringUtils.isNotEmpty(mprdo.getContentImgIds())) {
                                detailDTO.setSendImages(Arrays.asList(mprdo.getContentImgIds().split(",")).stream()
                                        .filter(imageMap::containsKey).map(s -> imageMap.get(s).getFilePath()).toList());
                            }
                            if (StringUtils.isNotEmpty(mprdo.getConsultDoctor())) {
                                detailDTO.setDoctorName(mprdo.getConsultDoctor());
                            } else if (StringUtils.isNotEmpty(mprdo.getUserId()) && userMap.containsKey(mprdo.getUserId())) {
                                detailDTO.setDoctorName(userMap.get(mprdo.getUserId()).getName());
                            }
                            detailDTO.setVisitTime(mprdo.getConsultTime());
                            detailDTO.setVisitDept(mprdo.getConsultDept());
                            return detailDTO;
                        }).toList());
                        return dto1;
                    }).toList();
            dto.setServiceItems(serviceItems);
        }

        // The package is read after the items are built and supplies both the name and days and
        // the fallback plan id below.
        MallServicePackageDO byId2 = packageService.getById(byId.getPackageId());
        if (byId2 != null) {
            dto.setPackageName(byId2.getName());
            dto.setServiceDays(byId2.getDayNum());
        }

        // Tasks come from the order's own plan when one is set, otherwise from the package's plan;
        // with neither, the material counts come out empty.
        List<MessageTaskRespDTO> taskList = new ArrayList<>();
        if (StringUtils.isNotEmpty(byId.getPlanId())) {
            taskList.addAll(planTaskService.listTaskByPlanId(byId.getPlanId()));
        } else if (byId2 != null && StringUtils.isNotEmpty(byId2.getPlanId())) {
            taskList.addAll(planTaskService.listTaskByPlanId(byId2.getPlanId()));
        }
        // The attachments of all tasks are flattened into one list, and null entries are dropped
        // before counting.
        List<MaterialsSimpleRespDTO> list2 = taskList.stream().map(MessageTaskRespDTO::getAttachments)
                .flatMap(Collection::stream).filter(Objects::nonNull).toList();
        Map<String, Integer> map = new HashMap<>();
        // Counts per material kind, where a questionnaire type, when present, replaces the
        // material type as the key; e.g. two attachments of type A and one questionnaire of type Q
        // give A=2 and Q=1.
        for (MaterialsSimpleRespDTO dto6 : list2) {
            String materialType = dto6.getMaterialType();
            if (dto6.getQuestionnaireType() != null) {
                materialType = dto6.getQuestionnaireType().name();
            }
            if (map.containsKey(materialType)) {
                map.put(materialType, map.get(materialType) + 1);
            } else {
                map.put(materialType, 1);
            }
        }
        // Entries follow HashMap iteration order, so their order in the result is not defined.
        dto.setPlanMaterialCount(map.entrySet().stream().map(entry -> {
            UserOrderServiceRespDTO.PlanMaterialCount count = new UserOrderServiceRespDTO.PlanMaterialCount();
            count.setMaterialType(entry.getKey());
            count.setCount(entry.getValue());
            return count;
        }).toList());

        return dto;
    }
}
