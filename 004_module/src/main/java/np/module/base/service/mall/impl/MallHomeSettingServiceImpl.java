/*
 * Manages home-page entries of two kinds: banners (type "1", at most 6) and recommended items
 * (type "2", at most 2). Each entry has a status, "0" for disabled or "1" for enabled, and while
 * enabled it holds a 1-based sort position. Saving, status changes and deletes each pass through
 * handleStatusAndSort before writing. That method shifts the sort values of the other enabled
 * entries of the same type and disables any entry pushed past its type's limit. The page query and
 * the two front-end list methods only read through the mapper.
 */
package np.module.base.service.mall.impl;

import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.util.Comparator;
import java.util.List;

import np.edc.core.util.StringUtils;
import np.framework.common.exception.util.ServiceExceptionUtil;
import np.framework.common.pojo.PageResult;
import np.framework.common.util.object.BeanUtils;
import np.module.base.api.mall.dto.req.HomeSettingReqDTO;
import np.module.base.api.mall.dto.resp.HomeSettingRespDTO;
import np.module.base.dal.dataobject.mall.MallHomeSettingDO;
import np.module.base.dal.mysql.mall.MallHomeSettingMapper;
import np.module.base.service.mall.MallHomeSettingService;
import np.module.system.controller.admin.mall.vo.HomeSettingParamVO;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 商城首页配置 服务实现类
 */
@Service
public class MallHomeSettingServiceImpl extends ServiceImpl<MallHomeSettingMapper, MallHomeSettingDO> implements MallHomeSettingService {

    /**
     * Used for the custom filtered queries (page, count, list, max sort) and for the per-row
     * updates made while reordering; the inherited getById/save/updateById/removeById cover the
     * entry itself.
     */
    @Resource
    private MallHomeSettingMapper mallHomeSettingMapper;

    /**
     * 轮播图最多上限
     */
    private static final int MAX_BANNER_COUNT = 6;

    /**
     * 推荐商品最多上限
     */
    private static final int MAX_RECOMMEND_COUNT = 2;

    /**
     * Returns one page of entries for the admin list, each tagged with how many entries of the
     * same type are currently enabled.
     */
    @Override
    public PageResult<HomeSettingRespDTO> querySettingPage(HomeSettingReqDTO pageReqVO) {
        HomeSettingParamVO param = HomeSettingParamVO.builder()
                .pageNo(pageReqVO.getPageNo())
                .pageSize(pageReqVO.getPageSize())
                .status(pageReqVO.getStatus())
                .type(pageReqVO.getType())
                .title(pageReqVO.getTitle())
                .build();

        // An empty or missing page short-circuits here, so the enabled count below is only queried
        // when there is something to show.
        Page<MallHomeSettingDO> pageResult = mallHomeSettingMapper.getPageByParam(param);
        if (pageResult == null || pageResult.getRecords() == null || pageResult.getRecords().isEmpty()) {
            return PageResult.empty();
        }

        // 获取启用的轮播图或推荐商品数量
        HomeSettingParamVO enabledParam = HomeSettingParamVO.builder()
                .type(pageReqVO.getType())
                .status("1")
                .build();
        // Counts every enabled entry of the requested type, not just those on this page, so the
        // same number is set on every row.
        long enabledCount = mallHomeSettingMapper.countByParam(enabledParam);

        return new PageResult<>(pageResult.getRecords().stream().map(mhsdo -> {
            HomeSettingRespDTO dto = BeanUtils.toBean(mhsdo, HomeSettingRespDTO.class);
            // A disabled entry's stored sort is cleared from the response, since only enabled
            // entries hold a position.
            if ("0".equals(dto.getStatus())) {
                dto.setSort(null);
            }
            dto.setEnabledCount(enabledCount);
            return dto;
        }).toList(), pageResult.getTotal());
    }

