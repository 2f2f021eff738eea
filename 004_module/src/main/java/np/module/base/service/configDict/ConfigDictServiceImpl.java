/*
 * Reads and updates configuration dictionary rows through ConfigDictMapper, where depth-1 rows act
 * as modules and depth-2 rows act as entries belonging to a module. queryModule loads the modules,
 * nests them into a tree by matching each row's module to a parent's code, and can attach entries
 * to the top two levels. modify writes a value by code and then removes that code from
 * BaseConfigFactory. queryConfigDict returns rows directly, defaulting to depth 2.
 */
package np.module.base.service.configDict;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import np.framework.common.util.object.BeanUtils;
import np.module.base.controller.admin.configDict.vo.ConfigDictModuleRespVO;
import np.module.base.controller.admin.configDict.vo.ConfigDictReqVO;
import np.module.base.controller.admin.configDict.vo.ConfigDictRespVO;
import np.module.base.convert.configDict.ConfigDictConvert;
import np.module.base.dal.dataobject.configDict.ConfigDictDO;
import np.module.base.dal.mysql.configDict.ConfigDictMapper;
import np.module.base.factory.BaseConfigFactory;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Service;
import org.springframework.validation.annotation.Validated;

@Service
@Validated
public class ConfigDictServiceImpl implements ConfigDictService {

    @Resource
    private ConfigDictMapper configDictMapper;

    @Override
    public void modify(ConfigDictReqVO updateReqVO) {
        // 更新
        configDictMapper.updateValue(updateReqVO.getCode(), updateReqVO.getValue());
        // Removal runs only after the update call returns, so the BaseConfigFactory entry for this
        // code is discarded once the new value has been written.
        BaseConfigFactory.remove(updateReqVO.getCode());
    }

    @Override
    public List<ConfigDictModuleRespVO> queryModule(ConfigDictReqVO reqVO) {
        // A fresh request is built so that only the module filters, depth 1 and the sort flag
        // reach the mapper, not the caller's other fields.
        ConfigDictReqVO vo = new ConfigDictReqVO();
        vo.setDepth(1);
        vo.setCode(reqVO.getModule());
        vo.setCodeList(reqVO.getModuleList());
        vo.setSortFlag(1);
        List<ConfigDictDO> list = configDictMapper.selectByParam(vo);
        if (CollUtil.isEmpty(list)) {
            // An empty result gives null rather than an empty list, so callers must null-check.
            return null;
        }
        // A null parent selects the rows whose module is empty as roots.
        List<ConfigDictModuleRespVO> root = buildTree(list, null);
        if (reqVO.getIsWithDict() != null && reqVO.getIsWithDict()) {
            List<String> codeList = list.stream().map(ConfigDictDO::getCode).collect(Collectors.toList());
            ConfigDictReqVO vo5 = new ConfigDictReqVO();
            vo5.setDepth(2);
            vo5.setModuleList(codeList);
            List<ConfigDictDO> list5 = configDictMapper.selectByParam(vo5);
            if (!CollUtil.isEmpty(list5)) {
                // Entries are grouped by the module code they belong to, so each tree node can
                // look up its own list by its module code.
                Map<String, List<ConfigDictDO>> map = list5.stream().collect(Collectors.groupingBy(ConfigDictDO::getModule));
                for (ConfigDictModuleRespVO vo8 : root) {
                    vo8.setConfigDictList(ConfigDictConvert.getDTOListFromDO(map.get(vo8.getModuleCode())));
                    // Only roots and their direct children receive entries; nodes nested deeper
                    // keep whatever the converter set. getChildren is never null here because
                    // buildTree always returns a list.
                    for (ConfigDictModuleRespVO vo10 : vo8.getChildren()) {
                        vo10.setConfigDictList(ConfigDictConvert.getDTOListFromDO(map.get(vo10.getModuleCode())));
                    }
                }
            }
        }
        return root;
    }

    @Override
    public List<ConfigDictRespVO> queryConfigDict(ConfigDictReqVO reqVO) {
        // A missing depth defaults to 2, which limits results to entries; the caller's request
        // object is changed in place.
        if (reqVO.getDepth() == null) {
            reqVO.setDepth(2);
        }
        return BeanUtils.toBean(configDictMapper.selectByParam(reqVO),ConfigDictRespVO.class);
    }

    /**
     * Recursively collects rows whose module equals the given parent code. For example, rows A
     * (module empty), B (module "A") and C (module "B") give A with child B, which has child C.
     * Every call scans the whole list, so the work grows with rows times tree nodes.
     */
    private List<ConfigDictModuleRespVO> buildTree(List<ConfigDictDO> moduleDOList, String module) {
        List<ConfigDictModuleRespVO> tree = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(moduleDOList)) {
            for (ConfigDictDO cddo : moduleDOList) {
                String module1 = cddo.getModule();
                // The empty check treats null and "" alike at the root level; below the root, only
                // exact equality with the parent code matches.
                if ((StrUtil.isEmpty(module) && StrUtil.isEmpty(module1)) || StrUtil.equals(module1, module)) {
                    ConfigDictModuleRespVO moduleDTOFromDO = ConfigDictConvert.getModuleDTOFromDO(cddo);
                    moduleDTOFromDO.setChildren(buildTree(moduleDOList, cddo.getCode()));
                    tree.add(moduleDTOFromDO);
                }
            }
        }
        return tree;
    }
}
