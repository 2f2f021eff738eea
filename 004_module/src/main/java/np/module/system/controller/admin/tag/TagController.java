/*
 * Exposes tag administration under /system/tag as thin endpoints that forward each request to one
 * of two injected services and wrap the result with CommonResult.success. Tags addressed by code,
 * along with classes, libraries and content listings, go through tagLibService. Single content
 * entries addressed by id, and the record list, go through tagLibRecordService. The controller
 * keeps no state of its own, so the endpoints can be called in any order.
 */
package np.module.system.controller.admin.tag;

import static np.framework.common.pojo.CommonResult.success;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.Parameters;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import java.util.List;
import java.util.Map;

import np.framework.common.pojo.CommonResult;
import np.framework.common.pojo.PageResult;
import np.module.base.api.hospital.dto.resp.HospitalEnumRespDTO;
import np.module.base.api.tag.dto.TagLibDTO;
import np.module.base.api.tag.dto.req.FileFieldReqDTO;
import np.module.base.api.tag.dto.req.TagEditReqDTO;
import np.module.base.api.tag.dto.req.TagListReqDTO;
import np.module.base.api.tag.dto.req.TagOptionListDTO;
import np.module.base.api.tag.dto.resp.FileFieldRespDTO;
import np.module.base.api.tag.dto.resp.TagListRespDTO;
import np.module.base.api.tag.dto.resp.TagSimpleListRespDTO;
import np.module.base.service.tag.TagLibRecordService;
import np.module.base.service.tag.TagLibService;
import np.module.system.controller.admin.tag.vo.TagOptionVO;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * @className TagController
 * @description 标签管理
 */
@Tag(name = "system 模块 - 标签设置")
@RestController
@RequestMapping("/system/tag")
@Validated
public class TagController {

    /**
     * Serves tags addressed by code, tag classes, tag libraries and tag content listings.
     */
    @Resource
    private TagLibService tagLibService;

    /**
     * Serves single tag content entries addressed by id, plus the record list behind
     * queryTagLibRecordList.
     */
    @Resource
    private TagLibRecordService tagLibRecordService;

    @GetMapping("/getTagClass")
    @Operation(summary = "查询标签分类")
    @Parameter(name = "hospId", description = "医院ID", required = true, example = "")
    public CommonResult<List<TagOptionVO>> getTagClass(@RequestParam String hospId) {
        return success(tagLibService.queryTagClass());
    }

    @PostMapping("/getTagListPage")
    public CommonResult<PageResult<TagListRespDTO>> getTagListPage(@RequestBody TagListReqDTO listReqDTO) {
        return success(tagLibService.getTagListPage(listReqDTO));
    }

    @GetMapping("/getTagDetailByCode")
    public CommonResult<TagListRespDTO> getTagDetailByCode(@RequestParam String code) {
        return success(tagLibService.getTagDetailByCode(code));
    }

    /**
     * The service gets only the request body, so anything that decides between adding and editing
     * comes from it; the string the service returns is sent back inside success.
     */
    @PostMapping("/addOrEditTag")
    @Operation(summary = "添加或修改标签")
    public CommonResult<String> addTag(@RequestBody TagEditReqDTO editReqDTO) {
        return success(tagLibService.addOrEditTag(editReqDTO));
    }

    /**
     * status has no annotation, so Spring binds it as an optional request parameter and passes
     * null to the service when it is omitted; only code is required.
     */
    @GetMapping("/changeStatus")
    public CommonResult<String> changeStatus(@RequestParam String code, String status) {
        tagLibService.changeStatus(code, status);
        return success("");
    }

    /**
     * The service returns nothing here, so the empty string is the whole payload and callers read
     * the outcome from the CommonResult wrapper.
     */
    @GetMapping("/deleteTag")
    public CommonResult<String> deleteTag(@RequestParam String code) {
        tagLibService.deleteTag(code);
        return success("");
    }

    /**
     * The mapped path and the method name differ: queryTagLibByCode calls queryTagLibByClassCode,
     * where code is the tag class code. code has no annotation, so it is bound as an optional
     * parameter.
     */
    @GetMapping("/queryTagLibByCode")
    @Operation(summary = "查询标签控件，按标签类型")
    @Parameters({
            @Parameter(name = "hospId", description = "医院ID", required = true, example = ""),
            @Parameter(name = "code", description = "标签类型编号", required = true, example = "")
    })
    public CommonResult<List<TagOptionVO>> queryTagLibByClassCode(@RequestParam String hospId, String code) {
        return success(tagLibService.queryTagLibByClassCode(hospId, code));
    }

