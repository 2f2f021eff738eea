/*
 * Imports diagnoses from an Excel file and checks that each becomes an option of the diagnosis
 * tag, once per hospital. The upload helper writes a one-row workbook in memory and posts it with
 * a hospital id, then returns the import summary. The same file is imported twice for one hospital
 * and once for another. A search under the diagnosis tag then finds one option per hospital.
 */
package np.module.system.controller.admin.tag;

import com.alibaba.excel.EasyExcel;
import np.module.SignedInDbTestBase;
import np.module.system.controller.admin.tag.vo.TagDiagImportExcelVO;
import org.junit.jupiter.api.Test;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.util.LinkedMultiValueMap;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** The Excel import of a hospital's diagnoses: each becomes an option of the diagnosis tag, once per hospital. */
class TagDiagControllerTest extends SignedInDbTestBase {

    /**
     * A single diagnosis name, used both in the workbook and in the cleanup and search below.
     */
    private static final String NAME = "ti12h2 Gout";

    /**
     * Writes one row (code M10 and NAME) as xlsx bytes with EasyExcel, then posts them as a
     * multipart file part named file, together with hospId. The import's text summary is returned.
     */
    private String upload(String hosp) {
        ByteArrayOutputStream xlsx = new ByteArrayOutputStream();
        EasyExcel.write(xlsx, TagDiagImportExcelVO.class).sheet().doWrite(List.of(new TagDiagImportExcelVO("M10", NAME)));
        LinkedMultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        // ByteArrayResource has no file name of its own, and Spring writes a multipart part as a
        // file only when the resource gives one, so a name is supplied.
        form.add("file", new ByteArrayResource(xlsx.toByteArray()) {
            @Override
            public String getFilename() {
                return "diag.xlsx";
            }
        });
        form.add("hospId", hosp);
        return post("/api/web/system/tagDiag/uploadExcel", form).asText();
    }

    @Test
    void importedDiagnosesAreOptionsOfTheDiagnosisTagOncePerHospital() {
        signInAs("ti12h2-dg", 412201, "sys_admin");
        // Clears the diagnosis and its options by name, and the diagnosis links of both hospitals.
        sql("DELETE FROM tag_lib_record WHERE value = '" + NAME + "'", "DELETE FROM tag_diag WHERE name = '" + NAME + "'",
                "DELETE FROM tag_lib_record_diag WHERE hosp_id IN ('ti12h2-dgH', 'ti12h2-dgH2')");

        // The first import reports one row read and one saved.
        assertEquals("总共：1条数据，成功：1条数据", upload(hospId));
        // Importing again for the same hospital saves none of the one row.
        assertEquals("总共：1条数据，成功：0条数据", upload(hospId));
        // Another hospital gets its own copy of the same diagnosis.
        assertEquals("总共：1条数据，成功：1条数据", upload("ti12h2-dgH2"));

        // the diagnoses are found under the shipped diagnosis tag, one of each hospital
        assertEquals(List.of(NAME, NAME), field(post("/api/web/system/tag/searchTag", Map.of("search", NAME, "teamId", "none")).get("诊断"), "label"));
    }
}
