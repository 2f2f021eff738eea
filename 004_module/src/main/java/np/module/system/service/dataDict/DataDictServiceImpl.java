/*
 * Maintains a tree-shaped data dictionary through DataDictMapper. The two insert-or-update entry
 * points build a DataDictDO at depth 2 (entries) or depth 3 (meanings) and assign a sort number
 * one past the current maximum. Both then hand off to the shared insertOrUpdate, which fills in
 * pinyin initials and, on insert, checks that depth, code and parentId are unique, sets defaults
 * and generates an id. It finishes by asking the mapper to recount the parent's children. The
 * remaining methods are plain create, update, delete, lookup and paging calls to the mapper.
 */
package np.module.system.service.dataDict;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.extra.pinyin.PinyinUtil;

import jakarta.annotation.Resource;

import java.util.Date;
import java.util.List;

import np.framework.common.exception.util.ServiceExceptionUtil;
import np.framework.common.pojo.PageResult;
import np.framework.common.util.object.BeanUtils;
import np.module.base.dal.dataobject.datadict.DataDictDO;
import np.module.system.controller.admin.dataDict.vo.DataDictPageReqVO;
import np.module.system.controller.admin.dataDict.vo.DataDictQueryReqDto;
import np.module.system.controller.admin.dataDict.vo.DataDictSaveReqVO;
import np.module.system.controller.admin.dataDict.vo.InsertOrUpdateDict1ReqDto;
import np.module.system.controller.admin.dataDict.vo.InsertOrUpdateDict2ReqDto;
import np.module.system.dal.db.dataDict.DataDictMapper;
import np.module.system.enums.ErrorCodeConstants;

import org.springframework.stereotype.Service;
import org.springframework.validation.annotation.Validated;

/**
 * 字典数据 Service 实现类
 */
@Service
@Validated
public class DataDictServiceImpl implements DataDictService {

    @Resource
    private DataDictMapper dataDictMapper;


    @Override
    public void insertOrUpdateEntry(InsertOrUpdateDict1ReqDto reqDto) {
        DataDictDO dddo = new DataDictDO();
        BeanUtil.copyProperties(reqDto, dddo);
        dddo.setDepth(2);
        // Entries are fixed at depth 2. On insert (empty id) the sort is one past the largest
        // depth-2 sort: an existing maximum of 7 gives 8, and a null maximum from an empty set
        // gives 1. Updates keep whatever sort was copied from the request.
        if (StrUtil.isEmpty(dddo.getId())) {
            //新增时为其设置排序号
            Integer maxSortByDepth = dataDictMapper.getMaxSortByDepth(2);
            if(maxSortByDepth == null){
                maxSortByDepth = 0;
            }
            dddo.setSort(maxSortByDepth + 1);
        }
        insertOrUpdate(dddo);
    }

    @Override
    public void insertOrUpdateMeaning(InsertOrUpdateDict2ReqDto reqDto) {
        DataDictDO dddo = new DataDictDO();
        BeanUtil.copyProperties(reqDto, dddo);
        dddo.setDepth(3);
        // Meanings are numbered within their parent: a sort of null or 0, on insert and update
        // alike, is replaced by the parent's maximum sort plus 1. Siblings sorted up to 4 give 5;
        // a parent with no children gives 1.
        if(dddo.getSort() == null || dddo.getSort() == 0){
            //设置排序号
            Integer maxSortByParentId = dataDictMapper.getMaxSortByParentId(reqDto.getParentId());
            if(maxSortByParentId == null){
                maxSortByParentId = 0;
            }
            dddo.setSort(maxSortByParentId + 1);
        }
        insertOrUpdate(dddo);
    }

