package np.framework.excel.core.util;

import com.alibaba.excel.EasyExcel;
import jakarta.servlet.http.HttpServletResponse;
import org.springframework.web.multipart.MultipartFile;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Writes Excel files into HTTP responses and reads uploaded ones, through EasyExcel.
 */
public class ExcelUtils {

    /** Writes the rows of the class's columns into one sheet, sent as an attachment. */
    public static <T> void write(HttpServletResponse response, String filename, String sheetName,
                                 Class<T> head, List<T> data) throws IOException {
        prepare(response, filename);
        EasyExcel.write(response.getOutputStream(), head).autoCloseStream(false)
                .sheet(sheetName).doWrite(data);
    }

    /** Writes rows under a head given as lists of titles (one list a column). */
    public static void write(HttpServletResponse response, String filename, String sheetName,
                             List<List<String>> head, List<List<Object>> data) throws IOException {
        prepare(response, filename);
        EasyExcel.write(response.getOutputStream()).head(head).autoCloseStream(false)
                .sheet(sheetName).doWrite(data);
    }

    public static <T> List<T> read(MultipartFile file, Class<T> head) throws IOException {
        return EasyExcel.read(file.getInputStream(), head, null).autoCloseStream(false)
                .doReadAllSync();
    }

    private static void prepare(HttpServletResponse response, String filename) {
        response.addHeader("Content-Disposition", "attachment;filename="
                + URLEncoder.encode(filename, StandardCharsets.UTF_8));
        response.setContentType("application/vnd.ms-excel;charset=UTF-8");
    }
}
