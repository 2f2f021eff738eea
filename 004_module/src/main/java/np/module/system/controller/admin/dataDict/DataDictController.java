/*
 * REST endpoints under /system/data-dict for reading and writing dictionary entries, all
 * delegating to DataDictService. The write endpoints pass the request body straight to the service
 * and answer success(true). The read endpoints convert DataDictDO results to DataDictRespVO. The
 * list query runs a second lookup to attach parent names. The page query rebuilds its request as a
 * DataDictPageReqVO.
 */
package np.module.system.controller.admin.dataDict;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import java.util.List;
import java.util.Map;

import np.framework.common.pojo.CommonResult;
import np.framework.common.pojo.PageResult;
import np.framework.common.util.collection.CollectionUtils;
import np.framework.common.util.object.BeanUtils;
import np.module.base.dal.dataobject.datadict.DataDictDO;
import np.module.system.controller.admin.dataDict.vo.DataDictPageReqVO;
import np.module.system.controller.admin.dataDict.vo.DataDictQueryReqDto;
import np.module.system.controller.admin.dataDict.vo.DataDictRespVO;
import np.module.system.controller.admin.dataDict.vo.InsertOrUpdateDict1ReqDto;
import np.module.system.controller.admin.dataDict.vo.InsertOrUpdateDict2ReqDto;
import np.module.system.service.dataDict.DataDictService;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "系统配置 - 系统字典")
@RestController
@RequestMapping("/system/data-dict")
public class DataDictController {

    @Resource
    private DataDictService dataDictService;

    @PostMapping("/write/insertOrUpdate/entry")
    @Operation(summary = "新增或修改字典-词条")
    public CommonResult<Boolean> insertOrUpdateEntry(@RequestBody InsertOrUpdateDict1ReqDto reqDto) {
        // The response never says whether a row was inserted or updated; it is always true when
        // the service call returns.
        dataDictService.insertOrUpdateEntry(reqDto);
        return CommonResult.success(true);
    }

    @PostMapping("/write/insertOrUpdate/meaning")
    @Operation(summary = "新增或修改字典-词义")
    public CommonResult<Boolean> insertOrUpdateMeaning(@RequestBody InsertOrUpdateDict2ReqDto reqDto){
        // Same shape as the entry endpoint, but for the meaning-level body type.
        dataDictService.insertOrUpdateMeaning(reqDto);
        return CommonResult.success(true);
    }

    @GetMapping("/read/query")
    @Operation(summary = "获得系统字典")
    public CommonResult<List<DataDictRespVO>> getDataDict(DataDictQueryReqDto reqDto) {
        // The first query uses the caller's filters as given.
        List<DataDictRespVO> list = BeanUtils.toBean(dataDictService.query(reqDto), DataDictRespVO.class);
        // Look up the parent entries in one query to fill in their names
        List<String> parentIds = CollectionUtils.convertList(list, DataDictRespVO::getParentId);
        // The second query fetches only the parents, filtered by idList, and keys them by id to
        // their name.
        Map<String, String> names = CollectionUtils.convertMap(dataDictService.query(DataDictQueryReqDto.builder().idList(parentIds).build()), DataDictDO::getId, DataDictDO::getName);
        for (DataDictRespVO vo : list) {
            // A parent id with no matching row in the map leaves parentName null.
            vo.setParentName(names.get(vo.getParentId()));
        }
        return CommonResult.success(list);
    }

    @GetMapping("/read/query/page")
    @Operation(summary = "获得系统字典分页")
    public CommonResult<PageResult<DataDictRespVO>> getDataDictPage(DataDictQueryReqDto pageReqVO) {
        DataDictPageReqVO vo1 = new DataDictPageReqVO();
        // The incoming DTO names the page number pageNum, while the page request calls it pageNo.
        vo1.setPageNo(pageReqVO.getPageNum());
        vo1.setPageSize(pageReqVO.getPageSize());
        vo1.setDepth(pageReqVO.getDepth());
        // The keyword is matched against code, name and pinyin
        vo1.setCode(pageReqVO.getKeyword());
        vo1.setName(pageReqVO.getKeyword());
        vo1.setPinyin(pageReqVO.getKeyword());
        PageResult<DataDictDO> pageResult = dataDictService.getDataDictPage(vo1);
        // Only the records are converted to DataDictRespVO; the page wrapper's other values come
        // across through the bean copy.
        return CommonResult.success(BeanUtils.toBean(pageResult, DataDictRespVO.class));
    }
}
