/*
 * Keeps the content rows of one service package in step with a submitted list, matching rows by
 * project id. saveOrUpdateByPackageId reads the stored rows through listByPackageId, deletes
 * stored duplicates of a project id, updates rows whose project id is submitted again, inserts the
 * rest with fresh ids, and finally deletes stored rows that were not submitted. deleteByPackageId
 * hands removal of a package's rows to the mapper.
 */
package np.module.base.service.mall.impl;

import cn.hutool.core.util.IdUtil;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import np.edc.core.util.StringUtils;
import np.framework.common.util.object.BeanUtils;
import np.module.base.api.mall.dto.ServicePackageContentDTO;
import np.module.base.dal.dataobject.mall.MallServicePackageContentDO;
import np.module.base.dal.mysql.mall.MallServicePackageContentMapper;
import np.module.base.service.mall.MallPackageContentService;
import np.module.system.controller.admin.mall.vo.ServicePackageContentParamVO;

import org.springframework.stereotype.Service;

/**
 * 套餐具体项目实现
 */
@Service
public class MallPackageContentServiceImpl extends ServiceImpl<MallServicePackageContentMapper, MallServicePackageContentDO> implements MallPackageContentService {

    @Resource
    private MallServicePackageContentMapper packageContentMapper;

    @Override
    public List<MallServicePackageContentDO> listByPackageId(String packageId) {
        // An empty package id yields an immutable empty list without a query, so a save for such
        // an id finds no stored rows to match or delete.
        if (StringUtils.isEmpty(packageId)) {
            return List.of();
        }
        return packageContentMapper.listByParamVO(ServicePackageContentParamVO.builder().packageId(packageId).build());
    }

    @Override
    public void saveOrUpdateByPackageId(String packageId, List<ServicePackageContentDTO> contentList) {
        // 查询当前套餐项目
        List<MallServicePackageContentDO> exhibitionContentList = listByPackageId(packageId);
        // The map keeps the first stored row per project id, and any later row with the same
        // project id is queued for deletion; e.g. stored A(p1), B(p1), C(p2) gives {p1: A, p2: C}
        // and deletes B.
        Map<String, MallServicePackageContentDO> contentDOMap = new HashMap<>();
        List<String> toDeleteIds = new ArrayList<>();
        //校验是否去重
        for (MallServicePackageContentDO packageContentDO : exhibitionContentList) {
            if (contentDOMap.containsKey(packageContentDO.getProjectId())) {
                toDeleteIds.add(packageContentDO.getId());
                continue;
            }
            contentDOMap.put(packageContentDO.getProjectId(), packageContentDO);
        }
        // 删除重复的项目
        if (!toDeleteIds.isEmpty()) {
            removeByIds(toDeleteIds);
        }
        List<MallServicePackageContentDO> packageContentDOList2Insert = new ArrayList<>();
        List<MallServicePackageContentDO> packageContentDOList2Update = new ArrayList<>();
        if (contentList != null && !contentList.isEmpty()) {
            for (ServicePackageContentDTO packageContentDTO : contentList) {
                // The package id is set after copying, so every saved row belongs to this package
                // whatever the DTO carries.
                MallServicePackageContentDO contentDO = BeanUtils.toBean(packageContentDTO, MallServicePackageContentDO.class);
                contentDO.setPackageId(packageId);
                // A matched row reuses the stored id so updateBatchById hits the existing record,
                // and it leaves the map so that the map ends up holding only unsubmitted rows; a
                // project id submitted twice updates once and is inserted the second time.
                if (contentDOMap.containsKey(packageContentDTO.getProjectId())) {
                    // 修改
                    contentDO.setId(contentDOMap.get(packageContentDTO.getProjectId()).getId());
                    contentDO.setUpdateTime(LocalDateTime.now());
                    packageContentDOList2Update.add(contentDO);
                    contentDOMap.remove(packageContentDTO.getProjectId());
                } else {
                    // 新增
                    contentDO.setCreateTime(LocalDateTime.now());
                    contentDO.setId(IdUtil.fastSimpleUUID());
                    packageContentDOList2Insert.add(contentDO);
                }
            }
        }
        if (!packageContentDOList2Insert.isEmpty()) {
            // 新增
            this.saveBatch(packageContentDOList2Insert);
        }
        if (!packageContentDOList2Update.isEmpty()) {
            // 修改
            this.updateBatchById(packageContentDOList2Update);
        }
        // Leftover entries are stored rows absent from the submission; e.g. stored p1, p2 and
        // submitted p2, p3 update p2, insert p3 and delete p1, while a null or empty submission
        // deletes every stored row.
        if (!contentDOMap.isEmpty()) {
            // 删除
            this.removeByIds(contentDOMap.values().stream().map(MallServicePackageContentDO::getId).toList());
        }
    }

    @Override
    public void deleteByPackageId(String packageId) {
        packageContentMapper.deleteByPackageId(packageId);
    }
}
