/*
 * Manages comments on mall service packages: customers submit them against orders, admins page,
 * audit, pin and inspect them, and package pages read approved ones and counts. Most reads run in
 * two stages. First the comment table is queried, through the mapper or the inherited MyBatis-Plus
 * helpers. Then related rows are batch-loaded from the tag, WeChat-user, patient, order and
 * package services and merged into response DTOs. Comment status moves from "1", which new
 * comments get and which is the only status that can be audited, to whatever status the audit
 * request carries. Submitting a comment also sets the order's comment flag, in the same
 * transaction.
 */
package np.module.base.service.mall.impl;

import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import np.edc.core.util.StringUtils;
import np.framework.common.exception.util.ServiceExceptionUtil;
import np.framework.common.pojo.PageResult;
import np.framework.common.util.object.BeanUtils;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.module.base.api.hospital.dto.resp.UserLoginInfoRespDTO;
import np.module.base.api.mall.dto.ServicePackageCommentDTO;
import np.module.base.api.mall.dto.req.ServiceCommentAuditReqDTO;
import np.module.base.api.mall.dto.req.ServiceCommentReqDTO;
import np.module.base.api.mall.dto.req.ServiceCommentTopReqDTO;
import np.module.base.api.mall.dto.req.ServiceEvaluationReqDTO;
import np.module.base.api.mall.dto.resp.ServiceCommentRespDTO;
import np.module.base.api.mall.dto.resp.ServiceCommentStatsRespDTO;
import np.module.base.api.patient.dto.resp.PatientRespDTO;
import np.module.base.api.tag.dto.req.TagOperateStatsRecordReqDTO;
import np.module.base.dal.dataobject.hospital.HospitalUserDO;
import np.module.base.dal.dataobject.mall.MallPackageOrderDO;
import np.module.base.dal.dataobject.mall.MallServicePackageCommentDO;
import np.module.base.dal.dataobject.mall.MallServicePackageDO;
import np.module.base.dal.dataobject.patient.PatientsWxUsersDO;
import np.module.base.dal.dataobject.tag.TagOperateStatsRecordDO;
import np.module.base.dal.mysql.mall.MallServicePackageCommentMapper;
import np.module.base.enums.mall.ServiceCommentStatusEnum;
import np.module.base.enums.tag.TagLibCodeEnum;
import np.module.base.service.hospital.HospitalUserService;
import np.module.base.service.mall.MallPackageOrderService;
import np.module.base.service.mall.MallServicePackageCommentService;
import np.module.base.service.mall.MallServicePackageService;
import np.module.base.service.patient.PatientsService;
import np.module.base.service.patient.PatientsWxUsersService;
import np.module.base.service.tag.TagOperateStatsRecordService;
import np.module.system.controller.admin.mall.vo.ServiceCommentDetailVO;
import np.module.system.controller.admin.mall.vo.ServiceCommentParamVO;
import np.module.system.util.VerificationUtil;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 商城服务包评论Service实现类
 */
