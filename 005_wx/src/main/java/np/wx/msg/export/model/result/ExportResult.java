/*
 * One spreadsheet row describing a corp's usage, mapped by EasyExcel annotations. Each
 * ExcelProperty gives two header levels: a shared title row spanning every column, then the
 * column's own caption beneath it. ColumnWidth and HeadRowHeight fix the layout. Lombok's chained
 * accessors make each setter return the row, so a row can be built in one expression.
 */
package np.wx.msg.export.model.result;

import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.format.DateTimeFormat;
import com.alibaba.excel.annotation.write.style.ColumnWidth;
import com.alibaba.excel.annotation.write.style.HeadRowHeight;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * @package: np.wx.msg.export.model.result
 * @description: 导出结果
 **/
@HeadRowHeight(40)
@Data
@Accessors(chain = true)
public class ExportResult implements Serializable {

    /**
     * Row sequence number for the sheet; as a primitive it defaults to 0 when not set.
     */
    @ColumnWidth(8)
    @ExcelProperty(value = {"群发管理客户使用明细清单", "序号"})
    private int index;

    /**
     * Stored as text; the DateTimeFormat pattern describes the date-time layout for EasyExcel.
     */
    @ColumnWidth(12)
    @ExcelProperty(value = {"群发管理客户使用明细清单", "安装日期"})
    @DateTimeFormat("yyyy-MM-dd HH:mm:ss")
    private String installTime;

    @ColumnWidth(12)
    @ExcelProperty(value = {"群发管理客户使用明细清单", "单位名称"})
    private String corpName;

    @ColumnWidth(22)
    @ExcelProperty(value = {"群发管理客户使用明细清单", "该单位是否实名认证"})
    private String auth;

    @ColumnWidth(14)
    @ExcelProperty(value = {"群发管理客户使用明细清单", "安装人姓名"})
    private String installer;

    @ColumnWidth(19)
    @ExcelProperty(value = {"群发管理客户使用明细清单", "安装人联系方式"})
    private String telephone;

    @ColumnWidth(30)
    @ExcelProperty(value = {"群发管理客户使用明细清单", "所属行业"})
    private String category;

    @ColumnWidth(22)
    @ExcelProperty(value = {"群发管理客户使用明细清单", "单位通讯录授权人数"})
    private Long contractNum;

    /**
     * The newline in the caption splits the header cell onto two lines.
     */
    @ColumnWidth(22)
    @ExcelProperty(value = {"群发管理客户使用明细清单", "单位外部联系人数量\n（去重后）"})
    private Long outNum;

    @ColumnWidth(22)
    @ExcelProperty(value = {"群发管理客户使用明细清单", "单位外部群数量\n（去重后）"})
    private Long outGroupNum;

    /**
     * Integer rather than Long like the other counters, so it is capped at Integer range.
     */
    @ColumnWidth(25)
    @ExcelProperty(value = {"群发管理客户使用明细清单", "累计触发天域审核次数"})
    private Integer tyNum;

    @ColumnWidth(20)
    @ExcelProperty(value = {"群发管理客户使用明细清单", "累计成功发送次数"})
    private Long successNum;

    @ColumnWidth(20)
    @ExcelProperty(value = {"群发管理客户使用明细清单", "累计触发预警次数"})
    private Long warnNum;
}
