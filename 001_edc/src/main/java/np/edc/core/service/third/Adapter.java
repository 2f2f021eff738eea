package np.edc.core.service.third;

import java.util.List;

import np.edc.core.dal.dataobject.MyRecord;
import np.edc.transfer.api.commonData.dto.CommonDataQuery;

/**
 * 外部（医院）系统数据适配器
 * <p>
 * 按当前线程的接口配置（DbConfigContainer）向医院系统取数，返回以实体属性为键的记录。
 */
public interface Adapter {

    /**
     * 按病区或单个患者获取转科患者
     *
     * @param wardCode  病区编码
     * @param keyword   患者关键字（住院号 / 姓名等）
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @param type      查询类型
     * @return 转科记录
     */
    List<MyRecord<String, Object>> getTransferPatientWithSingleOrWardFromHis(String wardCode, String keyword,
                                                                              String startTime, String endTime, String type);

    /**
     * 通用取数（查询条件与返回字段由调用方给出）
     */
    List<MyRecord<String, Object>> commonData(CommonDataQuery query);

    /**
     * 获取检验报告列表
     */
    List<MyRecord<String, Object>> listLisReport(String pid, String mrn, int series);

    /**
     * 获取检验报告及明细（每条记录为一条明细，带报告信息）
     */
    List<MyRecord<String, Object>> listLisReportAndDetail(String pid, String mrn, int series);

    /**
     * 获取检验报告明细
     */
    List<MyRecord<String, Object>> getLabFinding(String reportId);
}
