/*
 * Defines the lookups a source-system adapter offers: in-hospital patients, discharged patients,
 * wards, departments and users, each returned as string-keyed MyRecord rows. Every method has a
 * default body that returns a new empty list, so an implementation overrides only the lookups its
 * source supports.
 */
package np.edc.collect.service.third;

import com.google.common.collect.Lists;

import java.util.Date;
import java.util.List;

import np.edc.core.dal.dataobject.MyRecord;

public interface CollectAdapter {
    /**
     * 获取在院状态下的患者
     *
     * @return 患者列表
     */
    default List<MyRecord<String, Object>> listInPatients() throws Exception {
        return Lists.newArrayList();
    }

    /**
     * 获取指定病区在院状态下的患者
     *
     * @return 患者列表
     */
    default List<MyRecord<String, Object>> listInPatientsByWard(String wardCode) throws Exception {
        return Lists.newArrayList();
    }

    /**
     * 按住院号和患者ID获取出院状态下的患者
     *
     * @return 患者列表
     */
    default List<MyRecord<String, Object>> listOutPatients(List<String> mrnList, List<String> pidList) throws Exception {
        // The default ignores both lists, so callers get an empty result whatever numbers they
        // pass until an override uses them.
        return Lists.newArrayList();
    }

    /**
     * 获取指定时间段内出院状态下的患者
     *
     * @return 患者列表
     */
    default List<MyRecord<String, Object>> listOutPatients2(Date start, Date end) throws Exception {
        // The default does not check the dates, so a null or reversed range also yields an empty
        // list.
        return Lists.newArrayList();
    }

    /**
     * 病区表
     *
     * @return
     * @throws Exception
     */
    default List<MyRecord<String, Object>> listWards() throws Exception {
        return Lists.newArrayList();
    }

    /**
     * 科室表
     *
     * @return
     * @throws Exception
     */
    default List<MyRecord<String, Object>> listDepts() throws Exception {
        return Lists.newArrayList();
    }

    /**
     * 用户表
     *
     * @return
     * @throws Exception
     */
    default List<MyRecord<String, Object>> listUsers() throws Exception {
        return Lists.newArrayList();
    }
}
