/*
 * Maintains a two-level dictionary tree through SystemDictMapper, where depth-2 entries act as
 * types and depth-3 entries as records under a parentId. Both save methods copy the request into a
 * SystemDictDO, fix its depth and fill a default sort. They then share insertOrUpdate, which
 * defaults the pinyin, checks code uniqueness and assigns an id on insert, and finally recounts
 * the parent's children.
 */
package np.module.system.service.systemDict;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.extra.pinyin.PinyinUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.List;

import np.framework.common.exception.util.ServiceExceptionUtil;
import np.module.base.api.systemDict.dto.InsertOrUpdateRecordReqDTO;
import np.module.base.api.systemDict.dto.InsertOrUpdateTypeReqDTO;
import np.module.base.api.systemDict.dto.SystemDictReqDTO;
import np.module.base.api.systemDict.dto.SystemDictRespDTO;
import np.module.system.dal.dataobject.dict.SystemDictDO;
import np.module.system.dal.db.systemDict.SystemDictMapper;
import np.module.system.enums.ErrorCodeConstants;

import org.springframework.stereotype.Service;
import org.springframework.validation.annotation.Validated;

@Service
@Validated
public class SystemDictServiceImpl implements SystemDictService {

    @Resource
    private SystemDictMapper systemDictMapper;

    @Override
    public List<SystemDictDO> query(SystemDictReqDTO dto) {

        return systemDictMapper.query(dto);
    }

    @Override
    public void insertOrUpdateType(InsertOrUpdateTypeReqDTO dto) {
        SystemDictDO sddo = new SystemDictDO();
        BeanUtil.copyProperties(dto, sddo);
        sddo.setDepth(2);
        // Only a new type (empty id) gets a computed sort, placed after the highest depth-2 sort:
        // a max of 4 gives 5, and no types gives 1. Updates keep the sort from the request.
        if (StrUtil.isEmpty(sddo.getId())) {
            Integer maxSort = systemDictMapper.getMaxSortByDepth(2);
            if (maxSort == null) {
                maxSort = 0;
            }
            sddo.setSort(maxSort+ 1);
        }
        insertOrUpdate(sddo);
    }

    @Override
    public void insertOrUpdateRecord(InsertOrUpdateRecordReqDTO dto) {
        SystemDictDO sddo = new SystemDictDO();
        BeanUtil.copyProperties(dto, sddo);
        sddo.setDepth(3);
        // Unlike types, a null or 0 sort is filled on update as well, placing the record after its
        // siblings under the same parentId: a max of 7 gives 8.
        if (sddo.getSort() == null || sddo.getSort() == 0) {
            Integer maxSort = systemDictMapper.getMaxSortByParentId(dto.getParentId());
            if (maxSort == null) {
                maxSort = 0;
            }
            sddo.setSort(maxSort+ 1);
        }
        insertOrUpdate(sddo);
    }

    @Override
    public List<SystemDictRespDTO> getFileField(){
        // 首先是查询对应的系统字段
        LambdaQueryWrapper<SystemDictDO> wrapper = new QueryWrapper<SystemDictDO>().lambda()
                .eq(SystemDictDO::getCode, "SYS_HZJD")
                .eq(SystemDictDO::getDepth, 2);
        // With no depth-2 entry coded SYS_HZJD an empty list is returned; otherwise its direct
        // children are returned as DTOs in ascending sort order.
        SystemDictDO sddo = systemDictMapper.selectOne(wrapper);
        if (sddo == null) {
            return new ArrayList<>();
        }
        // 然后查询对应的字段
        wrapper = new QueryWrapper<SystemDictDO>().lambda()
                .eq(SystemDictDO::getParentId, sddo.getId())
                .orderByAsc(SystemDictDO::getSort);
        List<SystemDictRespDTO> respDTOs = systemDictMapper.selectList(wrapper).stream().map(sddo2 -> {
            SystemDictRespDTO respDTO = new SystemDictRespDTO();
            BeanUtil.copyProperties(sddo2, respDTO);
            return respDTO;
        }).toList();
        return respDTOs;
    }

    /**
     * Rejects an entry when the mapper's query finds any row matching its depth, code and
     * parentId, throwing DICT_DATA_CODE_REPEAT. It is only called on the insert path, so updates
     * are not rechecked.
     */
    private void validateUnique(SystemDictDO dataDictDO) {
        List<SystemDictDO> existList = systemDictMapper.query(SystemDictReqDTO.builder()
            .depth(dataDictDO.getDepth())
            .code(dataDictDO.getCode())
            .parentId(dataDictDO.getParentId())
            .build());
        if (CollUtil.isNotEmpty(existList)) {
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.DICT_DATA_CODE_REPEAT);
        }
    }

    private void insertOrUpdate(SystemDictDO dataDictDO) {
        if (StrUtil.isEmpty(dataDictDO.getPinyin())) {
            // Pinyin defaults to the upper-cased initials of the name joined with no separator, so
            // a two-character Chinese name yields two letters.
            dataDictDO.setPinyin(PinyinUtil.getFirstLetter(dataDictDO.getName(), "").toUpperCase());
        }
        if (StrUtil.isEmpty(dataDictDO.getId())) {
            validateUnique(dataDictDO);
            if (dataDictDO.getChildNum () == null) {
                dataDictDO.setChildNum(0);
            }
            if (dataDictDO.getWeight() == null) {
                dataDictDO.setWeight(1);
            }
            // Ids are generated here as hyphen-free UUID strings, since an empty id is what
            // selects this insert path.
            dataDictDO.setId(IdUtil.fastSimpleUUID());
            systemDictMapper.insert(dataDictDO);
        } else {
            systemDictMapper.updateById(dataDictDO);
        }
        // 重新统计子节点
        if (!StrUtil.isEmpty(dataDictDO.getParentId())) {
            // Runs after the write so the parent's stored child count includes the entry just
            // saved; entries with no parentId skip it.
            systemDictMapper.reCountChildNum(dataDictDO.getParentId());
        }
    }

}
