/*
 * One row of the user-import spreadsheet: EasyExcel matches each column header against the
 * @ExcelProperty text and copies the cell into that field. Setters must return void, like plain
 * JavaBean setters, for reflection-based readers to recognize them.
 */
package np.module.base.controller.admin.user.vo.user;

import com.alibaba.excel.annotation.ExcelProperty;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

/**
 * 用户 Excel 导入 VO
 */
@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
@Accessors(chain = false) // 设置 chain = false，避免用户导入有问题
public class UserImportExcelVO {

    @ExcelProperty("登录名称")
    private String username;

    @ExcelProperty("用户工号")
    private String userCode;

    @ExcelProperty("用户名称")
    private String nickname;

    @ExcelProperty("用户邮箱")
    private String email;

    @ExcelProperty("手机号码")
    private String mobile;

    @ExcelProperty("用户性别")
    private Integer sex;

    /**
     * An integer cell; the other user VOs use 1 for active and 0 for disabled.
     */
    @ExcelProperty("帐号状态")
    private Integer validFlag;

}
