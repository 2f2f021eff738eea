/*
 * Declares configuration dictionary operations: modifying entries from a request, and querying
 * parameters by module or dictionary entries by request fields such as code.
 */
package np.module.base.service.configDict;

import jakarta.validation.Valid;

import java.util.List;

import np.module.base.controller.admin.configDict.vo.ConfigDictModuleRespVO;
import np.module.base.controller.admin.configDict.vo.ConfigDictReqVO;
import np.module.base.controller.admin.configDict.vo.ConfigDictRespVO;

public interface ConfigDictService {
    void modify(@Valid ConfigDictReqVO reqVO);


    /**
     * 根据模块查询参数
     *
     * @param reqVO
     * @return
     */
    List<ConfigDictModuleRespVO> queryModule(ConfigDictReqVO reqVO);

    /**
     * 根据参数查询字典信息，可用于根据code获取
     *
     * @param reqVO
     * @return
     */
    List<ConfigDictRespVO> queryConfigDict(ConfigDictReqVO reqVO);
}
