/*
 * Manages tag library records, which are child entries grouped under a parent code, through
 * MyBatis-Plus. It offers option lookups, grouping of records by parent, status changes, soft
 * deletion and a bulk insert-or-update that filters duplicate values. Queries use both the methods
 * inherited from ServiceImpl and the injected mapper. Status "1" marks the records treated as
 * active in the paged lookup and in the duplicate check.
 */
package np.module.base.service.tag;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.IdUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import jodd.util.StringUtil;

import np.framework.common.util.object.BeanUtils;
import np.framework.mybatis.core.dataobject.BaseDO;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.module.base.api.tag.dto.TagLibRecordDTO;
import np.module.base.api.tag.dto.req.TagOptionDTO;
import np.module.base.api.tag.dto.req.TagOptionListDTO;
import np.edc.receive.common.dal.dataobject.tag.TagLibRecordDO;
import np.module.base.dal.mysql.tag.TagLibRecordMapper;
import np.module.base.enums.tag.TagTypeEnum;
import np.module.system.controller.admin.tag.vo.TagOptionVO;
import np.module.system.controller.admin.tag.vo.TagRecordParamVO;

import org.springframework.stereotype.Service;
import org.springframework.validation.annotation.Validated;

/**
 * 标签 库 内容 Service 实现类
 *
 */
@Service
@Validated
public class TagLibRecordServiceImpl extends ServiceImpl<TagLibRecordMapper, TagLibRecordDO> implements TagLibRecordService {

    /**
     * Custom queries go through this mapper: paging by parameter, lookup by code, selectList and
     * the bulk save. Generic list, update and batch calls use the methods inherited from
     * ServiceImpl.
     */
    @Resource
    private TagLibRecordMapper tagLibRecordMapper;

    /**
     * Paging happens only when both pageNo and pageSize are given. They are parsed with
     * Integer.valueOf, so non-numeric text throws NumberFormatException. Paging limits results to
     * children of id with status "1"; otherwise selectByCode(id) is used with no status filter.
     */
    @Override
    public List<TagOptionVO> queryTagLibRecordList(String id, String pageNo, String pageSize) {
        List<TagLibRecordDO> tagLibRecordList = new ArrayList<>();

        if(pageNo != null && pageSize != null){
            Page page = new Page();

            page = tagLibRecordMapper.selectPageByParam(TagRecordParamVO.builder()
                    .parentCodes(Arrays.asList(id))
                    .status("1")
                    .pageNo(Integer.valueOf(pageNo))
                    .pageSize(Integer.valueOf(pageSize))
                    .build());

            if(page != null && page.getRecords() != null && !page.getRecords().isEmpty()){
                tagLibRecordList = page.getRecords();
            }else{
                // An empty page returns an empty list, whereas the unpaged branch falls through
                // and yields null when nothing matches.
                return new ArrayList<TagOptionVO>();
            }
        }else {
            tagLibRecordList = tagLibRecordMapper.selectByCode(id);
        }

        List<TagOptionVO> tagOptionVOList = new ArrayList<>();

        // Each record becomes an option whose code is the record id, whose name is the stored
        // value and whose type is copied as is.
        tagLibRecordList.stream().forEach(tlrdo->{
            TagOptionVO tagOptionVO = new TagOptionVO();
            tagOptionVO.setCode(tlrdo.getId());
            tagOptionVO.setName(tlrdo.getValue());
            tagOptionVO.setType(tlrdo.getType());
            tagOptionVOList.add(tagOptionVO);
        });

        if(tagOptionVOList.isEmpty()){
            return null;
        }
        return tagOptionVOList;
    }

    /**
     * Rows are fetched in one query and grouped by parent code. They arrive ordered by sorted and
     * are appended in that order, so each group's list keeps ascending sort order. Search, status
     * and type filters apply only when non-empty. A null or empty parentCodes list returns an
     * empty map without querying, and a parent with no matching rows gets no key.
     */
    @Override
    public Map<String, List<TagLibRecordDO>> mapByParentAndSearch(List<String> parentCodes,String search,String status, List<TagTypeEnum> tagTypes) {
        Map<String, List<TagLibRecordDO>> result = new HashMap<>();
        if (parentCodes != null && parentCodes.size() > 0) {
            // 构造查询条件
            LambdaQueryWrapper<TagLibRecordDO> query = new LambdaQueryWrapper<>();
            query.in(TagLibRecordDO::getParentCode, parentCodes )
                 .like(search!=null && !search.isEmpty(), TagLibRecordDO::getValue, search)
                 .eq(status!=null && !status.isEmpty(), TagLibRecordDO::getStatus, status)
                 .in(CollUtil.isNotEmpty(tagTypes),TagLibRecordDO::getType,tagTypes)
                .orderByAsc(TagLibRecordDO::getSorted);
            // 查询
            this.list(query).stream().forEach(tlrdo -> {
                if (!result.containsKey(tlrdo.getParentCode())) {
                    result.put(tlrdo.getParentCode(), new ArrayList<>());
                }
                result.get(tlrdo.getParentCode()).add(tlrdo);
            });
        }
        return result;
    }

    /**
     * This is a soft delete: the row stays but its validFlag is set to 0. It happens only when
     * both id and parent code match, so the same id under another parent is left untouched.
     */
    @Override
    public void delByIdAndParent(String id, String parentCode) {
        this.update(new UpdateWrapper<TagLibRecordDO>().lambda()
                .eq(TagLibRecordDO::getId, id)
                .eq(TagLibRecordDO::getParentCode, parentCode)
                .set(BaseDO::getValidFlag, 0));
    }
    /**
     * @Methods Name addOrEditTagRecord
     * @Description 添加或更新标签记录
     */
    @Override
    public List<TagOptionDTO> addOrEditTagRecord(TagOptionListDTO listDTO) {
         // The whole list and its parent code go to the mapper's saveOrUpdateTagLibRecord, and its
         // result is returned unchanged.
         return tagLibRecordMapper.saveOrUpdateTagLibRecord(listDTO.getTagOptionVOList(),listDTO.getParentCode());
    }

