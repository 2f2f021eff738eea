/*
 * Implements the service-package (mall) service on top of MyBatis-Plus. The read paths are a paged
 * list, a recommended list, an upgrade list and an option list, each filling DTOs from batched
 * lookups of categories, teams, users, prices, sales and comments. The detail view also gathers
 * tags, images, price JSON, content projects, eligible users, plan tasks and comments. Write paths
 * save or update a package with its plan, content and user rows, and change status, marketing
 * settings or delete. The state they share is the recommendSort rank held by packages with status
 * "1" and popularRecommend "1". Each write runs handleRecommendSort before writing the package
 * row, so that other rows are shifted and the package's own rank is set in time to be saved with
 * it.
 */
package np.module.base.service.mall.impl;

import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import np.edc.core.util.StringUtils;
import np.framework.common.exception.util.ServiceExceptionUtil;
import np.framework.common.pojo.PageResult;
import np.framework.common.util.json.JsonUtils;
import np.framework.common.util.object.BeanUtils;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.module.base.api.hospital.dto.resp.HospitalEnumRespDTO;
import np.module.base.api.mall.dto.ServicePackageContentDTO;
import np.module.base.api.mall.dto.ServicePackageUserDTO;
import np.module.base.api.mall.dto.req.PackageStatusReqDTO;
import np.module.base.api.mall.dto.req.ServicePackageReqDTO;
import np.module.base.api.mall.dto.resp.ServicePackageRespDTO;
import np.module.base.api.material.dto.resp.MaterialsSimpleRespDTO;
import np.module.base.api.message.dto.resp.MessageTaskRespDTO;
import np.module.base.api.tag.dto.TagLibRecordDTO;
import np.module.base.dal.dataobject.hospital.HospitalUserDO;
import np.module.base.dal.dataobject.mall.MallProjectDO;
import np.module.base.dal.dataobject.mall.MallServiceCategoryDO;
import np.module.base.dal.dataobject.mall.MallServicePackageContentDO;
import np.module.base.dal.dataobject.mall.MallServicePackageDO;
import np.module.base.dal.dataobject.mall.MallServicePackageUserDO;
import np.module.base.dal.dataobject.team.TeamDO;
import np.module.base.dal.mysql.mall.MallServicePackageMapper;
import np.module.base.dal.mysql.mall.MallServicePackageOrderMapper;
import np.module.base.enums.mall.ServicePackageUserTypeEnum;
import np.module.base.enums.mall.ServiceProjectTypeEnum;
import np.module.base.enums.material.MaterialTypeEnum;
import np.module.base.service.hospital.HospitalUserService;
import np.module.base.service.mall.MallPackageContentService;
import np.module.base.service.mall.MallPackageUserService;
import np.module.base.service.mall.MallProjectService;
import np.module.base.service.mall.MallServiceCategoryService;
import np.module.base.service.mall.MallServicePackageCommentService;
import np.module.base.service.mall.MallServicePackageService;
import np.module.base.service.plan.PlanLibService;
import np.module.base.service.plan.PlanTaskService;
import np.module.base.service.tag.TagLibRecordService;
import np.module.base.service.team.TeamMembersService;
import np.module.base.service.team.TeamService;
import np.module.system.controller.admin.mall.vo.ServicePackageParamVO;
import np.module.system.dal.dataobject.systemResource.ResourceDO;
import np.module.system.service.systemResource.SystemResourceService;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * 服务包 服务实现类
 * </p>
 *
 */
@Service
public class MallServicePackageServiceImpl extends ServiceImpl<MallServicePackageMapper, MallServicePackageDO> implements MallServicePackageService {
    /**
     * Used directly for the custom queries (getPageByParam, listByParam, getMaxRecommendSort) and
     * for the rank-shifting row updates, alongside the inherited service methods.
     */
    @Resource
    private MallServicePackageMapper mallServicePackageMapper;
    @Resource
    private MallPackageContentService packageContentService;
    @Resource
    private MallPackageUserService packageUserService;
    @Resource
    private MallServiceCategoryService mallCategoryService;
    @Resource
    private MallProjectService mallProjectService;
    @Resource
    private TeamService teamService;
    @Resource
    private TeamMembersService teamMembersService;
    @Resource
    private HospitalUserService hospitalUserService;
    @Resource
    private PlanLibService planLibService;
    @Resource
    private PlanTaskService planTaskService;
    @Resource
    private SystemResourceService resourceService;
    @Resource
    private TagLibRecordService tagLibRecordService;
    /**
     * Only consulted for per-package total and monthly sales counts in the paged list.
     */
    @Resource
    private MallServicePackageOrderMapper orderMapper;
    /**
     * Supplies per-package comment counts for the list and the approved-comment count plus top
     * comment for the detail view.
     */
    @Resource
    private MallServicePackageCommentService commentService;

