/*
 * Reads and writes TagLibRecordDO attribute rows that hang under a tag through parentCode.
 * selectMapByCodes builds on selectByCodes, and saveOrUpdateTagLibRecord saves a batch under one
 * parent and returns it as DTOs carrying their ids.
 */
package np.module.base.dal.mysql.tag;

import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import np.framework.common.util.object.BeanUtils;
import np.framework.mybatis.core.mapper.BaseMapperX;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.module.base.api.tag.dto.req.TagLibRecordReqDTO;
import np.module.base.api.tag.dto.req.TagOptionDTO;
import np.edc.receive.common.dal.dataobject.tag.TagLibRecordDO;
import np.module.system.controller.admin.tag.vo.TagRecordParamVO;

import org.apache.ibatis.annotations.Mapper;

/**
 * 评估标签库属性 Mapper
 *
 */

@Mapper
public interface TagLibRecordMapper extends BaseMapperX<TagLibRecordDO> {

    /**
     * Whatever the request holds, only rows with status "1" come back, ordered by sorted
     * ascending.
     */
    default List<TagLibRecordDO> selectList(TagLibRecordReqDTO req) {
        return selectList(new LambdaQueryWrapperX<TagLibRecordDO>()
                .inIfPresent(TagLibRecordDO::getId, req.getTagLibRecordIds())
                .inIfPresent(TagLibRecordDO::getParentCode, req.getTagLibIds())
                .eq(TagLibRecordDO::getStatus, "1")
                .orderByAsc(TagLibRecordDO::getSorted));
    }

    /**
     * 属性新增/修改
     */
    default List<TagOptionDTO> saveOrUpdateTagLibRecord(List<TagOptionDTO> tagOptionDTOList, String parentCode) {
        List<TagLibRecordDO> tagLibRecordDOList = BeanUtils.toBean(tagOptionDTOList, TagLibRecordDO.class);
        // The terminal collect is what makes the lazy map call setParentCode on each converted
        // record. The collected list is dropped, and the loop below saves the records in
        // tagLibRecordDOList.
        tagLibRecordDOList.stream().map(req -> req.setParentCode(parentCode)).distinct().collect(Collectors.toList());
        List<TagLibRecordDO> resultList = new ArrayList<>();
        for (TagLibRecordDO tagLibRecordDO : tagLibRecordDOList) {
           // A blank id marks a new record, which gets a fresh 32-character hex UUID and is
           // inserted. Any other record updates the row with its id.
           if (StrUtil.isBlank(tagLibRecordDO.getId())) {
                tagLibRecordDO.setId(IdUtil.fastSimpleUUID());
                insert(tagLibRecordDO);
            } else {
                this.update(tagLibRecordDO, new LambdaQueryWrapperX<TagLibRecordDO>()
                        .eq(TagLibRecordDO::getId, tagLibRecordDO.getId()));
            }
            resultList.add(tagLibRecordDO);
        }
        // Converting back after the loop lets callers see the ids given to new records.
        return BeanUtils.toBean(resultList,TagOptionDTO.class);
    }

    /**
     * @description: 根据tagCode集合获取对应标签的属性值
     * @param: tagCodeList
     * @param: status
     * @return: java.util.Map<java.lang.String, java.util.List<np.module.base.dal.dataobject.tag.TagLibRecordDO>>
     */
    default Map<String, List<TagLibRecordDO>> selectMapByCodes(List<String> tagCodeList, String status) {
        List<TagLibRecordDO> list = this.selectByCodes(tagCodeList, status);
        // With codes A and B matching two and one records, the map holds A with two records and B
        // with one, each list in sorted order. Codes with no records are absent, and a null
        // parentCode makes groupingBy throw NullPointerException.
        return list.stream().collect(Collectors.groupingBy(TagLibRecordDO::getParentCode));
    }

    default List<TagLibRecordDO> selectByCodes(List<String> tagCodeList, String status) {
        return this.selectList(new LambdaQueryWrapperX<TagLibRecordDO>()
                .inIfPresent(TagLibRecordDO::getParentCode, tagCodeList)
                .eqIfPresent(TagLibRecordDO::getStatus, status)
                .orderByAsc(TagLibRecordDO::getSorted));
    }
    default List<TagLibRecordDO> selectByCode(String code) {
        return this.selectList(new LambdaQueryWrapperX<TagLibRecordDO>()
                .eqIfPresent(TagLibRecordDO::getParentCode, code)
                .orderByAsc(TagLibRecordDO::getSorted));
    }

    /**
     * Rows are sorted by parentCode descending. Ids in noSelectIdList are excluded only when that
     * list is non-null and non-empty, and rows are grouped by value only when valueNoRepeat is
     * true, so each repeated value comes back once.
     */
    default Page<TagLibRecordDO> selectPageByParam(TagRecordParamVO paramVO){
        LambdaQueryWrapper<TagLibRecordDO> wrapper = new LambdaQueryWrapperX<TagLibRecordDO>()
                .inIfPresent(TagLibRecordDO::getParentCode ,paramVO.getParentCodes())
                .eqIfPresent(TagLibRecordDO::getStatus , paramVO.getStatus())
                .likeIfPresent(TagLibRecordDO::getValue , paramVO.getValue())
                .inIfPresent(TagLibRecordDO::getType, paramVO.getTagTypes())
                // 排序
                .orderByDesc(TagLibRecordDO::getParentCode)
                // 不在已选列表
                .notIn(paramVO.getNoSelectIdList() != null && paramVO.getNoSelectIdList().size() > 0, TagLibRecordDO::getId, paramVO.getNoSelectIdList());
        // 值重复，则只获取一条
        wrapper.groupBy(paramVO.getValueNoRepeat() != null && paramVO.getValueNoRepeat(),TagLibRecordDO::getValue);
        return selectPage(new Page<>(paramVO.getPageNo(), paramVO.getPageSize()) , wrapper);
    }
}
