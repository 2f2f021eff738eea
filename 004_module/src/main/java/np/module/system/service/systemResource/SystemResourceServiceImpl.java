/*
 * Manages stored files: each resource row in the mapper points to an object stored through
 * MinioService. Create uploads first and then inserts; update swaps the file only when new content
 * arrives; delete removes rows and then their files. Removing a file goes through removeFile,
 * which logs failures instead of throwing, so storage errors never undo a database change.
 */
package np.module.system.service.systemResource;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.StrUtil;

import jakarta.annotation.Resource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import np.framework.common.exception.util.ServiceExceptionUtil;
import np.framework.common.util.object.BeanUtils;
import np.module.base.service.minio.MinioService;
import np.module.system.api.systemResource.dto.ResourceRespDTO;
import np.module.system.controller.admin.systemResource.vo.ResourceSaveReqVO;
import np.module.system.dal.dataobject.systemResource.ResourceDO;
import np.module.system.dal.db.systemResource.SystemResourceMapper;
import np.module.system.enums.ErrorCodeConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 系统存储资源 Service 实现：文件存入对象存储（{@link MinioService}），记录存入 system_resource
 */
@Service
public class SystemResourceServiceImpl implements SystemResourceService {

    private static final Logger log = LoggerFactory.getLogger(SystemResourceServiceImpl.class);

    @Resource
    private SystemResourceMapper resourceMapper;

    @Resource
    private MinioService minioService;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public ResourceRespDTO createResource(ResourceSaveReqVO reqVO) {
        // The upload runs first so its returned path can be saved in the new row.
        String filePath = minioService.upload(reqVO.castToUploadReq());
        ResourceDO resourceDO = BeanUtils.toBean(reqVO, ResourceDO.class);
        // The id is a dash-free UUID string, so callers never supply it on create.
        resourceDO.setId(IdUtil.fastSimpleUUID());
        resourceDO.setFilePath(filePath);
        resourceMapper.insert(resourceDO);
        return BeanUtils.toBean(resourceDO, ResourceRespDTO.class);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public ResourceRespDTO updateResource(ResourceSaveReqVO reqVO) {
        // An empty id counts as not found, so an update without an id fails with
        // RESOURCE_NOT_EXISTS.
        ResourceDO old = StrUtil.isEmpty(reqVO.getId()) ? null : resourceMapper.selectById(reqVO.getId());
        if (old == null) {
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.RESOURCE_NOT_EXISTS);
        }
        ResourceDO update = BeanUtils.toBean(reqVO, ResourceDO.class);
        // The old path is kept by default, so an update without file content changes only the
        // metadata.
        update.setFilePath(old.getFilePath());
        if (StrUtil.isNotEmpty(reqVO.getFileContent())) {
            update.setFilePath(minioService.upload(reqVO.castToUploadReq()));
            // The old object is removed only when the upload gives a different path; if the path
            // is the same, removing it would delete the file just written.
            if (!update.getFilePath().equals(old.getFilePath())) {
                removeFile(old.getFilePath());
            }
        }
        resourceMapper.updateById(update);
        // The row is read again after the update, so the response shows what is stored rather than
        // the request.
        return BeanUtils.toBean(resourceMapper.selectById(update.getId()), ResourceRespDTO.class);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void deleteResources(List<String> ids) {
        if (CollUtil.isEmpty(ids)) {
            return;
        }
        // Rows are loaded first to get their file paths; unknown ids are skipped, and only the ids
        // actually found are deleted.
        List<ResourceDO> resources = resourceMapper.selectBatchIds(ids);
        if (CollUtil.isEmpty(resources)) {
            return;
        }
        resourceMapper.deleteBatchIds(resources.stream().map(ResourceDO::getId).toList());
        // Files are removed after the rows, one at a time, and a failure on one file does not stop
        // the rest.
        resources.forEach(r -> removeFile(r.getFilePath()));
    }

    @Override
    public ResourceDO getResource(String id) {
        // A null or empty id returns null without a query.
        if (StrUtil.isEmpty(id)) {
            return null;
        }
        return resourceMapper.selectById(id);
    }

    @Override
    public Map<String, ResourceDO> mapByIds(List<String> ids) {
        if (CollUtil.isEmpty(ids)) {
            return new HashMap<>();
        }
        // Blank ids are dropped and duplicates merged before the query, so ["a","","a","b"]
        // queries only a and b.
        List<String> distinctIds = ids.stream().filter(StrUtil::isNotEmpty).distinct().toList();
        if (distinctIds.isEmpty()) {
            return new HashMap<>();
        }
        // Ids with no row are missing from the map, and the merge function keeps the first row if
        // an id comes back twice.
        return resourceMapper.selectBatchIds(distinctIds).stream()
                .filter(Objects::nonNull)
                .collect(Collectors.toMap(ResourceDO::getId, Function.identity(), (a, b) -> a));
    }

    /**
     * 删除存储的文件；文件删除失败不影响资源记录的删除
     */
    private void removeFile(String filePath) {
        // A resource without a path has no file to remove.
        if (StrUtil.isEmpty(filePath)) {
            return;
        }
        try {
            minioService.removeObject(filePath);
        } catch (Exception e) {
            log.warn("删除资源文件失败：{}", filePath, e);
        }
    }

}
