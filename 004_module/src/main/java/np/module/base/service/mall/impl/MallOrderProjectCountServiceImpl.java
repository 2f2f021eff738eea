/*
 * Manages per-order service-count rows for each project and the usage records made against them.
 * copyFromPackageContent seeds an order's count rows from its package's content rows.
 * updateBatchProjectCount uses getMapByOrderIdAndProjectIds and the record service's used records
 * to adjust totals and unlimited flags. It then checks the usage cap and writes one usage record
 * per added service, all in one transaction.
 */
package np.module.base.service.mall.impl;

import cn.hutool.core.util.IdUtil;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import np.edc.core.util.StringUtils;
import np.framework.common.exception.ErrorCode;
import np.framework.common.exception.util.ServiceExceptionUtil;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.module.base.api.mall.dto.req.ServiceProjectCountReqDTO;
import np.module.base.dal.dataobject.mall.MallOrderProjectCountDO;
import np.module.base.dal.dataobject.mall.MallPackageOrderDO;
import np.module.base.dal.dataobject.mall.MallPackageRecordDO;
import np.module.base.dal.dataobject.mall.MallServicePackageContentDO;
import np.module.base.dal.mysql.mall.MallOrderProjectCountMapper;
import np.module.base.service.mall.MallOrderProjectCountService;
import np.module.base.service.mall.MallPackageContentService;
import np.module.base.service.mall.MallPackageOrderService;
import np.module.base.service.mall.MallPackageRecordService;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 订单项目次数实现
 */
@Service
public class MallOrderProjectCountServiceImpl extends ServiceImpl<MallOrderProjectCountMapper, MallOrderProjectCountDO> implements MallOrderProjectCountService {

    @Resource
    private MallPackageContentService packageContentService;

    @Resource
    private MallPackageOrderService packageOrderService;

    @Resource
    private MallPackageRecordService packageRecordService;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void copyFromPackageContent(String orderId, String packageId) {
        // Each content row becomes one count row with a fresh UUID, keeping its count, unlimited
        // flag and sort; an empty or null package content list creates nothing.
        List<MallServicePackageContentDO> contentList = packageContentService.listByPackageId(packageId);
        if (contentList == null || contentList.isEmpty()) {
            return;
        }
        for (MallServicePackageContentDO c : contentList) {
            MallOrderProjectCountDO po = new MallOrderProjectCountDO();
            po.setId(IdUtil.fastSimpleUUID());
            po.setOrderId(orderId);
            po.setProjectId(c.getProjectId());
            po.setTotalCount(c.getCount());
            po.setUnlimited(c.getUnlimited());
            po.setSort(c.getSort());
            // Saves run inside the transaction, so a failure on any row rolls back the rows
            // already saved for this order.
            save(po);
        }
    }

