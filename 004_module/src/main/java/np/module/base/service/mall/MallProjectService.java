/*
 * Declares admin management of service projects: paged querying, saving, listing on or off by
 * status, and deletion, with save returning a String and status changes reporting a Boolean.
 */
package np.module.base.service.mall;

import com.baomidou.mybatisplus.extension.service.IService;

import np.framework.common.pojo.PageResult;
import np.module.base.api.mall.dto.req.ServiceProjectReqDTO;
import np.module.base.api.mall.dto.resp.ServiceProjectRespDTO;
import np.module.base.dal.dataobject.mall.MallProjectDO;

public interface MallProjectService extends IService<MallProjectDO> {

    /**
     * 查询项目列表
     */
    PageResult<ServiceProjectRespDTO> queryProjectPage(ServiceProjectReqDTO request);

    /**
     * 保存项目
     */
    String saveOrUpdateProject(ServiceProjectRespDTO project);

    /**
     * 上架/下架
     */
    Boolean changeProjectStatus(String id, String status);

    /**
     * 删除项目
     */
    Boolean deleteProjectById(String id);

    /**
     * Returns only the notes text of one project, looked up by id.
     */
    String getProjectNotesById(String id);
}