    /**
     * 校验字典数据的唯一, depth + code + parentId
     *
     * @param dto 字典数据
     */
    private void validateUnique(DataDictDO dto) {
        // Any existing row with the same depth, code and parentId rejects the save with
        // DICT_DATA_CODE_REPEAT; this is called only on the insert path.
        List<DataDictDO> check = dataDictMapper.query(DataDictQueryReqDto.builder().depth(dto.getDepth()).code(dto.getCode()).parentId(dto.getParentId()).build());
        if (CollUtil.isNotEmpty(check)) {
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.DICT_DATA_CODE_REPEAT);
        }
    }

    private void insertOrUpdate(DataDictDO dataDictDO ) {
        Date date = new Date();
        // Pinyin is derived only when blank: the first letter of each character's pinyin in the
        // name, joined with no separator and upper-cased.
        if (StrUtil.isEmpty(dataDictDO.getPinyin())) {
            //处理拼音
            dataDictDO.setPinyin(PinyinUtil.getFirstLetter(dataDictDO.getName(), "").toUpperCase());
        }
        DataDictDO rawDiversionReallocation = null;
        boolean insert = true;
        int newChild = 0;
        if (StrUtil.isEmpty(dataDictDO.getId())) {
            //新增
            validateUnique(dataDictDO);
            // Inserts default childNum to 0 and weight to 1 when the request left them null. They
            // then get a fresh 32-character hex UUID without dashes as the id before the row is
            // written.
            if (dataDictDO.getChildNum() == null) {
                dataDictDO.setChildNum(0);
            }
            if (dataDictDO.getWeight() == null) {
                dataDictDO.setWeight(1);
            }
            dataDictDO.setId(IdUtil.fastSimpleUUID());
            dataDictMapper.insert(dataDictDO);
            newChild = 1;
        } else {
            //更新
            //从数据库查询原数据
            rawDiversionReallocation = dataDictMapper.selectById(dataDictDO.getId());
            dataDictMapper.updateById(dataDictDO);
        }
        // After both inserts and updates, the mapper's reCountChildNum is called for the parent
        // id; rows whose parentId is empty skip it.
        if(!StrUtil.isEmpty(dataDictDO.getParentId())){
            dataDictMapper.reCountChildNum(dataDictDO.getParentId());
        }


    }


    /**
     * Inserts the request as is, without the pinyin, defaults, uniqueness check or id generation
     * that insertOrUpdate applies; the id returned is whatever the DO holds after the mapper's
     * insert.
     */
    @Override
    public String createDataDict(DataDictSaveReqVO createReqVO) {
        // 插入
        DataDictDO dataDict = BeanUtils.toBean(createReqVO, DataDictDO.class);
        dataDictMapper.insert(dataDict);
        // 返回
        return dataDict.getId();
    }

    /**
     * Throws DICT_DATA_NOT_EXISTS before writing if the id has no row.
     */
    @Override
    public void updateDataDict(DataDictSaveReqVO updateReqVO) {
        // 校验存在
        this.validateDataDictExists(updateReqVO.getId());
        // 更新
        DataDictDO updateObj = BeanUtils.toBean(updateReqVO, DataDictDO.class);
        dataDictMapper.updateById(updateObj);
    }

    /**
     * Uses the same check-then-act order as update, so deleting a missing id raises
     * DICT_DATA_NOT_EXISTS instead of deleting nothing.
     */
    @Override
    public void deleteDataDict(String id) {
        // 校验存在
        this.validateDataDictExists(id);
        // 删除
        dataDictMapper.deleteById(id);
    }

    /**
     * Existence is checked with a selectById lookup; a null result raises the error.
     */
    private void validateDataDictExists(String id) {
        if (dataDictMapper.selectById(id) == null) {
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.DICT_DATA_NOT_EXISTS);
        }
    }

    @Override
    public DataDictDO getDataDict(String id) {
        // Returns null when no row matches; unlike update and delete, it does not check first.
        return dataDictMapper.selectById(id);
    }

    @Override
    public List<DataDictDO> query(DataDictQueryReqDto reqDto) {
        return dataDictMapper.query(reqDto);
    }

    @Override
    public PageResult<DataDictDO> getDataDictPage(DataDictPageReqVO pageReqVO) {
        return dataDictMapper.selectPage(pageReqVO);
    }

}
