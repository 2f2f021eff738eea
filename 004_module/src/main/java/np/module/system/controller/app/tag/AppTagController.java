/*
 * Serves the app-side tag endpoints under /system/tag. Two services split the work: TagLibService
 * handles tag classes, tag controls, tag structure and paged tag lists, and TagLibRecordService
 * handles individual tag values and tag content writes. Each handler binds query parameters or a
 * JSON body, makes exactly one service call, and returns the result in a CommonResult success
 * envelope. The controller holds no state of its own beyond the two injected services.
 */
package np.module.system.controller.app.tag;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.Parameters;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.annotation.security.PermitAll;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import np.framework.common.pojo.CommonResult;
import np.framework.common.pojo.PageResult;
import np.module.base.api.hospital.dto.resp.HospitalEnumRespDTO;
import np.module.base.api.tag.dto.TagLibDTO;
import np.module.base.api.tag.dto.TagLibRecordDTO;
import np.module.base.api.tag.dto.req.TagEditReqDTO;
import np.module.base.api.tag.dto.req.TagListReqDTO;
import np.module.base.api.tag.dto.req.TagOptionListDTO;
import np.module.base.api.tag.dto.resp.TagListRespDTO;
import np.module.base.service.tag.TagLibRecordService;
import np.module.base.service.tag.TagLibService;
import np.module.system.controller.admin.tag.vo.TagOptionVO;

import org.apache.commons.lang3.StringUtils;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "APP小程序端 - 标签设置")
@RestController
@RequestMapping("/system/tag")
@Validated
public class AppTagController {

    /**
     * Used by the class, control, list, search, structure and add-or-edit endpoints.
     */
    @Resource
    private TagLibService tagLibService;

    /**
     * Used by the endpoints that read tag values by id or by control code, and by the one that
     * writes tag content.
     */
    @Resource
    private TagLibRecordService tagLibRecordService;

    @GetMapping("/queryTagClass")
    @Operation(summary = "查询标签分类")
    @Parameter(name = "hospId", description = "医院ID", required = true, example = "")
    public CommonResult<List<TagOptionVO>> getTagClass(@RequestParam String hospId) {
        // The service is called with no arguments, so the returned classes do not depend on the
        // hospId passed in.
        List<TagOptionVO> tagOptionVOS = tagLibService.queryTagClass();
        return CommonResult.success(tagOptionVOS);
    }

    @GetMapping("/queryTagLibByCode")
    @Operation(summary = "查询标签控件，按标签类型")
    @Parameters(
            {
                    @Parameter(name = "hospId", description = "医院ID", required = true, example = ""),
                    @Parameter(name = "code", description = "标签类型编号", required = true, example = "")
            }
    )
    public CommonResult<List<TagOptionVO>> queryTagLibByClassCode(@RequestParam String hospId, String code) {
        // The code parameter has no @RequestParam, so Spring binds it by name as an optional
        // parameter. A request that omits it reaches the service with a null code.
        List<TagOptionVO> tagOptionVOS = tagLibService.queryTagLibByClassCode(hospId, code);
        return CommonResult.success(tagOptionVOS);
    }

    @GetMapping("/getTagLibRecordList")
    @Operation(summary = "查询标签值")
    public CommonResult<List<TagLibRecordDTO>> getTagLibRecordList(@RequestParam(value = "", required = false) String ids) {
        // Turns the comma-separated ids into a list. StringUtils.split drops empty tokens, so
        // "a,,b" becomes [a, b]. A null or empty ids yields an empty list, so the service is still
        // called.
        List<String> idList = StringUtils.isNotEmpty(ids) ? List.of(StringUtils.split(ids, ",")) : new ArrayList<>();
        // The service receives a list even when no ids were sent, and it decides what an empty
        // list returns.
        List<TagLibRecordDTO> tagLibRecordDTOS = tagLibRecordService.getTagLibRecordList(idList);
        return CommonResult.success(tagLibRecordDTOS);
    }

    @GetMapping("/queryTagLibRecordList")
    @Operation(summary = "查询标签，按标签控件")
    @Parameters(
            {
                    @Parameter(name = "code", description = "标签控件Code", required = true, example = ""),
                    @Parameter(name = "pageNo", description = "分页", required = false, example = ""),
                    @Parameter(name = "pageSize", description = "分页大小", required = false, example = "")
            }
    )
    public CommonResult<List<TagOptionVO>> queryTagLibRecordList(@RequestParam String code,
                                                                 @RequestParam(value = "pageNo", required = false) String pageNo,
                                                                 @RequestParam(value = "pageSize", required = false) String pageSize) {
        // pageNo and pageSize are passed through as raw strings and may be null when omitted. The
        // result is a plain list, not a PageResult.
        return CommonResult.success(tagLibRecordService.queryTagLibRecordList(code, pageNo, pageSize));
    }

    /**
     * 查询标签列表
     */
    @PostMapping("/getTagListPage")
    @PermitAll
    public CommonResult<PageResult<TagListRespDTO>> getTagListPage(@RequestBody TagListReqDTO listReqDTO) {

        // The paging details travel inside the request body, and the service returns them in a
        // PageResult.
        return CommonResult.success(tagLibService.getTagListPage(listReqDTO));
    }

    /**
     * 添加或修改标签
     */
    @PostMapping("/addOrEditTag")
    @Operation(summary = "添加或修改标签")
    public CommonResult<String> addTag(@RequestBody TagEditReqDTO editReqDTO) {

        // Whether this adds or updates is left to the service. Whatever string it returns is sent
        // back as the response data.
        return CommonResult.success(tagLibService.addOrEditTag(editReqDTO));
    }

    @PostMapping("/addTagContent")
    public CommonResult<String> addTagContent(@RequestBody TagOptionListDTO listDTO) {
        // The content write returns nothing here. If it throws, the exception propagates and the
        // success line below is not reached.
        tagLibRecordService.addOrEditTagContent(listDTO);
        // The response carries an empty string as data, so callers can rely only on the success
        // status.
        return CommonResult.success("");
    }

    @PostMapping("/searchTag")
    public CommonResult<Map<String, List<HospitalEnumRespDTO>>> searchTag(@RequestBody TagListReqDTO reqDTO) {
        // The service result is a map from string keys to lists of enum-style entries, returned as
        // is.
        return CommonResult.success(tagLibService.searchTag(reqDTO));
    }

    /**
     * 获取标签结构
     */
    @PostMapping("/getTagLibContentList")
    @Operation(summary = "获取标签结构")
    public CommonResult<List<TagLibDTO>> getTagLibContentList(@RequestBody TagListReqDTO listReqDTO) {

        // This takes the same request type as the paged lists but returns the whole structure as
        // an unpaged list.
        return CommonResult.success(tagLibService.getTagLibContentList(listReqDTO));
    }

    /**
     * 分页查询标签内容
     */
    @PostMapping("/getTagContentList")
    public CommonResult<PageResult<TagListRespDTO>> getTagContentList(@RequestBody TagListReqDTO listReqDTO) {

        // This shares TagListReqDTO with getTagListPage but calls the content-specific paging
        // method, so the two return different data in the same page shape.
        return CommonResult.success(tagLibService.getTagContentPageList(listReqDTO));
    }

}