    /**
     * pageNo and pageSize arrive as raw strings and are forwarded without parsing, possibly as
     * null; the response is a plain list, not a PageResult.
     */
    @GetMapping("/queryTagLibRecordList")
    @Operation(summary = "查询标签，按标签控件")
    @Parameters({
            @Parameter(name = "code", description = "标签控件Code", required = true, example = ""),
            @Parameter(name = "pageNo", description = "分页", required = false, example = ""),
            @Parameter(name = "pageSize", description = "分页大小", required = false, example = ""),
    })
    public CommonResult<List<TagOptionVO>> queryTagLibRecordList(@RequestParam String code,
            @RequestParam(value = "pageNo", required = false) String pageNo,
            @RequestParam(value = "pageSize", required = false) String pageSize) {
        return success(tagLibRecordService.queryTagLibRecordList(code, pageNo, pageSize));
    }


    /**
     * Reuses TagListReqDTO as the search criteria and returns, unchanged, the service's
     * HospitalEnumRespDTO lists grouped under string keys.
     */
    @PostMapping("/searchTag")
    public CommonResult<Map<String, List<HospitalEnumRespDTO>>> searchTag(@RequestBody TagListReqDTO reqDTO) {
        return success(tagLibService.searchTag(reqDTO));
    }

    @PostMapping("/getFileField")
    public CommonResult<List<FileFieldRespDTO>> getFileField(@RequestBody FileFieldReqDTO reqDTO) {
        return success(tagLibService.getFileField(reqDTO));
    }

    /**
     * Paged variant; getAllTagContentList below takes the same request and returns every match as
     * one unpaged list.
     */
    @PostMapping("/getTagContentList")
    public CommonResult<PageResult<TagListRespDTO>> getTagContentList(@RequestBody TagListReqDTO listReqDTO) {
        return success(tagLibService.getTagContentPageList(listReqDTO));
    }


    @PostMapping("/getAllTagContentList")
    public CommonResult<List<TagListRespDTO>> getAllTagContentList(@RequestBody TagListReqDTO listReqDTO) {
        return success(tagLibService.getTagContentList(listReqDTO));
    }

    /**
     * Returns the tag structure as TagLibDTO objects that the service builds from the same
     * TagListReqDTO criteria.
     */
    @PostMapping("/getTagLibContentList")
    @Operation(summary = "获取标签结构")
    public CommonResult<List<TagLibDTO>> getTagLibContentList(@RequestBody TagListReqDTO listReqDTO) {
        return success(tagLibService.getTagLibContentList(listReqDTO));
    }

    /**
     * Removes a content entry by id through the record service's removeById, unlike deleteTag,
     * which works by tag code.
     */
    @GetMapping("/deleteTagContent")
    public CommonResult<String> deleteTagContent(@RequestParam String id) {
        tagLibRecordService.removeById(id);
        return success("");
    }

    /**
     * Hands the whole option list to the record service's addOrEditTagContent and answers with an
     * empty string.
     */
    @PostMapping("/addTagContent")
    public CommonResult<String> addTagContent(@RequestBody TagOptionListDTO listDTO) {
        tagLibRecordService.addOrEditTagContent(listDTO);
        return success("");
    }

    /**
     * Binds like changeStatus: id is required, and status is optional and may be null; entries are
     * addressed by id, not by tag code.
     */
    @GetMapping("/changeTagContentStatus")
    public CommonResult<String> changeTagContentStatus(@RequestParam String id, String status) {
        tagLibRecordService.changeStatus(id, status);
        return success("");
    }

    /**
     * classCode is optional and arrives as null when omitted; hospId is required.
     */
    @GetMapping("/querySimpleTagList")
    public CommonResult<List<TagSimpleListRespDTO>> querySimpleTagList(@RequestParam String hospId, @RequestParam(value = "classCode", required = false) String classCode) {
        return success(tagLibService.getSimpleTagList(hospId, classCode));
    }
}