@Service
public class MallServicePackageCommentServiceImpl
        extends ServiceImpl<MallServicePackageCommentMapper, MallServicePackageCommentDO>
        implements MallServicePackageCommentService {


    @Resource
    private MallServicePackageCommentMapper mallServicePackageCommentMapper;

    @Resource
    private TagOperateStatsRecordService tagOperateStatsRecordService;

    /**
     * Used for two things: the current login user during audit, and the ordering user's name in
     * the detail view.
     */
    @Resource
    private HospitalUserService userService;

    @Resource
    private MallPackageOrderService packageOrderService;

    @Resource
    private MallServicePackageService servicePackageService;

    @Resource
    private PatientsService patientsService;

    @Resource
    private PatientsWxUsersService patientsWxUsersService;

    /**
     * Pages comment rows through a custom mapper query, then enriches only the current page. Each
     * result gets age and gender taken from the patient's ID-number tag and the WeChat user id of
     * the commenter's WeChat account. Two batch lookups are used for this instead of one query per
     * row.
     */
    @Override
    public PageResult<ServiceCommentRespDTO> queryCommentPage(ServiceCommentReqDTO reqVO) {
        ServiceCommentParamVO serviceCommentParamVO = ServiceCommentParamVO.builder()
                .pageNo(reqVO.getPageNo())
                .pageSize(reqVO.getPageSize())
                .packageId(reqVO.getPackageId())
                .categoryId(reqVO.getCategoryId())
                .userId(reqVO.getUserId())
                .score(reqVO.getScore())
                .status(reqVO.getStatus())
                .keyword(reqVO.getKeyword()).build();

        // The start time must match the full "yyyy-MM-dd HH:mm:ss" pattern; otherwise parse throws
        // DateTimeParseException and the request fails.
        if (StringUtils.isNotEmpty(reqVO.getCommentStartTime())) {
            serviceCommentParamVO.setCommentStartTime(LocalDateTime.parse(reqVO.getCommentStartTime(), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        }

        if (StringUtils.isNotEmpty(reqVO.getCommentEndTime())) {
            // The end time is parsed in full and then moved to the end of its day, so an input
            // ending in 08:30:00 becomes 23:59:59 of that day and the whole last day is included.
            serviceCommentParamVO.setCommentEndTime(LocalDateTime.parse(reqVO.getCommentEndTime(), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")).withHour(23).withMinute(59).withSecond(59));
        }


        Page<ServiceCommentDetailVO> serviceCommentDetailVOPage = new Page<>(
                reqVO.getPageNo(), reqVO.getPageSize()
        );

        // The mapper fills the page object and returns it; the returned reference is used from
        // here on, including for the total count.
        serviceCommentDetailVOPage = mallServicePackageCommentMapper.getCommentPageByParam(serviceCommentDetailVOPage, serviceCommentParamVO);

        // A null page, null records or an empty page all return the framework's empty result, so
        // no tag or WeChat lookups run.
        if (serviceCommentDetailVOPage == null || serviceCommentDetailVOPage.getRecords() == null || serviceCommentDetailVOPage.getRecords().isEmpty()) {
            return PageResult.empty();
        }

        List<ServiceCommentDetailVO> records = serviceCommentDetailVOPage.getRecords();

        List<String> patientIds = new ArrayList<>();
        List<String> wxUserIds = new ArrayList<>();

        // Collects each distinct non-empty patient id and WeChat user id in first-seen order, so
        // each id is sent once in the batch lookups below.
        for (ServiceCommentDetailVO r : serviceCommentDetailVOPage.getRecords()) {
            if (StringUtils.isNotEmpty(r.getPatientId()) && !patientIds.contains(r.getPatientId())) {
                patientIds.add(r.getPatientId());
            }
            if (StringUtils.isNotEmpty(r.getPatientWxUserId()) && !wxUserIds.contains(r.getPatientWxUserId())) {
                wxUserIds.add(r.getPatientWxUserId());
            }
        }

        Map<String, TagOperateStatsRecordDO> tagRecordMap = new HashMap<>();
        if (!patientIds.isEmpty()) {
            // Asks only for ID-number tag records with status 1, for the page's patients, skipping
            // rows with no patient id.
            TagOperateStatsRecordReqDTO tagRecordReqDTO = TagOperateStatsRecordReqDTO.builder()
                    .tagLibIdList(List.of(TagLibCodeEnum.ID_NUMBER.getCode()))// 身份证号
                    .patientIdList(patientIds)
                    .status(1)
                    .isCloseTeamSelected(true)
                    .patientIdNotNull(true)// 只查询patientId不为空的数据
                    .build();

            List<TagOperateStatsRecordDO> tagOperateStatsRecordList = tagOperateStatsRecordService.getTagOperateStatsRecordList(tagRecordReqDTO);
            if (tagOperateStatsRecordList != null && !tagOperateStatsRecordList.isEmpty()) {
                // Keyed by patient id; if a patient has several matching records, the last one in
                // the returned list wins.
                for (TagOperateStatsRecordDO tosrdo : tagOperateStatsRecordList) {
                    tagRecordMap.put(tosrdo.getPatientId(), tosrdo);
                }
            }
        }

        Map<String, PatientsWxUsersDO> wxUserMap;
        if (!wxUserIds.isEmpty()) {
            // The null hospital argument passes no hospital id, so only the id list is given.
            wxUserMap = patientsWxUsersService.mapInIdsAndHospId(wxUserIds, null);
        } else {
            wxUserMap = new HashMap<>();
        }

        return new PageResult<>(records.stream().map(r -> {
            ServiceCommentRespDTO respDTO = BeanUtils.toBean(r, ServiceCommentRespDTO.class);
            respDTO.setPhone(r.getPatientPhone());

            // A blank or unknown status code leaves statusName unset. A SHOW comment with isTop
            // "1" shows the IS_TOP name, so pinned visible comments are labelled differently from
            // unpinned ones.
            if (StrUtil.isNotBlank(r.getStatus())) {
                ServiceCommentStatusEnum byCode = ServiceCommentStatusEnum.getByCode(r.getStatus());
                if (byCode != null) {
                    if (byCode == ServiceCommentStatusEnum.SHOW && "1".equals(r.getIsTop())) {
                        respDTO.setStatusName(ServiceCommentStatusEnum.IS_TOP.getName());
                    } else {
                        respDTO.setStatusName(byCode.getName());
                    }

                }
            }


            // Age and gender are both derived from the ID number stored as the tag value. Patients
            // with no tag record keep whatever the bean copy put in those fields.
            if (StringUtils.isNotEmpty(r.getPatientId()) && tagRecordMap.containsKey(r.getPatientId())) {
                TagOperateStatsRecordDO tagRecord = tagRecordMap.get(r.getPatientId());
                respDTO.setPatientAge(VerificationUtil.paseAgeCodeByIdCard(tagRecord.getTagLibRecordValue(), ""));
                respDTO.setPatientGender(VerificationUtil.getGenderByIdCard(tagRecord.getTagLibRecordValue()));
            }


            if (wxUserMap.containsKey(r.getPatientWxUserId())) {
                respDTO.setQyWxUserId(wxUserMap.get(r.getPatientWxUserId()).getWxUserId());
            }

            return respDTO;
        }).toList(), serviceCommentDetailVOPage.getTotal());
    }


    /**
     * Loads every comment row into memory and computes all four figures from that one list. An
     * empty table returns zeros rather than dividing by zero.
     */
    @Override
    public ServiceCommentStatsRespDTO getCommentStats() {
        ServiceCommentStatsRespDTO respDTO = new ServiceCommentStatsRespDTO();

        List<MallServicePackageCommentDO> list = this.list();

        if (list == null || list.isEmpty()) {
            respDTO.setTotalCount(0L);
            respDTO.setWaitAuditCount(0L);
            respDTO.setFiveStarRate(BigDecimal.ZERO);
            respDTO.setAvgScore(BigDecimal.ZERO);
            return respDTO;
        }


        //1. 统计总评数
        respDTO.setTotalCount((long) list.size());

        //2. 统计待审核数
        Long waitAuditCount = list.stream().filter(r -> "1".equals(r.getStatus()))
                .count();
        respDTO.setWaitAuditCount(waitAuditCount);

        //3. 统计平均分
        BigDecimal avgScore = list.stream()
                .map(MallServicePackageCommentDO::getScore)
                .filter(Objects::nonNull)
                .reduce(BigDecimal.ZERO, BigDecimal::add)
                .divide(new BigDecimal(list.size()), 1, RoundingMode.HALF_UP);
        respDTO.setAvgScore(avgScore);

        //4. 统计5星比列, 即5星评论数占总评论数的百分比
        long fiveStarCount = list.stream()
                .filter(r -> r.getScore() != null && r.getScore().compareTo(new BigDecimal("5")) >= 0)
                .count();

        // Computed as a percentage with one decimal: 3 five-star comments out of 7 give 300 / 7 =
        // 42.857, which rounds to 42.9.
        BigDecimal fiveStarRate = new BigDecimal(fiveStarCount).multiply(new BigDecimal("100")).divide(new BigDecimal(list.size()), 1, RoundingMode.HALF_UP);
        respDTO.setFiveStarRate(fiveStarRate);


        return respDTO;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean auditComment(ServiceCommentAuditReqDTO reqVO) {
        if (StringUtils.isEmpty(reqVO.getCommentId())) {
            throw ServiceExceptionUtil.exception(-1, "评价ID不能为空");
        }
        if (StringUtils.isEmpty(reqVO.getStatus())) {
            throw ServiceExceptionUtil.exception(-1, "审核状态不能为空");
        }
        MallServicePackageCommentDO comment = this.getById(reqVO.getCommentId());
        if (comment == null) {
            throw ServiceExceptionUtil.exception(-1, "评价不存在");
        }
        if (!"1".equals(comment.getStatus())) {
            throw ServiceExceptionUtil.exception(-1, "只有待审核的评价才能进行审核");
        }
        comment.setStatus(reqVO.getStatus());
        comment.setAuditTime(LocalDateTime.now());
        comment.setAuditReason(reqVO.getAuditReason());


        // 设置审核人,如果登录用户不存在则使用传入的用户ID
        UserLoginInfoRespDTO loginUserInfo = userService.getLoginUserInfo();
        // The logged-in user's id takes priority. The request's auditId is used only when there is
        // no login id. If neither is present, auditId keeps its stored value.
        if (loginUserInfo != null && StringUtils.isNotEmpty(loginUserInfo.getId())) {
            comment.setAuditId(loginUserInfo.getId());
        } else if (StringUtils.isNotEmpty(reqVO.getAuditId())) {
            comment.setAuditId(reqVO.getAuditId());
        }
        return this.updateById(comment);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean setTopStatus(ServiceCommentTopReqDTO reqVO) {
        if (StringUtils.isEmpty(reqVO.getCommentId())) {
            throw ServiceExceptionUtil.exception(-1, "评价ID不能为空");
        }
        if (StringUtils.isEmpty(reqVO.getIsTop())) {
            throw ServiceExceptionUtil.exception(-1, "置顶状态不能为空");
        }

        MallServicePackageCommentDO comment = this.getById(reqVO.getCommentId());
        if (comment == null) {
            throw ServiceExceptionUtil.exception(-1, "评价不存在");
        }
        comment.setIsTop(reqVO.getIsTop());
        return this.updateById(comment);
    }


    @Override
    public ServiceCommentRespDTO getCommentDetail(String id) {
        if (StringUtils.isEmpty(id)) {
            throw ServiceExceptionUtil.exception(-1, "评价ID不能为空");
        }
        // 1. 获取评价基本信息
        MallServicePackageCommentDO comment = this.getById(id);
        if (comment == null) {
            throw ServiceExceptionUtil.exception(-1, "评价不存在");
        }

        // 2. 转换为响应对象
        ServiceCommentRespDTO detailVO = BeanUtils.toBean(comment, ServiceCommentRespDTO.class);

        // 3. 获取相关关联信息
        // 3.1 获取订单信息
        MallPackageOrderDO order = packageOrderService.getById(comment.getOrderId());
        // Order number, amounts, times, user name and all patient fields depend on the order. A
        // missing order leaves them as copied from the comment.
        if (order != null) {
            detailVO.setOrderNo(order.getOrderNo());
            detailVO.setPackageId(order.getPackageId());
            detailVO.setPayAmount(order.getPayAmount());
            detailVO.setStartTime(order.getStartTime());
            detailVO.setFinishTime(order.getFinishTime());

            // 3.2 获取用户信息
            HospitalUserDO hospitalUserDO = userService.getById(order.getUserId());
            if (hospitalUserDO != null) {
                detailVO.setUserName(hospitalUserDO.getName());
            }

            // 3.3 获取患者信息
            PatientRespDTO patientDetail = patientsService.getPatientDetail(order.getPatientId(), null);
            if (patientDetail != null) {
                detailVO.setPatientName(patientDetail.getName());// 患者姓名
                detailVO.setPatientGender(patientDetail.getSex());// 患者性别
                // String.valueOf turns a null age into the text "null" instead of leaving the
                // field null.
                detailVO.setPatientAge(String.valueOf(patientDetail.getAge()));// 患者年龄
                detailVO.setPhone(patientDetail.getPhone());// 患者手机号
                detailVO.setArchiveTime(patientDetail.getArchiveTime());// 建档时间
                detailVO.setPatientTagList(patientDetail.getBizTagLibRecordDTOS());// 患者标签
                //根据订单的患者微信用户ID填充与患者关系和头像
                if (StringUtils.isNotEmpty(order.getPatientWxUserId())) {
                    // Picks the first of the patient's WeChat accounts whose wxUserId equals the
                    // order's patientWxUserId, and takes its relation and avatar from it.
                    patientDetail.getWxUserDTOS().stream().filter(wx -> wx.getWxUserId().equals(order.getPatientWxUserId())).findFirst().ifPresent(wx -> {
                        detailVO.setPatientRelation(wx.getRelation());
                        detailVO.setPatientAvatar(wx.getAvatar());
                    });
                }
            }
        }

        // 4. 获取服务包信息
        MallServicePackageDO servicePackage = servicePackageService.getById(comment.getPackageId());
        if (servicePackage != null) {
            detailVO.setPackageName(servicePackage.getName());
            detailVO.setPackageIconUrl(servicePackage.getIconUrl());
        }


        if (StrUtil.isNotBlank(comment.getStatus())) {
            ServiceCommentStatusEnum byCode = ServiceCommentStatusEnum.getByCode(comment.getStatus());
            if (byCode != null) {
                detailVO.setStatusName(byCode.getName());
            }
        }
        return detailVO;
    }

    /**
     * 根据服务包ID查询评论列表
     *
     * @param packageId 服务包ID
     * @return 评论列表
     */
    @Override
    public List<ServicePackageCommentDTO> getCommentListByPackageId(String packageId) {
        //1. 组装参数
        if (StringUtils.isEmpty(packageId)) {
            return List.of();
        }
        ServiceCommentParamVO serviceCommentParamVO = ServiceCommentParamVO.builder().packageId(packageId).status("2").build();

        //2. 查询列表(list评论DO)
        List<MallServicePackageCommentDO> mspcdoList = mallServicePackageCommentMapper.listByParamVO(serviceCommentParamVO);
        if (mspcdoList == null || mspcdoList.isEmpty()) {
            return List.of();
        }
        //3. 查询评论关联的微信用户信息
        List<String> wxUserIdList = mspcdoList.stream().map(MallServicePackageCommentDO::getPatientWxUserId).filter(StringUtils::isNotEmpty).distinct().toList();
        // Ids are de-duplicated and empty ones dropped before the batch lookup; commenters not
        // found keep the name and avatar unset.
        Map<String, PatientsWxUsersDO> userMap = patientsWxUsersService.mapInIdsAndHospId(wxUserIdList, null);

        //4. 组合返回数据
        return mspcdoList.stream().map(mspcdo -> {
            ServicePackageCommentDTO respDTO = new ServicePackageCommentDTO();
            respDTO.setId(mspcdo.getId());
            // The commenter field carries the WeChat user id itself; the display name goes in
            // commenterName.
            respDTO.setCommenter(mspcdo.getPatientWxUserId());
            if (userMap.containsKey(mspcdo.getPatientWxUserId())) {
                PatientsWxUsersDO pwudo = userMap.get(mspcdo.getPatientWxUserId());
                respDTO.setCommenterAvatar(pwudo.getAvatar());
                respDTO.setCommenterName(pwudo.getName());
            }
            respDTO.setContent(mspcdo.getContent());
            respDTO.setCommentTime(mspcdo.getCommentTime());
            respDTO.setScore(mspcdo.getScore());

            respDTO.setIsTop(mspcdo.getIsTop());
            return respDTO;
        })
                .sorted(Comparator
                        .comparingInt((ServicePackageCommentDTO r) -> "1".equals(r.getIsTop()) ? 0 : 1)  // 置顶优先
                        .thenComparing(ServicePackageCommentDTO::getCommentTime, Comparator.nullsLast(Comparator.reverseOrder())))  // 再按提交时间降序
                .toList();

    }

    @Transactional(rollbackFor = Exception.class)
    @Override
    public void evaluationServicePackage(ServiceEvaluationReqDTO reqDTO) {
        // 0. 校验参数
        if (StringUtils.isEmpty(reqDTO.getOrderId()) || StringUtils.isEmpty(reqDTO.getUserId())) {
            return;
        }

        // 1. 根据orderId查询订单详情
        MallPackageOrderDO orderDO = packageOrderService.getById(reqDTO.getOrderId());
        if (orderDO == null || StringUtils.isEmpty(orderDO.getId())) {
            return;
        }

        // 2. 如果orderDO的patientWxUserId与入参userId不一致，则代表没有此订单的评价权
        if (!orderDO.getPatientWxUserId().equals(reqDTO.getUserId())) {
            return;
        }

        //3. 订单状态为"1"时不允许评价
        if ("1".equals(orderDO.getStatus()) || "1".equals(orderDO.getHasComment())) {
            return;
        }

        //4. 使用入参以及orderDO的部分信息组成一个新的DO
        MallServicePackageCommentDO mspcdo = new MallServicePackageCommentDO();
        // The id is generated here as a UUID without dashes, not left to the database.
        mspcdo.setId(IdUtil.fastSimpleUUID());
        mspcdo.setOrderId(orderDO.getId());
        mspcdo.setPackageId(orderDO.getPackageId());
        mspcdo.setScore(reqDTO.getScore());
        mspcdo.setContent(reqDTO.getContent());
        mspcdo.setCommentTime(LocalDateTime.now());
        // New comments start in status "1", so they count as waiting for audit and stay out of the
        // package list and top-comment queries, which read status "2", until they are audited.
        mspcdo.setStatus("1");
        mspcdo.setPatientWxUserId(reqDTO.getUserId());
        //5. 保存到评论表中
        this.save(mspcdo);
        //6. 修改订单评论标识
        orderDO.setHasComment("1");
        packageOrderService.updateById(orderDO);


    }

    /**
     * 根据服务包ID列表查询评论数量
     *
     * @param packageIds 服务包ID列表
     * @return 评论数量映射(包ID -> 评论数量)
     */
    @Override
    public Map<String, Integer> getCommentCountMapByPackageIds(List<String> packageIds) {
        // A null or empty id list returns an immutable empty map without querying.
        if (packageIds == null || packageIds.isEmpty()) {
            return Map.of();
        }
        return mallServicePackageCommentMapper.getCommentCountMapByPackageIds(packageIds);
    }

    @Override
    public Long getCommentCountByPackageIdAndStatus(String packageId, String status) {
        if (StringUtils.isEmpty(packageId)) {
            return 0L;
        }
        // The package id condition is always applied; the status condition goes through
        // eqIfPresent.
        return this.count(new LambdaQueryWrapperX<MallServicePackageCommentDO>()
                .eq(MallServicePackageCommentDO::getPackageId, packageId)
                .eqIfPresent(MallServicePackageCommentDO::getStatus, status));
    }

    @Override
    public ServiceCommentRespDTO getTopOneCommentByPackageId(String packageId) {
        if (StringUtils.isEmpty(packageId)) {
            return null;
        }
        MallServicePackageCommentDO commentDO = this.getOne(new LambdaQueryWrapperX<MallServicePackageCommentDO>()
                .eq(MallServicePackageCommentDO::getPackageId, packageId)
                .eq(MallServicePackageCommentDO::getStatus, "2")
                .eq(MallServicePackageCommentDO::getIsTop, "1")
                .orderByDesc(MallServicePackageCommentDO::getCommentTime)
                .last("LIMIT 1"));
        if (commentDO == null || StringUtils.isEmpty(commentDO.getId())) {
            return null;
        }
        ServiceCommentRespDTO respDTO = new ServiceCommentRespDTO();
        respDTO.setId(commentDO.getId());
        respDTO.setScore(commentDO.getScore());
        respDTO.setContent(commentDO.getContent());
        respDTO.setCommentTime(commentDO.getCommentTime());

        PatientsWxUsersDO byId = patientsWxUsersService.getById(commentDO.getPatientWxUserId());
        if (byId != null && StringUtils.isNotEmpty(byId.getId())) {
            respDTO.setPatientAvatar(byId.getAvatar());
            // hide masks the characters from index 1 up to, but not including, the last one, so
            // "ABCD" becomes "A**D" and only the first and last characters stay visible.
            respDTO.setPatientName(StrUtil.hide(byId.getName(), 1, byId.getName().length() - 1));
        }

        return respDTO;
    }

}