    @Override
    public PageResult<ServicePackageRespDTO> queryAppPackagePage(ServicePackageReqDTO pageReqVO) {
        // App callers always see only status "1" non-upgrade packages; these setters overwrite
        // whatever the caller sent and change the caller's request object before it is delegated.
        pageReqVO.setStatus("1");
        pageReqVO.setIsUpgrade("0");
        return queryPackagePage(pageReqVO);
    }

    @Override
    public PageResult<ServicePackageRespDTO> queryPackagePage(ServicePackageReqDTO pageReqVO) {
        // A single paged query does the filtering; every enrichment below works only on the rows
        // of this page.
        Page<MallServicePackageDO> pageByParam = mallServicePackageMapper.getPageByParam(ServicePackageParamVO.builder()
                .pageNo(pageReqVO.getPageNo())
                .pageSize(pageReqVO.getPageSize())
                .categoryId(pageReqVO.getCategoryId())
                .name(pageReqVO.getName())
                .status(pageReqVO.getStatus())
                .teamId(pageReqVO.getTeamId())
                .isUpgrade(pageReqVO.getIsUpgrade())
                .popularRecommend(pageReqVO.getPopularRecommend())
                .build());
        // An empty page returns early, so the batch lookups further down only run with a non-empty
        // package id list.
        if (pageByParam == null || pageByParam.getRecords() == null || pageByParam.getRecords().isEmpty()) {
            return PageResult.empty();
        }
        List<MallServicePackageDO> records = pageByParam.getRecords();
        List<String> categoryIdList = new ArrayList<>();
        List<String> teamIdList = new ArrayList<>();
        List<String> packageIdList = new ArrayList<>();
        // Collects distinct ids in first-seen order so that each related table is queried once per
        // page rather than once per row; blank category and team ids are skipped, while package
        // ids are taken as they are.
        for (MallServicePackageDO packageDO : records) {
            if (StringUtils.isNotEmpty(packageDO.getCategoryId()) && !categoryIdList.contains(packageDO.getCategoryId())) {
                categoryIdList.add(packageDO.getCategoryId());
            }
            if (StringUtils.isNotEmpty(packageDO.getTeamId()) && !teamIdList.contains(packageDO.getTeamId())) {
                teamIdList.add(packageDO.getTeamId());
            }
            if (!packageIdList.contains(packageDO.getId())) {
                packageIdList.add(packageDO.getId());
            }
        }
        Map<String, MallServiceCategoryDO> categoryMap = new HashMap<>();
        if (!categoryIdList.isEmpty()) {
            List<MallServiceCategoryDO> list = mallCategoryService.listByIds(categoryIdList);
            list.forEach(e -> categoryMap.put(e.getId(), e));
        }
        // Unlike the category lookup, this call is made even when teamIdList is empty, so an empty
        // list has to be handled by getMapInTeamIds.
        Map<String, TeamDO> teamMap = teamService.getMapInTeamIds(teamIdList);
        Map<String, Integer> userCountMap = new HashMap<>();
        if (!packageIdList.isEmpty()) {
            // The map is replaced rather than filled, which is why the lambda below needs the
            // final alias declared underneath.
            userCountMap = packageUserService.getUserCountMapInPackageIds(packageIdList);
        }
        // 销量 月销量
        Map<String, int[]> salesCountMap = orderMapper.getSalesCountMapByPackageIds(packageIdList);
        // 评论数量
        Map<String, Integer> commentCountMap = commentService.getCommentCountMapByPackageIds(packageIdList);

        // The lambda can capture only effectively final locals; userCountMap is reassigned above,
        // so each map is given a final alias for use inside the mapping.
        Map<String, MallServiceCategoryDO> finalCategoryMap = categoryMap;
        Map<String, TeamDO> finalTeamMap = teamMap;
        Map<String, Integer> finalUserCountMap = userCountMap;
        return new PageResult<>(records.stream().map(e -> {
            ServicePackageRespDTO dto = BeanUtils.toBean(e, ServicePackageRespDTO.class);
            if (StrUtil.isNotBlank(e.getCategoryId()) && finalCategoryMap.containsKey(e.getCategoryId())) {
                dto.setCategoryName(finalCategoryMap.get(e.getCategoryId()).getName());
            }
            if (StrUtil.isNotBlank(e.getTeamId()) && finalTeamMap.containsKey(e.getTeamId())) {
                dto.setTeamName(finalTeamMap.get(e.getTeamId()).getName());
            }
            // A package with no user rows reports 0 rather than null.
            dto.setUserCount(finalUserCountMap.getOrDefault(e.getId(), 0));
            // 销量 月销量
            int[] salesArr = salesCountMap.get(e.getId());
            if (salesArr != null) {
                dto.setTotalSales(salesArr[0]);
                dto.setMonthSales(salesArr[1]);
            }
            // 评论数量
            dto.setEvaluateCount(commentCountMap.getOrDefault(e.getId(), 0));
            return dto;
        }).toList(), pageByParam.getTotal());
    }

