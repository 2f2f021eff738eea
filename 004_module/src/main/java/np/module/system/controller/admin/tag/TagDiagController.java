/*
 * Imports a basic diagnosis tag library from an uploaded Excel file. Rows are read into
 * TagDiagImportExcelVO objects and handed to TagDiagService together with the hospital and the
 * update flag, and the counts are reported back as text.
 */
package np.module.system.controller.admin.tag;

import static np.framework.common.pojo.CommonResult.success;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.Parameters;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import java.util.List;

import np.framework.common.pojo.CommonResult;
import np.framework.excel.core.util.ExcelUtils;
import np.module.base.service.tag.TagDiagService;
import np.module.system.controller.admin.tag.vo.TagDiagImportExcelVO;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * @className TagDiagController
 * @description 诊断标签
 */
@Tag(name = "基础诊断标签")
@RestController
@RequestMapping("/system/tagDiag")
@Validated
public class TagDiagController {

    @Resource
    private TagDiagService tagDiagService;

    /**
     * updateSupport defaults to false when the parameter is omitted. Read or import exceptions
     * propagate out of the method, since it declares throws Exception.
     */
    @PostMapping("/uploadExcel")
    @Operation(summary = "导入基础诊断库")
    @Parameters({
            @Parameter(name = "file", description = "Excel 文件", required = true),
            @Parameter(name = "updateSupport", description = "是否支持更新，默认为 false", example = "true"),
            @Parameter(name = "hospId", description = "医院ID", example = "10")
    })
    public CommonResult<String> uploadExcel(@RequestParam("file") MultipartFile file,
                                            @RequestParam(value = "updateSupport", required = false, defaultValue = "false") Boolean updateSupport,
                                            @RequestParam("hospId") String hospId) throws Exception {
        final List<TagDiagImportExcelVO> list = ExcelUtils.read(file, TagDiagImportExcelVO.class);
        // The first argument is a fixed string literal passed on every import, so all uploads from
        // this endpoint share it; the service returns how many rows it accepted.
        final Integer successCount = tagDiagService.uploadTag("d061b8b937d2490ca54414b71ec302b5", list, updateSupport, hospId);
        // The total is the number of rows read and the success figure is the service's count; for
        // example, 10 rows with 7 accepted give 总共：10条数据，成功：7条数据.
        String row = "总共：" + list.size() + "条数据，成功：" + successCount + "条数据";
        return success(row);
    }
}
