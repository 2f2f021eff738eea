/*
 * Reads and maintains data dictionary entries, a tree in which each DataDictDO row points to its
 * parent by parent id and carries a depth, a sort value, a valid flag and a stored child count.
 * The filter queries turn request fields into MyBatis-Plus conditions. query first resolves parent
 * codes to parent ids through getIdList. The max-sort helpers report the highest sort value in a
 * level, and reCountChildNum rewrites a row's child count from its valid children.
 */
package np.module.system.dal.db.dataDict;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import np.framework.common.pojo.PageResult;
import np.framework.common.util.collection.CollectionUtils;
import np.framework.mybatis.core.mapper.BaseMapperX;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.module.base.dal.dataobject.datadict.DataDictDO;
import np.module.system.controller.admin.dataDict.vo.DataDictPageReqVO;
import np.module.system.controller.admin.dataDict.vo.DataDictQueryReqDto;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface DataDictMapper extends BaseMapperX<DataDictDO> {

    /**
     * Orders by valid flag ascending, then sort. When a code is given, it adds one OR group of
     * exact code, name like and pinyin like, each taking its value from its own request field.
     */
    default PageResult<DataDictDO> selectPage(DataDictPageReqVO reqVO) {
        LambdaQueryWrapperX<DataDictDO> wrapper = new LambdaQueryWrapperX<DataDictDO>()
                .eqIfPresent(DataDictDO::getDepth, reqVO.getDepth())
                .orderByAsc(DataDictDO::getValidFlag, DataDictDO::getSort);
        if (!StrUtil.isBlank(reqVO.getCode())) {
            wrapper.and(w -> w.eq(DataDictDO::getCode, reqVO.getCode()).or()
                    .like(DataDictDO::getName, reqVO.getName()).or()
                    .like(DataDictDO::getPinyin, reqVO.getPinyin())
            );
        }
        return selectPage(reqVO, wrapper);
    }

    /**
     * Runs a single max(sort) column query over the children of parentId. The null filter matters
     * because max over zero rows yields one null value, so the method returns null when the parent
     * has no children. Casting through Number accepts any numeric type the driver returns.
     */
    default Integer getMaxSortByParentId(String parentId) {
        QueryWrapper<DataDictDO> wrapper = new QueryWrapper<>();
        wrapper.lambda().eq(DataDictDO::getParentId, parentId);
        wrapper.select("max(sort)");
        Optional<Object> optional = selectObjs(wrapper).stream().filter(o -> o != null).findFirst();
        return optional.map(o -> ((Number) o).intValue()).orElse(null);

    }

    default Integer getMaxSortByDepth(int depth) {
        QueryWrapper<DataDictDO> wrapper = new QueryWrapper<>();
        wrapper.lambda().eq(DataDictDO::getDepth, depth);
        wrapper.select("max(sort)");
        Optional<Object> optional = selectObjs(wrapper).stream().filter(o -> o != null).findFirst();
        return optional.map(o -> ((Number) o).intValue()).orElse(null);
    }

    /**
     * Counts only the children with valid flag 1. Math.toIntExact throws ArithmeticException if
     * the count is beyond int range. The count is written into childNum of the row whose id
     * matches, and the method returns the number of rows updated.
     */
    default int reCountChildNum(String id) {
        LambdaQueryWrapperX<DataDictDO> wrapper1 = new LambdaQueryWrapperX<DataDictDO>().eqIfPresent(DataDictDO::getParentId, id).eqIfPresent(DataDictDO::getValidFlag, 1);
        Long longCount = selectCount(wrapper1);
        int count = longCount != null ? (int) Math.toIntExact(longCount) : 0;
        LambdaQueryWrapperX<DataDictDO> wrapper2 = new LambdaQueryWrapperX<DataDictDO>().eqIfPresent(DataDictDO::getId, id);
        return update(DataDictDO.builder().childNum(count).build(), wrapper2);
    }

    /**
     * A single parentCode takes precedence over parentCodeList. Either way the codes become parent
     * ids, so children of every matching parent are returned.
     */
    default List<DataDictDO> query(DataDictQueryReqDto reqVO) {
        LambdaQueryWrapperX<DataDictDO> wrapper = new LambdaQueryWrapperX<>();
        List<String> list = new ArrayList<>();
        if (CollUtil.isNotEmpty(reqVO.getParentCodeList())|| StrUtil.isNotEmpty(reqVO.getParentCode())) {
            if(StrUtil.isNotEmpty(reqVO.getParentCode())){
                list.addAll(getIdList(List.of(reqVO.getParentCode())));
            }else{
                list.addAll(getIdList(reqVO.getParentCodeList()));
            }
            // When parent codes were given but none matched, "-1" keeps the parent-id list from
            // being empty, so the result is narrowed to that parent id rather than the parent
            // condition being left out.
            if (CollUtil.isEmpty(list)) {
                list.add("-1");
            }
        }
        wrapper.eqIfPresent(DataDictDO::getDepth, reqVO.getDepth())
                .eqIfPresent(DataDictDO::getParentId, reqVO.getParentId())
                .eqIfPresent(DataDictDO::getCode, reqVO.getCode())
                .eqIfPresent(DataDictDO::getValidFlag, reqVO.getValidFlag())
                .eqIfPresent(DataDictDO::getId, reqVO.getId())
                .inIfPresent(DataDictDO::getId, reqVO.getIdList())
                .inIfPresent(DataDictDO::getCode, reqVO.getCodeList())
                .inIfPresent(DataDictDO::getParentId, list);
        if (!StrUtil.isBlank(reqVO.getKeyword())) {
            wrapper.and(w -> w.eq(DataDictDO::getCode, reqVO.getKeyword()).or()
                    .like(DataDictDO::getName, reqVO.getKeyword()).or()
                    .like(DataDictDO::getPinyin, reqVO.getKeyword())
            );
        }
        // The default order, valid rows first and then by sort, applies only when sortFlag is
        // null. Any non-null sortFlag leaves the result unordered.
        if (reqVO.getSortFlag() == null) {
            wrapper.orderByDesc(DataDictDO::getValidFlag).orderByAsc(DataDictDO::getSort);
        }
        return selectList(wrapper);
    }

    /**
     * Maps dictionary codes to ids. A code that matches several rows contributes every one of
     * their ids.
     */
    default List<String> getIdList(List<String> parentCodeList) {
        LambdaQueryWrapperX<DataDictDO> wrapper = new LambdaQueryWrapperX<>();
        wrapper.inIfPresent(DataDictDO::getCode, parentCodeList);
        return CollectionUtils.convertList(selectList(wrapper), DataDictDO::getId);
    }

    /**
     * Collects the ids of the valid entries with code FILE_WJGS, then reads their valid children.
     */
    default List<String> getDocFileType() {
        List<String> fileIds = selectList(new LambdaQueryWrapperX<DataDictDO>().eq(DataDictDO::getCode, "FILE_WJGS")
                .eq(DataDictDO::getValidFlag, 1)).stream().map(DataDictDO::getId).collect(Collectors.toList());


        return selectList(new LambdaQueryWrapperX<DataDictDO>().in(DataDictDO::getParentId, fileIds)
                .eq(DataDictDO::getValidFlag, 1)).stream().filter(dddo -> {
            // Keeps only child codes with the DOC_ prefix and returns them without the prefix, in
            // lower case. For example, DOC_PDF becomes pdf.
            return StrUtil.isNotEmpty(dddo.getCode()) && dddo.getCode().startsWith("DOC_");
        }).map(dddo -> dddo.getCode().substring("DOC_".length()).toLowerCase()).collect(Collectors.toList());

    }
}