    /**
     * Creates the entry when the id is blank and updates it otherwise; in both cases the
     * neighbours are reordered before the entry itself is written, inside one transaction.
     */
    @Override
    @Transactional(rollbackFor = {Exception.class})
    public String saveOrUpdateSetting(HomeSettingRespDTO respDTO) {
        if (respDTO == null || StrUtil.isBlank(respDTO.getType())) {
            throw ServiceExceptionUtil.exception(-1, "类型不能为空");
        }
        MallHomeSettingDO settingDO = BeanUtils.toBean(respDTO, MallHomeSettingDO.class);
        boolean isUpdate = StrUtil.isNotBlank(settingDO.getId());
        if (isUpdate) {
            MallHomeSettingDO oldSetting = this.getById(settingDO.getId());
            if (oldSetting == null) {
                throw ServiceExceptionUtil.exception(-1, "配置不存在");
            }
            // Passing the stored row lets the disabled branch know the old status and position
            // that must be closed up.
            handleStatusAndSort(settingDO, oldSetting, true);
            // 更新当前配置
            this.updateById(settingDO);
        } else {
            // Runs before the id is assigned, so the skip-self check in the reorder loop never
            // matches for a new entry.
            handleStatusAndSort(settingDO, null, false);
            settingDO.setId(IdUtil.fastSimpleUUID());
            // 保存新的配置
            this.save(settingDO);
        }
        return settingDO.getId();
    }

    /**
     * Returns false without writing when the id or status is empty or the entry does not exist.
     */
    @Override
    @Transactional(rollbackFor = {Exception.class})
    public Boolean changeSettingStatus(String id, String status) {
        if (StringUtils.isEmpty(id) || StringUtils.isEmpty(status)) {
            return false;
        }
        MallHomeSettingDO oldSetting = this.getById(id);
        if (oldSetting == null) {
            return false;
        }
        // Takes a copy of the stored values first, so handleStatusAndSort still sees the old
        // status and sort after the live object is changed.
        MallHomeSettingDO settingDO = BeanUtils.toBean(oldSetting, MallHomeSettingDO.class);
        oldSetting.setStatus(status);
        // Enabling clears the sort so a fresh position after the current highest is assigned; e.g.
        // with enabled banners at 1 to 4 the entry gets 5 and no other row moves.
        if("1".equals(status)) {
            oldSetting.setSort(null);
        }
        handleStatusAndSort(oldSetting, settingDO, true);
        return this.updateById(oldSetting);
    }

    @Override
    @Transactional(rollbackFor = {Exception.class})
    public Boolean deleteSettingById(String id) {
        if (StringUtils.isEmpty(id)) {
            return false;
        }
        MallHomeSettingDO oldSetting = this.getById(id);
        if (oldSetting == null) {
            return false;
        }
        // Same snapshot as in changeSettingStatus: marking the copy as disabled makes the other
        // enabled entries close the gap before the row is removed.
        MallHomeSettingDO settingDO = BeanUtils.toBean(oldSetting, MallHomeSettingDO.class);
        oldSetting.setStatus("0");
        handleStatusAndSort(oldSetting, settingDO, true);
        // 同时删除对应记录
        return this.removeById(oldSetting.getId());
    }

    /**
     * Returns the enabled banners in ascending sort order, cut to 6 even if more are stored as
     * enabled.
     */
    @Override
    public List<HomeSettingRespDTO> getCarouselList() {
        HomeSettingParamVO enabledParam = HomeSettingParamVO.builder()
                .type("1")
                .status("1")
                .build();
        List<MallHomeSettingDO> dataList = mallHomeSettingMapper.listByParam(enabledParam);
        return dataList.stream().map(mhsdo -> BeanUtils.toBean(mhsdo, HomeSettingRespDTO.class))
                .sorted(Comparator.comparing(HomeSettingRespDTO::getSort)).limit(MAX_BANNER_COUNT).toList();
    }

    /**
     * Same as the banner list but for type "2", cut to 2 entries.
     */
    @Override
    public List<HomeSettingRespDTO> getRecommendList() {
        HomeSettingParamVO enabledParam = HomeSettingParamVO.builder()
                .type("2")
                .status("1")
                .build();
        List<MallHomeSettingDO> dataList = mallHomeSettingMapper.listByParam(enabledParam);
        return dataList.stream().map(mhsdo -> BeanUtils.toBean(mhsdo, HomeSettingRespDTO.class))
                .sorted(Comparator.comparing(HomeSettingRespDTO::getSort)).limit(MAX_RECOMMEND_COUNT).toList();
    }