    /**
     * @Methods Name getTagLibRecordList
     * @Description 获取标签 id list
     */
    @Override
    public List<TagLibRecordDTO> getTagLibRecordList(List<String> ids) {
        LambdaQueryWrapper<TagLibRecordDO> tagLibRecorQuery = new LambdaQueryWrapper<>();
        tagLibRecorQuery
                .in(CollUtil.isNotEmpty(ids),TagLibRecordDO::getId,ids);
        // A null or empty id list returns early; without this, the IN condition is skipped and the
        // query would load every record.
        if(CollUtil.isEmpty(ids)){
            return new ArrayList<>();
        }

        return BeanUtils.toBean(list(tagLibRecorQuery), TagLibRecordDTO.class);
    }

    /**
     * 更新单个标签记录状态
     *
     * @param id     标签记录 ID
     * @param status 状态
     */
    @Override
    public void changeStatus(String id, String status) {
        // Changes only the status column of the single row with this id.
        this.update(new UpdateWrapper<TagLibRecordDO>().lambda()
                .eq(TagLibRecordDO::getId, id)
                .set(TagLibRecordDO::getStatus, status));
    }

    /**
     * @Methods Name changeStatusByParentId
     * @Description 根据父级id更新标签 状态
     */
    @Override
    public void changeStatusByParentId(String parentCode, String status) {
        // Applies the status to every record under the parent in one update.
        this.update(new UpdateWrapper<TagLibRecordDO>().lambda()
                .eq(TagLibRecordDO::getParentCode, parentCode)
                .set(TagLibRecordDO::getStatus, status));
    }

        /**
         * Same grouping as mapByParentAndSearch, but rows are selected by record id, so the keys
         * are the parents of the given ids. Status filters only when non-empty.
         */
        @Override
    public Map<String, List<TagLibRecordDO>> mapParentInIdsAndStatus(List<String> ids, String status) {
        Map<String, List<TagLibRecordDO>> result = new HashMap<>();
        if (ids != null && ids.size() > 0) {
            // 构造查询条件
            LambdaQueryWrapper<TagLibRecordDO> query = new LambdaQueryWrapper<>();
            query.in(TagLibRecordDO::getId, ids )
                    .eq(status!=null && !status.isEmpty(), TagLibRecordDO::getStatus, status);
            // 查询
            this.list(query).stream().forEach(tlrdo -> {
                if (!result.containsKey(tlrdo.getParentCode())) {
                    result.put(tlrdo.getParentCode(), new ArrayList<>());
                }
                result.get(tlrdo.getParentCode()).add(tlrdo);
            });
        }
        return result;
    }

    @Override
    public void addOrEditTagContent(TagOptionListDTO listDTO) {
        // A null request, a null option list or an empty option list is a no-op.
        if(listDTO == null || listDTO.getTagOptionVOList() == null || listDTO.getTagOptionVOList().size() == 0 ){
            return;
        }
        List<TagLibRecordDO> tagLibRecordToBean  = BeanUtils.toBean(listDTO.getTagOptionVOList(), TagLibRecordDO.class);
          // The collected list is discarded. The terminal collect is what makes map run
          // setParentCode on every converted record, so all of them carry the request's parent
          // code before saving.
          tagLibRecordToBean.stream().map(tlrdo2->tlrdo2.setParentCode(listDTO.getParentCode())).distinct().collect(Collectors.toList());
        List<String> values = tagLibRecordToBean.stream().map(TagLibRecordDO::getValue).distinct().collect(Collectors.toList());
        if(values == null ||values.size() == 0 ){
            return;
        }
        // Loads the active (status "1") rows under the same parent that already hold any submitted
        // value, for the duplicate check below.
        List<TagLibRecordDO> filterValues = tagLibRecordMapper.selectList(new LambdaQueryWrapperX<TagLibRecordDO>()
                .in(TagLibRecordDO::getValue, values)
                .eq(TagLibRecordDO::getParentCode, listDTO.getParentCode())
                .eq(TagLibRecordDO::getStatus, "1"));
        List<TagLibRecordDO> insertList =new ArrayList<>();
        List<TagLibRecordDO> updateList =new ArrayList<>();;
        for (TagLibRecordDO tlrdo : tagLibRecordToBean){
                // A submitted record is dropped when an active row under the parent has the same
                // value but a different id. Example: a new record {id empty, value "A"} against
                // stored {id "x", value "A"} is skipped, while {id "x", value "A"} matches its own
                // row and goes on to update.
                if(filterValues.stream().anyMatch(f -> f.getValue().equals(tlrdo.getValue()) && !f.getId().equals(tlrdo.getId()))){
                    continue;
                }
                // A blank id marks a new record: it gets a hyphen-free random UUID and is
                // inserted. Any other id is updated by primary key.
                if(StringUtil.isEmpty(tlrdo.getId())){
                    tlrdo.setId(IdUtil.fastSimpleUUID());
                    insertList.add(tlrdo);
                }else {
                    updateList.add(tlrdo);
                }
            }
        // Each batch runs only when it is non-empty, with inserts before updates.
        if(insertList.size()>0){
            this.saveBatch(insertList);

        }
        if(updateList.size()>0){
            this.updateBatchById(updateList);
        }
    }
}
