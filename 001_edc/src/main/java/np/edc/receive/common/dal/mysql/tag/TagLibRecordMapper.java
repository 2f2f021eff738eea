/*
 * Reads and writes tag library child records, which are grouped under a parent code, through query
 * wrappers on the record's id, parent code, status and sorted fields. Every read is ordered by the
 * sorted field in ascending order. saveOrUpdateTagLibRecord converts option DTOs to records and
 * stamps the given parent code on each one. It then inserts the records that have no id and
 * updates the rest by id. selectMapByCodes groups the rows from selectByCodes by parent code.
 */
package np.edc.receive.common.dal.mysql.tag;

import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.StrUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import np.edc.receive.common.dal.dataobject.tag.TagLibRecordDO;
import np.framework.common.util.object.BeanUtils;
import np.framework.mybatis.core.mapper.BaseMapperX;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.module.base.api.tag.dto.req.TagLibRecordReqDTO;
import np.module.base.api.tag.dto.req.TagOptionDTO;

import org.apache.ibatis.annotations.Mapper;

/**
 * 标签库 Mapper
 *
 */
@Mapper
public interface TagLibRecordMapper extends BaseMapperX<TagLibRecordDO> {



    /**
     * 根据记录ID和父级编码查询启用的记录
     * @param reqDTO
     * @return
     */
    default List<TagLibRecordDO> selectList(TagLibRecordReqDTO reqDTO){
        // The status is fixed at "1" here, while selectByCodes takes the status as a parameter.
        return selectList(new LambdaQueryWrapperX<TagLibRecordDO>()
                .inIfPresent(TagLibRecordDO::getId, reqDTO.getTagLibRecordIds())
                .inIfPresent(TagLibRecordDO::getParentCode, reqDTO.getTagLibIds())
                .eq(TagLibRecordDO::getStatus, "1")
                .orderByAsc(TagLibRecordDO::getSorted)
        );
    }

    /**
     * 保存或更新子表数据
     * @param tagOptionDTOList
     * @param parentCode
     * @return
     */
    default List<TagOptionDTO> saveOrUpdateTagLibRecord(List<TagOptionDTO> tagOptionDTOList,String parentCode){
        List<TagLibRecordDO> tagLibRecordDOS = BeanUtils.toBean(tagOptionDTOList,TagLibRecordDO.class);
        // The parent code is set on each converted record as a side effect of the stream's map
        // step, so the loop below sees it on the records in tagLibRecordDOS.
        tagLibRecordDOS.stream().map(tagLibRecordDO -> tagLibRecordDO.setParentCode(parentCode)).distinct().collect(Collectors.toList());
        List<TagLibRecordDO> executeList = new ArrayList<>();
        for (TagLibRecordDO tagLibRecordDO : tagLibRecordDOS){
            // A null, empty or whitespace-only id marks a new record. It gets a freshly generated
            // UUID before the insert, so the returned DTO carries that id.
            if (StrUtil.isBlank(tagLibRecordDO.getId())){
                tagLibRecordDO.setId(IdUtil.fastSimpleUUID());
                insert(tagLibRecordDO);
            }else {
                // A record that already has an id is updated in place, matched on that id.
                update(tagLibRecordDO, new LambdaQueryWrapperX<TagLibRecordDO>()
                        .eq(TagLibRecordDO::getId,tagLibRecordDO.getId()));
            }
            executeList.add(tagLibRecordDO);
        }
        // The result is in input order and includes any ids generated above, so callers can match
        // each returned option to the row that was saved for it.
        return BeanUtils.toBean(executeList,TagOptionDTO.class);
    }


    /**
     * 通过parentCode获取标记库的集合
     * @param codes
     * @param status
     * @return
     */
    default Map<String, List<TagLibRecordDO>> selectMapByCodes(List<String> codes, String status){
        // Collectors.groupingBy throws a NullPointerException if any returned record has a null
        // parent code.
        return selectByCodes(codes, status).stream().collect(Collectors.groupingBy(TagLibRecordDO::getParentCode));
    }

    /**
     * 通过父编码查子列表
     * @param codes
     * @param status
     * @return
     */
    default List<TagLibRecordDO> selectByCodes(List<String> codes, String status){
        return selectList(new LambdaQueryWrapperX<TagLibRecordDO>()
                .inIfPresent(TagLibRecordDO::getParentCode,codes)
                .eqIfPresent(TagLibRecordDO::getStatus, status)
                .orderByAsc(TagLibRecordDO::getSorted));
    }

    /**
     * 通过单个父编码查子列表
     * @return
     */
    default List<TagLibRecordDO> selectByCode(String code){
        // Unlike selectByCodes, this applies no status condition, so it returns children in every
        // status.
        return selectList(new LambdaQueryWrapperX<TagLibRecordDO>()
                .eqIfPresent(TagLibRecordDO::getParentCode,code)
                .orderByAsc(TagLibRecordDO::getSorted));
    }







}
