/*
 * Builds MQ connection and interface DTOs from the stored detail lists. Connection settings are
 * copied key by key with no presence checks, so missing strings become null and a missing wait
 * interval becomes 0. Interface XPath and SQL version values are applied only when non-empty,
 * keeping the DTO's defaults otherwise, while channel and order number are always set.
 */
package np.edc.core.factory;

import np.edc.collect.container.InfoSynConfig;
import np.edc.collect.dal.dataobject.conf.ConnModeConf;
import np.edc.core.dto.connect.ConnectConfigDto;
import np.edc.core.dto.connect.MQConnectConfigDto;
import np.edc.core.dto.interfaceInfo.InterfaceInfoConfigDto;
import np.edc.core.dto.interfaceInfo.MQInterfaceInfoConfigDto;
import np.edc.core.enums.InfoSynDetailConstant;

import org.apache.commons.lang3.StringUtils;

/**
 * MQ方式 连接、接口信息配置
 */
public class MQConfigFactory extends ConfigFactory{
    /**
     * Fields are read from connectConfig.getDetails(), which must be a list of ConnModeDetails for
     * any value to be found; otherwise every string comes back null and the wait interval 0.
     */
    @Override
    public ConnectConfigDto createConnectConfig(ConnModeConf connectConfig) {
        MQConnectConfigDto connModeConfg = new MQConnectConfigDto();

        // id
        connModeConfg.setId(connectConfig.getId());
        connModeConfg.setConnectionType(connectConfig.getConnectionType());
        // 服务提供方
        connModeConfg.setMqGateKeeper(getString(connectConfig.getDetails(), InfoSynDetailConstant.connection_mq_mqGateKeeper));
        // 设置消息等待时间(秒)
        connModeConfg.setMqWaitInterval(getInt(connectConfig.getDetails(), InfoSynDetailConstant.connection_mq_mqWaitInterval));
        // 设置系统标识
        connModeConfg.setMqSysFlag(getString(connectConfig.getDetails(), InfoSynDetailConstant.connection_mq_mqSysFlag));
        // 设置用户名
        connModeConfg.setMqUserName(getString(connectConfig.getDetails(), InfoSynDetailConstant.connection_mq_mqUserName));
        // 设置密码
        connModeConfg.setMqPassword(getString(connectConfig.getDetails(), InfoSynDetailConstant.connection_mq_mqPassword));
//        mq协议SOURCESYSCODE
        connModeConfg.setMqSourceSysCode(getString(connectConfig.getDetails(), InfoSynDetailConstant.connection_mq_mqSourceSysCode));
//        mq协议TARGETSYSCODE
        connModeConfg.setMqTargetSysCode(getString(connectConfig.getDetails(), InfoSynDetailConstant.connection_mq_mqTargetSysCode));

        return connModeConfg;
    }

    /**
     * Reads from the base config's detail list, which must hold InfoSynBaseDetails entries; the
     * base config itself must be non-null.
     */
    @Override
    public InterfaceInfoConfigDto createInterfaceInfoConfig(InfoSynConfig isc) {
        // 接口名称
        MQInterfaceInfoConfigDto interInfoConfg = new MQInterfaceInfoConfigDto();
        interInfoConfg.setInterfaceName(isc.getBaseConf().getInterfaceName());
        interInfoConfg.setInterfaceType(isc.getBaseConf().getInterfaceType());

        // mq协议 设置xml父根节点
        String mqCoatNodeXPathTmp = getString(isc.getBaseConf().getDetails(), InfoSynDetailConstant.interface_mq_mqCoatNodeXPath);
        // Empty or missing values skip the setter, so the MQInterfaceInfoConfigDto keeps whatever
        // value it was constructed with.
        if (StringUtils.isNotEmpty(mqCoatNodeXPathTmp)) {
            interInfoConfg.setMqCoatNodeXPath(mqCoatNodeXPathTmp);
        }
        // mq协议 设置xml请求数据节点
        String mqDataNodesXPathTmp = getString(isc.getBaseConf().getDetails(), InfoSynDetailConstant.interface_mq_mqDataNodesXPath);
        if (StringUtils.isNotEmpty(mqDataNodesXPathTmp)) {
            interInfoConfg.setMqDataNodesXPath(mqDataNodesXPathTmp);
        }
        // mq协议 sqlVersion
        String mqSQLVersionTmp = getString(isc.getBaseConf().getDetails(), InfoSynDetailConstant.interface_mq_mqSQLVersion);
        if (StringUtils.isNotEmpty(mqSQLVersionTmp)) {
            interInfoConfg.setMqSQLVersion(mqSQLVersionTmp);
        }
        // mq协议 Channel、OrderNo
        interInfoConfg.setMqChannel(getString(isc.getBaseConf().getDetails(), InfoSynDetailConstant.interface_mq_mqChannel));
        // Unlike the fields above, channel and order number are set even when absent, overwriting
        // any DTO default with null.
        interInfoConfg.setMqOrderNo(getString(isc.getBaseConf().getDetails(), InfoSynDetailConstant.interface_mq_mqOrderNo));

        return interInfoConfg;
    }
}
