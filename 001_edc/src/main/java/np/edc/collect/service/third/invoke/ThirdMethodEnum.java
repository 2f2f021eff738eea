/*
 * Names each HIS query and binds it to a lambda that reads fields from ThirdInvokeParam and calls
 * the CollectAdapter chosen by the current connection configuration. Callers invoke get on a
 * constant, which runs the lambda only when the configured acquire type is 0 and passes the rows
 * through DataUtil.dealHisRecords.
 */
package np.edc.collect.service.third.invoke;

import cn.hutool.core.collection.CollUtil;

import com.google.common.collect.Lists;

import java.util.List;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;

import np.edc.collect.service.third.CollectAdapter;
import np.edc.collect.service.third.invoke.bean.ThirdInvokeParam;
import np.edc.collect.util.DataUtil;
import np.edc.core.container.DbConfigContainer;
import np.edc.core.dal.dataobject.MyRecord;

/**
 * 第三方方法和名称对应
 */
@Getter
@AllArgsConstructor(access = AccessLevel.PRIVATE)
public enum ThirdMethodEnum implements ThirdInvoke {


    /**
     * Only the two in-patient queries pass their rows through DataUtil.initHisPatStatus.
     */
    listInPatients("取住院病人", param -> DataUtil.initHisPatStatus(adapter().listInPatients())),
    listInPatientsByWard("取病区住院病人", param -> DataUtil.initHisPatStatus(adapter().listInPatientsByWard(param.getWardCode()))),
    /**
     * An empty or null pidList returns an empty list without calling the adapter, while mrnList is
     * passed on without any check.
     */
    listOutPatients("取出院病人", param -> CollUtil.isEmpty(param.getPidList()) ? Lists.newArrayList() : adapter().listOutPatients(param.getMrnList(), param.getPidList())),
    listOutPatients2("取出院病人", param -> param.getStart() == null || param.getEnd() == null ? Lists.newArrayList() : adapter().listOutPatients2(param.getStart(), param.getEnd())),
    listWards("取病区信息", param -> adapter().listWards()),
    listDepts("取科室信息", param -> adapter().listDepts()),
    listUsers("取用户信息", param -> adapter().listUsers()),

    ;

    private String desc;
    private ThirdInvoke thirdInvoke;

    @Override
    public List<MyRecord<String, Object>> get(ThirdInvokeParam req) throws Exception {
        // Any acquire type other than 0 skips the adapter, yet the empty list still goes through
        // dealHisRecords.
        return DataUtil.dealHisRecords(DbConfigContainer.get().getDataAcquireType() == 0 ? thirdInvoke.get(req) : Lists.newArrayList());
    }

    /**
     * Resolved on every call, so configuration changes take effect on the next query; returns the
     * first constant whose two types both equal the configured ones, or null when none matches.
     */
    private static CollectAdapter adapter() {
        String connectionType = DbConfigContainer.getConnectConfig().getConnectionType();
        String interfaceType = DbConfigContainer.getInterfaceInfoConfig().getInterfaceType();
        for (CollectAdapterEnum cae : CollectAdapterEnum.values()) {
            if (cae.getConnType().equals(connectionType) && cae.getInterType().equals(interfaceType)) {
                return cae.getCollectAdapter();
            }
        }
        return null;
    }

}