    /**
     * 处理状态和排序
     */
    private void handleStatusAndSort(MallHomeSettingDO settingDO, MallHomeSettingDO oldSetting, boolean isUpdate) {
        // 是否是推荐商品（轮播图最多上限6，推荐商品最多上限2）
        int maxCount = "2".equals(settingDO.getType()) ? MAX_RECOMMEND_COUNT : MAX_BANNER_COUNT;
        // 当前状态是启用 (0:禁用 1:启用)
        if ("1".equals(settingDO.getStatus())) {
            // 为新增或启用状态更新顺序号
            if (settingDO.getSort() == null) {
                // The record's own id is passed with the type; with no enabled rows the result is
                // null and the entry starts at 1.
                Integer maxSort = mallHomeSettingMapper.getMaxEnabledSort(settingDO.getType(), settingDO.getId());
                // Appends after the highest position but never beyond the limit: for banners, max
                // 3 gives 4, while max 6 or more gives 6, which pushes the current holder of 6 out
                // below.
                settingDO.setSort(maxSort == null ? 1 : maxSort >= maxCount ? maxCount : maxSort + 1);
            }
            // 更新大于等于排序号记录的排序号(从大到小排序（不包括当前记录）)
            HomeSettingParamVO orderParam = HomeSettingParamVO.builder()
                    .type(settingDO.getType())
                    .minSort(settingDO.getSort())
                    .status("1")
                    .build();
            List<MallHomeSettingDO> orderSettingDOList = mallHomeSettingMapper.listByParam(orderParam);
            // Rows are handled from the highest sort down, so each row moves into a value whose
            // previous holder has already been processed.
            orderSettingDOList = orderSettingDOList.stream().sorted(Comparator.comparing(MallHomeSettingDO::getSort).reversed()).toList();
            for (MallHomeSettingDO orderSetting : orderSettingDOList) {
                if (orderSetting.getId().equals(settingDO.getId())) {
                    continue;
                }
                Integer orderSettingSort = orderSetting.getSort();
                // Inserting a banner at 3 when 1 to 6 are taken turns 6 into 7, which is then
                // disabled, and moves 5 to 6, 4 to 5 and 3 to 4.
                if(orderSettingSort >= settingDO.getSort()) {
                    orderSettingSort += 1;
                }
                // 超过最大数量,则设置为禁用
                if (orderSettingSort > maxCount) {
                    // The displaced entry keeps its old sort value in storage and is only switched
                    // off.
                    orderSetting.setStatus("0");
                    orderSetting.setUpdateTime(LocalDateTime.now());
                    mallHomeSettingMapper.updateById(orderSetting);
                } else {
                    // 未超过最大数量,更新排序号
                    if (!orderSettingSort.equals(orderSetting.getSort())) {
                        orderSetting.setSort(orderSettingSort);
                        orderSetting.setUpdateTime(LocalDateTime.now());
                        mallHomeSettingMapper.updateById(orderSetting);
                    }
                }
            }
        }
        // 当前状态是禁用 (0:禁用 1:启用)
        else {
            // Nothing to close up when the entry is new or was already disabled.
            if (!isUpdate || "0".equals(oldSetting.getStatus())) {
                return;
            }
            // 更新时且原有记录为启用状态。更新大于原来记录排序号的排序号(从大到小排序（不包括当前记录）)
            HomeSettingParamVO orderParam = HomeSettingParamVO.builder()
                    .type(settingDO.getType())
                    .status("1")
                    .minSort(oldSetting.getSort())
                    .build();
            List<MallHomeSettingDO> orderSettingDOList = mallHomeSettingMapper.listByParam(orderParam);
            orderSettingDOList = orderSettingDOList.stream().sorted(Comparator.comparing(MallHomeSettingDO::getSort).reversed()).toList();
            for (MallHomeSettingDO orderSetting : orderSettingDOList) {
                if (orderSetting.getId().equals(settingDO.getId())) {
                    continue;
                }
                Integer orderSettingSort = orderSetting.getSort();
                // Closes the gap: disabling the entry at 2 of 1 to 5 moves 5 to 4, 4 to 3 and 3 to
                // 2.
                if(orderSettingSort > oldSetting.getSort()) {
                    orderSettingSort -= 1;
                }
                // 超过最大数量,则设置为禁用
                if (orderSettingSort > maxCount) {
                    // Values only drop by one here, so this branch is reached only if a row
                    // already sat beyond the limit.
                    orderSetting.setStatus("0");
                    orderSetting.setUpdateTime(LocalDateTime.now());
                    mallHomeSettingMapper.updateById(orderSetting);
                } else {
                    // 未超过最大数量,更新排序号
                    if (!orderSettingSort.equals(orderSetting.getSort())) {
                        orderSetting.setSort(orderSettingSort);
                        orderSetting.setUpdateTime(LocalDateTime.now());
                        mallHomeSettingMapper.updateById(orderSetting);
                    }
                }
            }
        }
    }
}
