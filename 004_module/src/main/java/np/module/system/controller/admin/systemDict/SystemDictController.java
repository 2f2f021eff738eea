/*
 * Serves system dictionary data under /system/dict. Reads return dictionary entries with each
 * entry's parent name filled in, and writes pass type or record DTOs to SystemDictService. The
 * read path calls the same service query twice, first for the matching entries and then for their
 * parents by id, and joins the two in memory. getSystemDict has no @RequestBody, so its filter
 * fields are bound from query parameters. Only the two read endpoints are marked PermitAll.
 */
package np.module.system.controller.admin.systemDict;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.annotation.security.PermitAll;

import java.util.List;
import java.util.Map;

import np.framework.common.pojo.CommonResult;
import np.framework.common.util.collection.CollectionUtils;
import np.framework.common.util.object.BeanUtils;
import np.module.base.api.systemDict.dto.InsertOrUpdateRecordReqDTO;
import np.module.base.api.systemDict.dto.InsertOrUpdateTypeReqDTO;
import np.module.base.api.systemDict.dto.SystemDictReqDTO;
import np.module.base.api.systemDict.dto.SystemDictRespDTO;
import np.module.system.dal.dataobject.dict.SystemDictDO;
import np.module.system.service.systemDict.SystemDictService;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "system 模块 - 系统配置")
@RestController
@RequestMapping("/system/dict")
public class SystemDictController {
    /**
     * Injected by the container; every endpoint delegates to this service.
     */
    @Resource
    private SystemDictService systemDictService;

    /**
     * 查询系统字典项
     * [SystemDictReqDTO]
     * PermitAll
     * @return CommonResult<List<SystemDictRespDTO>>
     */
    @GetMapping("/read/query")
    @Operation(summary = "查询 系统字典项")
    @PermitAll
    public CommonResult<List<SystemDictRespDTO>> getSystemDict(SystemDictReqDTO reqDTO) {
        // 1.查询字典所有数据
        List<SystemDictRespDTO> dictRespDTOList = BeanUtils.toBean(systemDictService.query(reqDTO),SystemDictRespDTO.class);
        // 2.对于字典项，补充parentName
        // 2.1 收集所有的parentId
        List<String> parentIdList = CollectionUtils.convertList(dictRespDTOList, SystemDictRespDTO::getParentId);
        // 2.2 查询对应的SystemDictDO
        List<SystemDictDO> parentDictList = systemDictService.query(SystemDictReqDTO.builder().idList(parentIdList).build());
        // 2.3 将对应的项，转换成name
        Map<String, String> id2NameMap = CollectionUtils.convertMap(parentDictList, SystemDictDO::getId, SystemDictDO::getName);
        // 2.4 填充
        dictRespDTOList.forEach(dto->{
            // An entry whose parentId has no match among the fetched parents gets null for
            // parentName. For example, an entry with parentId "7" ends up with parentName "Gender"
            // when the second query returned id "7" named "Gender".
            dto.setParentName(id2NameMap.get(dto.getParentId()));
        });
        // The list keeps the order the first query produced, with parentName set in place on each
        // DTO.
        return CommonResult.success(dictRespDTOList);
    }


    /**
     * 新增or修改 字典-字典类型
     * [InsertOrUpdateTypeReqDTO]
     * 需登录
     * @return CommonResult<Boolean>
     */
    @PostMapping("/write/insertOrUpdate/type")
    @Operation(summary = "新增或修改字典-字典类型")
    public CommonResult<Boolean> insertOrUpdateSystemDictType(@RequestBody InsertOrUpdateTypeReqDTO reqDTO){
        // The service decides whether to insert or update. The endpoint returns true whenever the
        // call completes without throwing.
        systemDictService.insertOrUpdateType(reqDTO);
        return CommonResult.success(true);
    }

    /**
     * 新增or修改 字典-字典项
     * [InsertOrUpdateRecordReqDTO]
     * 需登录
     * @return CommonResult<Boolean>
     */
    @PostMapping("/write/insertOrUpdate/record")
    @Operation(summary = "新增或修改字典-字典项")
    public CommonResult<Boolean> insertOrUpdateSystemDictRecord(@RequestBody InsertOrUpdateRecordReqDTO reqDTO){
        // Same contract as the type endpoint, applied to individual dictionary records.
        systemDictService.insertOrUpdateRecord(reqDTO);
        return CommonResult.success(true);
    }

    /**
     * 获取文件上传字段配置
     * PermitAll
     * @return CommonResult<List<SystemDictRespDTO>>
     */
    @GetMapping("/getFileField")
    @PermitAll
    public CommonResult<List<SystemDictRespDTO>> getFileField() {
        // Takes no request input; the service already returns the file upload field configuration
        // as response DTOs.
        return CommonResult.success(systemDictService.getFileField());
    }
}
