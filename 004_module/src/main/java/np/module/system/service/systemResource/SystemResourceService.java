package np.module.system.service.systemResource;

import java.util.List;
import java.util.Map;

import np.module.system.api.systemResource.dto.ResourceRespDTO;
import np.module.system.controller.admin.systemResource.vo.ResourceSaveReqVO;
import np.module.system.dal.dataobject.systemResource.ResourceDO;

/**
 * 系统存储资源 Service
 */
public interface SystemResourceService {

    /**
     * 上传文件并保存资源记录
     *
     * @param reqVO 资源信息（含 base64 文件内容）
     * @return 保存后的资源
     */
    ResourceRespDTO createResource(ResourceSaveReqVO reqVO);

    /**
     * 更新资源：带文件内容时重新上传文件并替换存储路径
     *
     * @param reqVO 资源信息
     * @return 更新后的资源
     */
    ResourceRespDTO updateResource(ResourceSaveReqVO reqVO);

    /**
     * 删除多个资源（同时删除存储的文件）
     *
     * @param ids 资源 id 列表
     */
    void deleteResources(List<String> ids);

    /**
     * 获取资源
     *
     * @param id 资源 id
     * @return 资源；id 为空或不存在时返回 null
     */
    ResourceDO getResource(String id);

    /**
     * 按 id 批量获取资源
     *
     * @param ids 资源 id 列表
     * @return 资源 id -> 资源；忽略不存在的 id
     */
    Map<String, ResourceDO> mapByIds(List<String> ids);

}