    @Override
    public List<MallOrderProjectCountDO> listByOrderId(String orderId) {
        return baseMapper.listByOrderId(orderId);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean updateBatchProjectCount(ServiceProjectCountReqDTO reqDTO) {
        // The request must carry an order id and a non-empty detail list, otherwise a parameter
        // error is thrown before any lookup.
        if (StringUtils.isEmpty(reqDTO.getOrderId()) || StringUtils.isEmpty(reqDTO.getDetailList()) || reqDTO.getDetailList().isEmpty()) {
            throw ServiceExceptionUtil.exception(new ErrorCode(-1, "参数错误"));
        }
        // Distinct project ids let used records and count rows be fetched in one batch each
        // instead of per detail.
        List<String> projectIds = reqDTO.getDetailList().stream()
                .map(ServiceProjectCountReqDTO.ServiceProjectDetailReqDTO::getProjectId)
                .distinct().toList();
        if (projectIds.isEmpty()) {
            throw ServiceExceptionUtil.exception(new ErrorCode(-1, "具体项目不能为空"));
        }
        MallPackageOrderDO order = packageOrderService.getById(reqDTO.getOrderId());
        if (order == null || StringUtils.isEmpty(order.getId())) {
            throw ServiceExceptionUtil.exception(new ErrorCode(-1, "订单不存在"));
        }
        // Both maps are loaded once before the loop and do not see records saved later in it,
        // which is why addedCountMap tracks in-request additions.
        Map<String, List<MallPackageRecordDO>> recordMap = packageRecordService.getUsedByOrderIdAndProjectId(order.getId(), projectIds);
        Map<String, MallOrderProjectCountDO> projectCountMap = getMapByOrderIdAndProjectIds(order.getId(), projectIds);
        Map<String, Integer> addedCountMap = new HashMap<>();
        for (ServiceProjectCountReqDTO.ServiceProjectDetailReqDTO detailReqDTO : reqDTO.getDetailList()) {
            String projectId = detailReqDTO.getProjectId();
            // Details for projects with no count row on this order are skipped silently rather
            // than rejected.
            if (!projectCountMap.containsKey(detailReqDTO.getProjectId())) {
                continue;
            }
            MallOrderProjectCountDO countDO = projectCountMap.get(projectId);
            if (countDO == null || StringUtils.isEmpty(countDO.getId())) {
                continue;
            }
            List<MallPackageRecordDO> oldUseRecord = recordMap.getOrDefault(projectId, List.of());
            // Example: two stored used records plus one added by an earlier detail for the same
            // project gives oldUseCount 3; with a total of 4 and addServiceCount 2, the sum 5
            // exceeds 4 and the request fails.
            int oldUseCount = oldUseRecord.size() + addedCountMap.getOrDefault(projectId, 0);
            int addServiceCount = detailReqDTO.getAddServiceCount() != null ? detailReqDTO.getAddServiceCount() : 0;
            // The count row is written only when the detail supplies a new useCount or unlimited
            // value; a missing field keeps the stored one.
            if (!Objects.isNull(detailReqDTO.getUseCount()) || StringUtils.isNotEmpty(detailReqDTO.getUnlimited())) {
                countDO.setTotalCount(Objects.isNull(detailReqDTO.getUseCount()) ? countDO.getTotalCount() : detailReqDTO.getUseCount());
                countDO.setUnlimited(StringUtils.isEmpty(detailReqDTO.getUnlimited()) ? countDO.getUnlimited() : detailReqDTO.getUnlimited());
                saveOrUpdate(countDO);
            }
            // 不限次时无需校验上限
            if (!"1".equals(countDO.getUnlimited()) && countDO.getTotalCount() != null && (oldUseCount + addServiceCount) > countDO.getTotalCount()) {
                // The check runs after the total is updated, so a detail may raise its own limit
                // in the same call; throwing rolls back every count update and record saved
                // earlier in the request.
                throw ServiceExceptionUtil.exception(new ErrorCode(-1, "项目服务次数已达上限"));
            }
            // One record per added service, each with status "1" and the current time; a zero or
            // negative addServiceCount saves nothing.
            for (int i = 0; i < addServiceCount; i++) {
                MallPackageRecordDO recordDO = new MallPackageRecordDO();
                recordDO.setId(IdUtil.fastSimpleUUID());
                recordDO.setOrderId(order.getId());
                recordDO.setProjectId(projectId);
                recordDO.setInitTime(LocalDateTime.now());
                recordDO.setStatus("1");
                recordDO.setReason(detailReqDTO.getReason());
                recordDO.setProjectType(detailReqDTO.getProjectType());
                packageRecordService.save(recordDO);
            }
            // Accumulates per project so later details for the same project count these new
            // records toward the cap.
            addedCountMap.merge(projectId, addServiceCount, Integer::sum);
        }
        return true;
    }

    @Override
    public Map<String, MallOrderProjectCountDO> getMapByOrderIdAndProjectIds(String orderId, List<String> projectIds) {
        // Returns an empty map rather than querying with a blank order id or an empty IN list.
        if (StringUtils.isEmpty(orderId) || projectIds == null || projectIds.isEmpty()) {
            return Map.of();
        }
        List<MallOrderProjectCountDO> countList = list(new LambdaQueryWrapperX<MallOrderProjectCountDO>()
                .eq(MallOrderProjectCountDO::getOrderId, orderId)
                .in(MallOrderProjectCountDO::getProjectId, projectIds));
        if (countList == null || countList.isEmpty()) {
            return Map.of();
        }
        Map<String, MallOrderProjectCountDO> result = new HashMap<>();
        for (MallOrderProjectCountDO countDO : countList) {
            // Keyed by project id; if an order had two rows for one project, the later one in the
            // query result replaces the earlier.
            result.put(countDO.getProjectId(), countDO);
        }
        return result;
    }
}