    @Override
    public ServicePackageRespDTO getPackageDetail(String id) {
        // Unlike the list methods, a missing id or row is an error here rather than an empty
        // result.
        if (StringUtils.isEmpty(id)) {
            throw ServiceExceptionUtil.exception(-1, "服务包ID不能为空");
        }
        MallServicePackageDO mallServicePackageDO = getById(id);
        if (mallServicePackageDO == null) {
            throw ServiceExceptionUtil.exception(-1, "服务包不存在");
        }
        ServicePackageRespDTO respDTO = BeanUtils.toBean(mallServicePackageDO, ServicePackageRespDTO.class);
        if (StrUtil.isNotBlank(mallServicePackageDO.getCategoryId())) {
            MallServiceCategoryDO category = mallCategoryService.getById(mallServicePackageDO.getCategoryId());
            if (category != null) {
                respDTO.setCategoryName(category.getName());
            }
        }
        if (StrUtil.isNotBlank(mallServicePackageDO.getTeamId())) {
            TeamDO team = teamService.getById(mallServicePackageDO.getTeamId());
            if (team != null) {
                respDTO.setTeamName(team.getName());
            }
        }
        // 标签
        if (StringUtils.isNotEmpty(mallServicePackageDO.getTagIds())) {
            // tagIds is the comma-joined string written by saveOrUpdatePackage; blank pieces are
            // dropped, so "a,,b" yields [a, b].
            List<String> tagList = Arrays.stream(mallServicePackageDO.getTagIds().split(",")).filter(CharSequenceUtil::isNotBlank).toList();
            respDTO.setTagList(tagList);
            // 标签详情
            List<TagLibRecordDTO> tagLibRecordList = tagLibRecordService.getTagLibRecordList(tagList);
            if (tagLibRecordList != null && !tagLibRecordList.isEmpty()) {
                // Each tag record becomes a value/label pair: the record id as value and the
                // record's text as label.
                respDTO.setTagDetailList(tagLibRecordList.stream().map(item -> {
                    HospitalEnumRespDTO hospitalEnumRespDTO = new HospitalEnumRespDTO();
                    hospitalEnumRespDTO.setValue(item.getId());
                    hospitalEnumRespDTO.setLabel(item.getValue());
                    return hospitalEnumRespDTO;
                }).toList());
            }
        }
        // 封面图
        if (StringUtils.isNotEmpty(mallServicePackageDO.getMainImgIds())) {
            List<String> mainImgIds = Arrays.stream(mallServicePackageDO.getMainImgIds().split(",")).filter(CharSequenceUtil::isNotBlank).toList();
            Map<String, ResourceDO> resourceMap = resourceService.mapByIds(mainImgIds);
            if (resourceMap != null && !resourceMap.isEmpty()) {
                // Streams over the stored id list rather than the map so the images keep their
                // stored order, and ids without a resource row are dropped.
                respDTO.setMainImgList(mainImgIds.stream().filter(resourceMap.keySet()::contains).map(e -> {
                    ResourceDO resource = resourceMap.get(e);
                    MaterialsSimpleRespDTO materialsSimpleRespDTO = new MaterialsSimpleRespDTO();
                    materialsSimpleRespDTO.setId(resource.getId());
                    materialsSimpleRespDTO.setUrl(resource.getFilePath());
                    return materialsSimpleRespDTO;
                }).toList());
            }
        }
        // 价格内容
        if (StringUtils.isNotEmpty(mallServicePackageDO.getPriceDetail())) {
            // priceDetail holds the JSON array that saveOrUpdatePackage serialises from
            // priceDetailList.
            List<HospitalEnumRespDTO> priceDetailList = JsonUtils.parseArray(mallServicePackageDO.getPriceDetail(), HospitalEnumRespDTO.class);
            respDTO.setPriceDetailList(priceDetailList);
        }
        // 可使用人员
        List<MallServicePackageUserDO> packageUserList = packageUserService.listByPackageId(id);
        // Counts every eligible row, so a team-type row counts as one entry however many members
        // the team has.
        respDTO.setUserCount(packageUserList.size());
        // 服务内容
        List<MallServicePackageContentDO> contentList = packageContentService.listByPackageId(id);
        if (!contentList.isEmpty()) {
            List<String> projectIdList = contentList.stream().map(MallServicePackageContentDO::getProjectId).toList();
            List<MallProjectDO> projects = mallProjectService.listByIds(projectIdList);
            // 所有部门id
            List<String> teamIdList = projects.stream().map(MallProjectDO::getTeamId).filter(e -> StringUtils.isNotEmpty(e) && !"-1".equals(e)).toList();
            Map<String, MallProjectDO> projectMap = projects.stream().collect(Collectors.toMap(MallProjectDO::getId, e -> e));
            // 项目所属团队
            Map<String, TeamDO> teamMap = new HashMap<>();
            if (!teamIdList.isEmpty()) {
                teamMap = teamService.getMapInTeamIds(teamIdList);
            }
            Map<String, TeamDO> finalTeamMap = teamMap;
            respDTO.setContentList(contentList.stream().map(e -> {
                ServicePackageContentDTO contentDTO = BeanUtils.toBean(e, ServicePackageContentDTO.class);
                // A content row whose project no longer exists keeps only the fields copied from
                // the content row itself.
                MallProjectDO projectDO = projectMap.get(e.getProjectId());
                if (projectDO != null) {
                    contentDTO.setProjectName(projectDO.getName());
                    contentDTO.setProjectType(projectDO.getType());
                    contentDTO.setProjectIconUrl(projectDO.getIconUrl());
                    // 项目所属部门
                    if (StrUtil.isNotBlank(projectDO.getTeamId())) {
                        // A real team name wins; only when the id is missing from the team map and
                        // equals "-1" is the whole-hospital label used.
                        if (finalTeamMap.containsKey(projectDO.getTeamId())) {
                            contentDTO.setTeamName(finalTeamMap.get(projectDO.getTeamId()).getName());
                        } else if ("-1".equals(projectDO.getTeamId())) {
                            contentDTO.setTeamName("全院");
                        }
                    }
                    if (StrUtil.isNotBlank(projectDO.getType())) {
                        // An unrecognised type name leaves projectTypeName unset instead of
                        // failing.
                        ServiceProjectTypeEnum byName = ServiceProjectTypeEnum.getByName(projectDO.getType());
                        if (byName != null) {
                            contentDTO.setProjectTypeName(byName.getLabel());
                        }
                    }
                }
                return contentDTO;
            }).toList());
        }
        if (!packageUserList.isEmpty()) {
            List<String> userIdList = new ArrayList<>();
            List<String> teamIdList = new ArrayList<>();
            for (MallServicePackageUserDO packageUser : packageUserList) {
                // Rows are split by type: TEAM rows carry a teamId, and every other type is
                // treated as an individual user carrying a userId.
                if (ServicePackageUserTypeEnum.TEAM.getCode().equals(packageUser.getType())) {
                    teamIdList.add(packageUser.getTeamId());
                } else {
                    userIdList.add(packageUser.getUserId());
                }
            }
            Map<String, HospitalUserDO> userMap = new HashMap<>();
            Map<String, List<TeamDO>> userTeamMap = new HashMap<>();
            if (!userIdList.isEmpty()) {
                userMap.putAll(hospitalUserService.listByIds(userIdList)
                        .stream().collect(Collectors.toMap(HospitalUserDO::getId, e -> e)));
                // Maps each individual user to the teams they belong to, so the user entries can
                // list their teams.
                userTeamMap.putAll(teamMembersService.getUserTeamMap(userIdList));
            }
            Map<String, TeamDO> teamMap = new HashMap<>();
            if (!teamIdList.isEmpty()) {
                teamMap.putAll(teamService.getMapInTeamIds(teamIdList));
            }
            respDTO.setUserList(packageUserList.stream().map(e -> {
                ServicePackageUserDTO dto = BeanUtils.toBean(e, ServicePackageUserDTO.class);
                // A TEAM row whose team is not found falls through to the user branch and, since
                // its userId is not in userMap, is returned with only the copied fields.
                if (ServicePackageUserTypeEnum.TEAM.getCode().equals(e.getType()) && teamMap.containsKey(e.getTeamId())) {
                    dto.setTeamName(teamMap.get(e.getTeamId()).getName());
                } else if (userMap.containsKey(e.getUserId())) {
                    HospitalUserDO userDO = userMap.get(e.getUserId());
                    dto.setUserName(userDO.getName());
                    dto.setPosition(userDO.getPosition());
                    dto.setUserAvatar(userDO.getAvatar());
                    if (StrUtil.isNotBlank(e.getUserId()) && userTeamMap.containsKey(e.getUserId())) {
                        dto.setTeamList(userTeamMap.get(e.getUserId()).stream().map(item -> {
                            HospitalEnumRespDTO hospitalEnumRespDTO = new HospitalEnumRespDTO();
                            hospitalEnumRespDTO.setValue(item.getId());
                            hospitalEnumRespDTO.setLabel(item.getName());
                            return hospitalEnumRespDTO;
                        }).toList());
                    }
                }
                return dto;
            }).toList());
        }
        // 任务列表
        if (StringUtils.isNotEmpty(mallServicePackageDO.getPlanId())) {
            // taskList is set even when the call returns null, so the DTO mirrors the plan service
            // result directly.
            List<MessageTaskRespDTO> messageTaskList = planTaskService.listTaskByPlanId(mallServicePackageDO.getPlanId());
            respDTO.setTaskList(messageTaskList);
            if (messageTaskList != null && !messageTaskList.isEmpty()) {
                // Flattens the attachments of every task into one list and counts them per
                // material type; for example, type A twice and type B once gives A→2 and B→1.
                List<MaterialsSimpleRespDTO> materialsSimpleRespDTOList = messageTaskList.stream().map(MessageTaskRespDTO::getAttachments).flatMap(Collection::stream).toList();
                Map<String, Integer> materialTypeCountMap = new HashMap<>();
                if (!materialsSimpleRespDTOList.isEmpty()) {
                    for (MaterialsSimpleRespDTO materialsSimpleRespDTO : materialsSimpleRespDTOList) {
                        if (materialTypeCountMap.containsKey(materialsSimpleRespDTO.getMaterialType())) {
                            materialTypeCountMap.put(materialsSimpleRespDTO.getMaterialType(), materialTypeCountMap.get(materialsSimpleRespDTO.getMaterialType()) + 1);
                        } else {
                            materialTypeCountMap.put(materialsSimpleRespDTO.getMaterialType(), 1);
                        }
                    }
                }
                // Entries come from a HashMap, so the order of materialCountList is not specified.
                respDTO.setMaterialCountList(materialTypeCountMap.entrySet().stream().map(e -> {
                    ServicePackageRespDTO.PackageMaterialCountDTO countDTO = new ServicePackageRespDTO.PackageMaterialCountDTO();
                    countDTO.setMaterialType(e.getKey());
                    countDTO.setMaterialTypeName(MaterialTypeEnum.getAliasByName(e.getKey()));
                    countDTO.setCount(e.getValue());
                    return countDTO;
                }).toList());
            }
        }
        // 评论 数量
        respDTO.setCommentCount(commentService.getCommentCountByPackageIdAndStatus(mallServicePackageDO.getId(), "2"));
        // 评论最前一条
        respDTO.setTopComment(commentService.getTopOneCommentByPackageId(mallServicePackageDO.getId()));
        return respDTO;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public String saveOrUpdatePackage(ServicePackageRespDTO respDTO) {
        if (respDTO == null) {
            throw ServiceExceptionUtil.exception(-1, "参数错误");
        }
        if (!"0".equals(respDTO.getStatus())) {
            if (StrUtil.isBlank(respDTO.getName())) {
                throw ServiceExceptionUtil.exception(-1, "服务包名称不能为空");
            }
            if (StrUtil.isBlank(respDTO.getCategoryId())) {
                throw ServiceExceptionUtil.exception(-1, "服务包分类不能为空");
            }
            if (StrUtil.isBlank(respDTO.getTeamId())) {
                throw ServiceExceptionUtil.exception(-1, "所属团队不能为空");
            }
            if (respDTO.getDayNum() == null) {
                throw ServiceExceptionUtil.exception(-1, "服务天数不能为空");
            }
            if (StrUtil.isBlank(respDTO.getPriceWay())) {
                throw ServiceExceptionUtil.exception(-1, "定价方式不能为空");
            }
        }

        // List fields are stored as strings: tags and upgrade ids comma-joined, price details as
        // JSON. A null or empty list leaves the field as the bean copy set it.
        MallServicePackageDO mallServicePackageDO = BeanUtils.toBean(respDTO, MallServicePackageDO.class);
        // 标签
        if (respDTO.getTagList() != null && !respDTO.getTagList().isEmpty()) {
            mallServicePackageDO.setTagIds(String.join(",", respDTO.getTagList()));
        }
        // 价格内容
        if (respDTO.getPriceDetailList() != null && !respDTO.getPriceDetailList().isEmpty()) {
            mallServicePackageDO.setPriceDetail(JSON.toJSONString(respDTO.getPriceDetailList()));
        }
        // 升级包
        if (respDTO.getUpgradePackageIdList() != null && !respDTO.getUpgradePackageIdList().isEmpty()) {
            mallServicePackageDO.setUpgradePackageIds(String.join(",", respDTO.getUpgradePackageIdList()));
        }
        // 修改
        boolean update = StrUtil.isNotBlank(mallServicePackageDO.getId());
        if (update) {
            // The stored row is read before any change so that handleRecommendSort can see the old
            // status, flag and rank to close the gap left behind.
            MallServicePackageDO oldPackage = getById(mallServicePackageDO.getId());
            if (oldPackage == null) {
                throw ServiceExceptionUtil.exception(-1, "服务包不存在");
            }
            // 保存或更新计划和任务
            String planId = planLibService.saveOrUpdatePackagePlan(mallServicePackageDO, mallServicePackageDO.getPlanId(), respDTO.getTaskList());
            mallServicePackageDO.setPlanId(planId);
            // 服务内容
            if (respDTO.getContentList() != null) {
                // A null list leaves existing content rows untouched, while an empty list is still
                // passed to the child service.
                packageContentService.saveOrUpdateByPackageId(mallServicePackageDO.getId(), respDTO.getContentList());
            }
            // 可使用人员
            if (respDTO.getUserList() != null) {
                packageUserService.saveOrUpdateByPackageId(mallServicePackageDO.getId(), respDTO.getUserList());
            }
            // 处理推荐排序
            handleRecommendSort(mallServicePackageDO, oldPackage, true);
            updateById(mallServicePackageDO);
        } else {
            // 新增
            mallServicePackageDO.setId(IdUtil.fastSimpleUUID());
            // 保存或更新计划和任务
            String planId = planLibService.saveOrUpdatePackagePlan(mallServicePackageDO, mallServicePackageDO.getPlanId(), respDTO.getTaskList());
            mallServicePackageDO.setPlanId(planId);
            // 服务内容
            if (respDTO.getContentList() != null) {
                packageContentService.saveOrUpdateByPackageId(mallServicePackageDO.getId(), respDTO.getContentList());
            }
            // 可使用人员
            if (respDTO.getUserList() != null) {
                packageUserService.saveOrUpdateByPackageId(mallServicePackageDO.getId(), respDTO.getUserList());
            }
            // 处理推荐排序
            handleRecommendSort(mallServicePackageDO, null, false);
            save(mallServicePackageDO);
        }
        return mallServicePackageDO.getId();
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public String saveAsDraft(ServicePackageRespDTO respDTO) {
        // Forces status "0" on the caller's DTO, so validation is skipped and handleRecommendSort
        // treats the package as not recommended and clears its rank.
        respDTO.setStatus("0");
        return saveOrUpdatePackage(respDTO);
    }

    @Override
    public List<ServicePackageRespDTO> getRecommendPackageList() {
        List<MallServicePackageDO> packageList = mallServicePackageMapper.listByParam(ServicePackageParamVO.builder()
                .status("1")
                .popularRecommend("1")
                .isUpgrade("0")
                .build());
        List<String> packageIdList = packageList.stream().map(MallServicePackageDO::getId).toList();
        // The displayed minPrice is the lowest price found among the package's user rows, keyed by
        // package id.
        Map<String, BigDecimal> lowestPriceMap = packageUserService.getLowestPriceMapByPackageIds(packageIdList);
        return packageList.stream().map(e -> {
            ServicePackageRespDTO dto = BeanUtils.toBean(e, ServicePackageRespDTO.class);
            if (lowestPriceMap.containsKey(e.getId())) {
                dto.setMinPrice(lowestPriceMap.get(e.getId()));
            }
            return dto;
        }).sorted(Comparator.comparing(ServicePackageRespDTO::getRecommendSort, Comparator.nullsFirst(Comparator.naturalOrder()))).toList();
    }

    @Override
    public List<ServicePackageRespDTO> getUpgradePackageById(String packageId) {
        // A blank id returns an empty immutable list instead of querying.
        if (StringUtils.isEmpty(packageId)) {
            return List.of();
        }
        // 升级包列表
        LambdaQueryWrapperX<MallServicePackageDO> wrapperX = new LambdaQueryWrapperX<MallServicePackageDO>()
                .eq(MallServicePackageDO::getIsUpgrade, "1")
                .eq(MallServicePackageDO::getStatus, "1");
        // Matches published upgrade packages whose comma-separated upgrade_package_ids contains
        // this id as a whole element, so "a1" is found in "a1,b2" but not in "a12"; the id is
        // bound as a parameter through {0}.
        wrapperX.apply("FIND_IN_SET({0}, upgrade_package_ids) > 0", packageId);
        List<MallServicePackageDO> packageDOList = list(wrapperX);
        if (packageDOList == null || packageDOList.isEmpty()) {
            return List.of();
        }
        List<String> packageIdList = packageDOList.stream().map(MallServicePackageDO::getId).toList();
        Map<String, BigDecimal> lowestPriceMap = packageUserService.getLowestPriceMapByPackageIds(packageIdList);
        return packageDOList.stream().map(e -> {
            ServicePackageRespDTO dto = BeanUtils.toBean(e, ServicePackageRespDTO.class);
            if (lowestPriceMap.containsKey(e.getId())) {
                dto.setMinPrice(lowestPriceMap.get(e.getId()));
            }
            return dto;
        }).toList();
    }

    @Override
    public List<HospitalEnumRespDTO> getPackageOptionList(String keywords) {
        // Only the name filter is applied, so drafts and unpublished packages appear among the
        // options too.
        List<MallServicePackageDO> packageList = mallServicePackageMapper.listByParam(ServicePackageParamVO.builder()
                .name(keywords)
                .build());
        return packageList.stream().map(e -> {
            HospitalEnumRespDTO dto = new HospitalEnumRespDTO();
            dto.setValue(e.getId());
            dto.setLabel(e.getName());
            return dto;
        }).toList();
    }

    @Override
    public Boolean saveMarketingConfig(String id, String status, String popularRecommend, Integer recommendSort) {
        if (StringUtils.isEmpty(id)) {
            return false;
        }
        MallServicePackageDO mallServicePackageDO = getById(id);
        if (mallServicePackageDO == null) {
            return false;
        }
        // A copy taken before the setters run, so handleRecommendSort can compare the old
        // recommended state and rank with the new one.
        MallServicePackageDO oldPackage = BeanUtils.toBean(mallServicePackageDO, MallServicePackageDO.class);
        if (StringUtils.isNotEmpty(status)) {
            mallServicePackageDO.setStatus(status);
        }
        if (StringUtils.isNotEmpty(popularRecommend)) {
            mallServicePackageDO.setPopularRecommend(popularRecommend);
        }
        if (recommendSort != null) {
            mallServicePackageDO.setRecommendSort(recommendSort);
        }
        // 处理推荐排序
        handleRecommendSort(mallServicePackageDO, oldPackage, true);
        updateById(mallServicePackageDO);
        return true;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean batchChangePackageStatus(PackageStatusReqDTO reqDTO) {
        if (reqDTO == null || StrUtil.isBlank(reqDTO.getStatus()) || reqDTO.getIds() == null || reqDTO.getIds().isEmpty()) {
            return false;
        }
        List<MallServicePackageDO> packageList = listByIds(reqDTO.getIds());
        if (packageList.isEmpty()) {
            return false;
        }
        String status = reqDTO.getStatus();
        if (!"1".equals(status)) {
            // 非上架下架需处理推荐排序
            for (MallServicePackageDO packageDO : packageList.stream().filter(e -> "1".equals(e.getStatus()) && "1".equals(e.getPopularRecommend()))
                    .sorted(Comparator.comparing(MallServicePackageDO::getRecommendSort, Comparator.nullsLast(Comparator.reverseOrder()))).toList()) {
                // Snapshot taken before the changes below so that handleRecommendSort knows the
                // rank being vacated.
                MallServicePackageDO oldPackage = BeanUtils.toBean(packageDO, MallServicePackageDO.class);
                packageDO.setStatus(status);
                // 取消推荐, 排序置空
                packageDO.setRecommendSort(null);
                packageDO.setPopularRecommend("0");
                // 处理推荐排序
                handleRecommendSort(packageDO, oldPackage, true);
                updateById(packageDO);
            }
            for (MallServicePackageDO packageDO : packageList) {
                if ("1".equals(packageDO.getStatus()) && "1".equals(packageDO.getPopularRecommend())) {
                    continue;
                }
                packageDO.setStatus(status);
                updateById(packageDO);
            }
        } else {
            for (MallServicePackageDO packageDO : packageList) {
                packageDO.setStatus(status);
                updateById(packageDO);
            }
        }
        return true;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean changePackageStatus(String id, String status) {
        if (StringUtils.isEmpty(id) || StringUtils.isEmpty(status)) {
            return false;
        }
        MallServicePackageDO mallServicePackageDO = getById(id);
        if (mallServicePackageDO == null) {
            return false;
        }

        // Any status other than "1" takes the package out of the ranking; setting status "1"
        // leaves recommendation settings as they are.
        if (!"1".equals(status)) {
            // 非上架下架需处理推荐排序
            MallServicePackageDO oldPackage = BeanUtils.toBean(mallServicePackageDO, MallServicePackageDO.class);
            // 取消推荐, 排序置空
            mallServicePackageDO.setRecommendSort(null);
            // handleRecommendSort runs while the status still holds its old value, so this "0"
            // flag is what forces its removal branch and the shift of the later ranks.
            mallServicePackageDO.setPopularRecommend("0");
            // 处理推荐排序
            handleRecommendSort(mallServicePackageDO, oldPackage, true);
        }
        mallServicePackageDO.setStatus(status);
        return updateById(mallServicePackageDO);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean deletePackageById(String id) {
        if (StringUtils.isEmpty(id)) {
            return false;
        }
        MallServicePackageDO mallServicePackageDO = getById(id);
        if (mallServicePackageDO == null) {
            return false;
        }
        // 删除服务内容
        packageContentService.deleteByPackageId(id);
        // 删除可使用人员
        packageUserService.deleteByPackageId(id);
        // 下架/取消推荐, 处理推荐排序
        MallServicePackageDO oldPackage = BeanUtils.toBean(mallServicePackageDO, MallServicePackageDO.class);
        // Clearing the flag is enough for handleRecommendSort to treat the package as leaving the
        // ranking; it also nulls the rank itself.
        mallServicePackageDO.setPopularRecommend("0");
        // 处理推荐排序
        handleRecommendSort(mallServicePackageDO, oldPackage, true);
        return removeById(mallServicePackageDO.getId());
    }

    /**
     * Keeps the rank order of recommended packages (status "1" and popularRecommend "1"). A
     * package entering with no rank is appended after the current maximum. With an explicit rank
     * N, every other recommended package ranked at N or above moves down by one. A package leaving
     * during an update pulls every later rank up by one. packageDO is changed in memory only; the
     * caller must save it.
     */
    private void handleRecommendSort(MallServicePackageDO packageDO, MallServicePackageDO oldPackage, boolean isUpdate) {
        boolean recommend = "1".equals(packageDO.getStatus()) && "1".equals(packageDO.getPopularRecommend());
        if (recommend) {
            if (packageDO.getRecommendSort() == null) {
                // Appends to the end: with ranks 1 to 4 in use, the package gets 5.
                packageDO.setRecommendSort(mallServicePackageMapper.getMaxRecommendSort(packageDO.getId()) + 1);
            } else {
                // 指定排序, 排序不小于该值的依次后移一位
                List<MallServicePackageDO> recommendList = mallServicePackageMapper.listByParam(ServicePackageParamVO.builder()
                        .minRecommendSort(packageDO.getRecommendSort())
                        .status("1")
                        .popularRecommend("1")
                        .build());
                // Example: with A=1, B=2 and C=3, placing D at 2 updates C to 4 and B to 3,
                // starting from the highest rank, and D keeps 2.
                for (MallServicePackageDO item : recommendList.stream().sorted(Comparator.comparing(MallServicePackageDO::getRecommendSort).reversed()).toList()) {
                    // The package itself may already hold a rank at or above N, and it must not be
                    // shifted along with the others.
                    if (item.getId().equals(packageDO.getId())) {
                        // 排除自己
                        continue;
                    }
                    item.setRecommendSort(item.getRecommendSort() + 1);
                    // Each shifted row is given a fresh update time explicitly because it is
                    // written directly through the mapper here.
                    item.setUpdateTime(LocalDateTime.now());
                    mallServicePackageMapper.updateById(item);
                }
            }
        } else {
            // 非推荐, 排序置空
            if (isUpdate && oldPackage != null && "1".equals(oldPackage.getStatus()) && "1".equals(oldPackage.getPopularRecommend())) {
                // 修改操作, 还需要将后面的顺位前移
                List<MallServicePackageDO> recommendList = mallServicePackageMapper.listByParam(ServicePackageParamVO.builder()
                        .status("1")
                        .popularRecommend("1")
                        .minRecommendSort(oldPackage.getRecommendSort())
                        .build());
                // Example: with A=1, B=2, C=3 and D=4, removing B moves C to 2 and D to 3,
                // processed in ascending order.
                for (MallServicePackageDO item : recommendList.stream().sorted(Comparator.comparing(MallServicePackageDO::getRecommendSort)).toList()) {
                    if (item.getId().equals(packageDO.getId())) {
                        // 排除自己
                        continue;
                    }
                    // The query includes the old rank itself, so rows equal to it are skipped and
                    // only later ranks move up.
                    if (item.getRecommendSort() <= oldPackage.getRecommendSort()) {
                        continue;
                    }
                    item.setRecommendSort(item.getRecommendSort() - 1);
                    item.setUpdateTime(LocalDateTime.now());
                    mallServicePackageMapper.updateById(item);
                }
            }
            // Any package that is not recommended ends up with no rank, whichever path led here.
            packageDO.setRecommendSort(null);
        }
    }
}
