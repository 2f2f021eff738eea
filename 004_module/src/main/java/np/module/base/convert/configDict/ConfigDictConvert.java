/*
 * Static helpers that turn configuration dictionary records into response VOs. A record maps to a
 * module view from just its code and name, or to a full view by copying matching properties. The
 * list helper applies the full mapping to each element in order.
 */
package np.module.base.convert.configDict;

import cn.hutool.core.collection.CollUtil;

import java.util.List;
import java.util.stream.Collectors;

import np.module.base.controller.admin.configDict.vo.ConfigDictModuleRespVO;
import np.module.base.controller.admin.configDict.vo.ConfigDictRespVO;
import np.module.base.dal.dataobject.configDict.ConfigDictDO;

import org.springframework.beans.BeanUtils;

public class ConfigDictConvert {


    public static ConfigDictModuleRespVO getModuleDTOFromDO(ConfigDictDO configDictDO) {
        ConfigDictModuleRespVO configDictModuleRespVO = new ConfigDictModuleRespVO();
        configDictModuleRespVO.setModuleCode(configDictDO.getCode());
        configDictModuleRespVO.setModuleName(configDictDO.getName());
        return configDictModuleRespVO;
    }


    public static List<ConfigDictRespVO> getDTOListFromDO(List<ConfigDictDO> dictDOList) {
        // A null or empty input returns null, not an empty list, so callers must null-check the
        // result.
        if (CollUtil.isEmpty(dictDOList)) {
            return null;
        }

        return dictDOList.stream().map(ConfigDictConvert::getDTOFromDO).collect(Collectors.toList());
    }


    public static ConfigDictRespVO getDTOFromDO(ConfigDictDO configurationDictDO) {
        ConfigDictRespVO configurationDictRespDTO = new ConfigDictRespVO();
        // Spring's copyProperties copies each readable source property onto a writable target
        // property with the same name and a compatible type; properties missing on either side are
        // skipped.
        BeanUtils.copyProperties(configurationDictDO, configurationDictRespDTO);
        return configurationDictRespDTO;
    }


}
