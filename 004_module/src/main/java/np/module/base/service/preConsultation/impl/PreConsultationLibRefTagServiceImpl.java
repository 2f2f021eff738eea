/*
 * Stores and reads the tag codes linked to a pre-consultation library entry. Saving replaces all
 * rows of the entry: it deletes them, then inserts one row per code with a fresh id, the list
 * position as sort and a numeric module type taken from the map key. Reading groups an entry's
 * rows by that module type, so callers look up 1 for base and 2 for past illness.
 */
package np.module.base.service.preConsultation.impl;

import cn.hutool.core.util.IdUtil;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import np.framework.common.util.collection.CollectionUtils;
import np.module.base.dal.dataobject.preConsultation.PreConsultationLibRefTagDO;
import np.module.base.dal.mysql.preConsultation.PreConsultationLibRefTagMapper;
import np.module.base.service.preConsultation.PreConsultationLibRefTagService;

import org.springframework.stereotype.Service;

@Service
public class PreConsultationLibRefTagServiceImpl extends ServiceImpl<PreConsultationLibRefTagMapper, PreConsultationLibRefTagDO> implements PreConsultationLibRefTagService {
    @Resource
    private PreConsultationLibRefTagMapper preConsultationLibRefTagMapper;
    @Override
    public void saveOrUpdateByModuleType(Map<String, List<String>> codeAndModuleTypeList, String preConsultationLibId) {
        // Deleting first makes a save a full replacement, so codes dropped from the request
        // disappear; from the transactional save in the library service, delete and insert commit
        // or roll back together.
        this.preConsultationLibRefTagMapper.deleteByPreConsultationLibId(preConsultationLibId);
        List<PreConsultationLibRefTagDO> pclrtdo = new ArrayList<>();
        codeAndModuleTypeList.keySet().forEach(key->{
            for(int i=0;i<codeAndModuleTypeList.get(key).size();i++){
                PreConsultationLibRefTagDO preConsultationLibRefTagDO = new PreConsultationLibRefTagDO();
                preConsultationLibRefTagDO.setId(IdUtil.fastSimpleUUID());
                preConsultationLibRefTagDO.setPreConsultationLibId(preConsultationLibId);
                preConsultationLibRefTagDO.setCode(codeAndModuleTypeList.get(key).get(i));
                // Sort is the position within its own key's list: base ["A","B"] gives A sort 0
                // and B sort 1, and the pastIllness list restarts at 0.
                preConsultationLibRefTagDO.setSort(i);
                // Only the keys "base" and "pastIllness" map to module types 1 and 2; rows under
                // any other key keep no module type.
                if("base".equals(key)){
                    preConsultationLibRefTagDO.setPreConsultationLibModuleType(1);
                }
                if("pastIllness".equals(key)){
                    preConsultationLibRefTagDO.setPreConsultationLibModuleType(2);
                }
                pclrtdo.add(preConsultationLibRefTagDO);
            }
        });
        this.preConsultationLibRefTagMapper.insertBatch(pclrtdo);
    }

    @Override
    public Map<Integer, List<PreConsultationLibRefTagDO>> getCodeListById(String id) {
        // Groups the entry's rows by module type, so a module with no rows has no key in the
        // result.
        return CollectionUtils.convertMultiMap(this.preConsultationLibRefTagMapper.selectList(
                        PreConsultationLibRefTagDO::getPreConsultationLibId, id),
                PreConsultationLibRefTagDO::getPreConsultationLibModuleType);
    }
}
