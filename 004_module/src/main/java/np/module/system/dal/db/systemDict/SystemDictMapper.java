/*
 * Reads and maintains system dictionary entries stored as SystemDictDO rows in a tree, linked by
 * parent id, with depth, sort, valid flag and a child count. query resolves parent codes to parent
 * ids through getIdList before it applies the other filters. The max-sort helpers give the highest
 * sort value at a depth or under a parent, and reCountChildNum stores the number of valid children
 * on the parent row.
 */
package np.module.system.dal.db.systemDict;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import np.framework.common.util.collection.CollectionUtils;
import np.framework.mybatis.core.mapper.BaseMapperX;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.module.base.api.systemDict.dto.SystemDictReqDTO;
import np.module.system.dal.dataobject.dict.SystemDictDO;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface SystemDictMapper extends BaseMapperX<SystemDictDO> {

    /**
     * Selects max(sort) for the given depth. With no rows at that depth, the single result value
     * is null and is filtered out, so the method returns null. The value is cast straight to
     * Integer.
     */
    default Integer getMaxSortByDepth(int depth) {
        QueryWrapper<SystemDictDO> wrapper = new QueryWrapper<>();
        wrapper.lambda().eq(SystemDictDO::getDepth, depth);
        wrapper.select("max(sort)");
        Optional<Object> optional = selectObjs(wrapper).stream().filter(o -> o!=null).findFirst();
        return optional.map(o -> (Integer) o).orElse(null);

    }

    /**
     * Works the same way as the depth variant, limited to the children of parentId. It returns
     * null when the parent has none.
     */
    default Integer getMaxSortByParentId(String parentId) {
        QueryWrapper<SystemDictDO> wrapper = new QueryWrapper<>();
        wrapper.lambda().eq(SystemDictDO::getParentId, parentId);
        wrapper.select("max(sort)");
        Optional<Object> optional = selectObjs(wrapper).stream().filter(o -> o!=null).findFirst();
        return optional.map(o -> (Integer) o).orElse(null);

    }

    default List<SystemDictDO> query(SystemDictReqDTO reqDTO) {
        LambdaQueryWrapperX<SystemDictDO> wrapper = new LambdaQueryWrapperX<>();
        List<String> list = new ArrayList<>();
        // A non-empty parentCode wins over parentCodeList. Both are mapped to parent ids, and "-1"
        // is added when nothing matched, so that the parent condition still narrows the result.
        if (CollUtil.isNotEmpty(reqDTO.getParentCodeList())|| StrUtil.isNotEmpty(reqDTO.getParentCode())) {
            if(StrUtil.isNotEmpty(reqDTO.getParentCode())){
                list.addAll(getIdList(List.of(reqDTO.getParentCode())));
            }else{
                list.addAll(getIdList(reqDTO.getParentCodeList()));
            }
            if (CollUtil.isEmpty(list)) {
                list.add("-1");
            }
        }
        wrapper.eqIfPresent(SystemDictDO::getDepth, reqDTO.getDepth())
                .eqIfPresent(SystemDictDO::getParentId, reqDTO.getParentId())
                .eqIfPresent(SystemDictDO::getCode, reqDTO.getCode())
                .eqIfPresent(SystemDictDO::getValidFlag, reqDTO.getValidFlag())
                .eqIfPresent(SystemDictDO::getId, reqDTO.getId())
                .inIfPresent(SystemDictDO::getId, reqDTO.getIdList())
                .inIfPresent(SystemDictDO::getCode, reqDTO.getCodeList())
                .inIfPresent(SystemDictDO::getParentId, list);
        if (!StrUtil.isBlank(reqDTO.getKeyword())) {
            wrapper.and(w -> w.eq(SystemDictDO::getCode, reqDTO.getKeyword()).or()
                    .like(SystemDictDO::getName, reqDTO.getKeyword()).or()
                    .like(SystemDictDO::getPinyin, reqDTO.getKeyword())
            );
        }
        // Only a null sortFlag applies the default order of valid flag descending, then sort
        // ascending.
        if (reqDTO.getSortFlag() == null) {
            wrapper.orderByDesc(SystemDictDO::getValidFlag).orderByAsc(SystemDictDO::getSort);
        }
        return selectList(wrapper);
    }

    /**
     * Returns the ids of all rows whose code is in the list, including several ids for a repeated
     * code.
     */
    default List<String> getIdList(List<String> parentCodeList) {
        LambdaQueryWrapperX<SystemDictDO> wrapper = new LambdaQueryWrapperX<>();
        wrapper.inIfPresent(SystemDictDO::getCode, parentCodeList);
        return CollectionUtils.convertList(selectList(wrapper), SystemDictDO::getId);
    }

    /**
     * Counts the children with valid flag 1 and stores that count as childNum on the row with this
     * id. toIntExact throws if the count exceeds int range. The return value is the number of
     * updated rows.
     */
    default int reCountChildNum(String id) {
        LambdaQueryWrapperX<SystemDictDO> wrapper1 = new LambdaQueryWrapperX<SystemDictDO>().eqIfPresent(SystemDictDO::getParentId, id).eqIfPresent(SystemDictDO::getValidFlag, 1);
        Long longCount = selectCount(wrapper1);
        int count = longCount != null ? (int) Math.toIntExact(longCount) : 0;

        LambdaQueryWrapperX<SystemDictDO> wrapper2 = new LambdaQueryWrapperX<SystemDictDO>().eqIfPresent(SystemDictDO::getId, id);
        return update(SystemDictDO.builder().childNum(count).build(), wrapper2);
    }
}
