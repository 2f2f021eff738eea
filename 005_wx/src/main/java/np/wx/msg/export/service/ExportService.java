package np.wx.msg.export.service;

/**
 * 数据导出
 **/
public interface ExportService {
    /**
     * 导出所有的
     * @param date 文件名中的日期
     */
    void exportAll(String date);
}
