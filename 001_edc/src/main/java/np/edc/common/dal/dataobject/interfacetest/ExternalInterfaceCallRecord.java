/*
 * Mutable holder for the information-sync type of the current external-interface call; the field
 * is public, and setSynType returns this so calls can chain.
 */
package np.edc.common.dal.dataobject.interfacetest;

import np.edc.enums.InfoSynType;

/**
 * 外部接口调用记录（线程内保存当前调用的接口信息）
 */
public class ExternalInterfaceCallRecord {

    /**
     * 当前调用的信息同步类型
     */
    public InfoSynType synType;

    public InfoSynType getSynType() {
        return synType;
    }

    public ExternalInterfaceCallRecord setSynType(InfoSynType synType) {
        this.synType = synType;
        return this;
    }
}
