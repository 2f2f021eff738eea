/*
 * Builds the web-service versions of the connection DTO and the interface-info DTO from
 * configuration rows. Connection settings come from the connection mode's detail list, and
 * interface settings come from the base config's detail list. Each value is looked up by a key
 * constant through the inherited getString and getInt helpers.
 */
package np.edc.core.factory;

import np.edc.collect.container.InfoSynConfig;
import np.edc.collect.dal.dataobject.conf.ConnModeConf;
import np.edc.core.dto.connect.ConnectConfigDto;
import np.edc.core.dto.connect.WSConnectConfigDto;
import np.edc.core.dto.interfaceInfo.InterfaceInfoConfigDto;
import np.edc.core.dto.interfaceInfo.WSInterfaceInfoConfigDto;
import np.edc.core.enums.InfoSynDetailConstant;

import org.apache.commons.lang3.StringUtils;

/**
 * webservice方式 连接、接口信息配置
 */
public class WSConfigFactory extends ConfigFactory {
    @Override
    public ConnectConfigDto createConnectConfig(ConnModeConf connectConfig) {
        WSConnectConfigDto connModeConfg = new WSConnectConfigDto();

        connModeConfg.setId(connectConfig.getId());
        connModeConfg.setConnectionType(connectConfig.getConnectionType());
        connModeConfg.setWebServiceAddress(getString(connectConfig.getDetails(), InfoSynDetailConstant.connection_ws_webServiceAddress));
        int timeout = getInt(connectConfig.getDetails(), InfoSynDetailConstant.connection_ws_webServiceConnectionTimeout);
        // A timeout overrides the DTO only when it is positive; zero or a negative value leaves
        // the field as the DTO was constructed.
        if (timeout > 0) {
            connModeConfg.setWebServiceConnectionTimeout(timeout);
        }
        // The same variable is reused for the read timeout, under the same positive-only rule.
        timeout = getInt(connectConfig.getDetails(), InfoSynDetailConstant.connection_ws_webServiceReadTimeout);
        if (timeout > 0) {
            connModeConfg.setWebServiceReadTimeout(timeout);
        }

        return connModeConfg;
    }

    @Override
    public InterfaceInfoConfigDto createInterfaceInfoConfig(InfoSynConfig isc) {
        // 接口名称（WebService 方法名）
        WSInterfaceInfoConfigDto interInfoConfg = new WSInterfaceInfoConfigDto();
        // Interface name and type are copied straight from the base config without any check.
        interInfoConfg.setInterfaceName(isc.getBaseConf().getInterfaceName());
        interInfoConfg.setInterfaceType(isc.getBaseConf().getInterfaceType());

        // webservice协议 数据是否在属性中
        String valueInAttr = getString(isc.getBaseConf().getDetails(), InfoSynDetailConstant.interface_ws_webServiceXmlDataIsValueInAttr);
        interInfoConfg.setXmlDataIsValueInAttr(valueInAttr);
        // The raw string is kept as read and is also mapped to a flag that is 1 only for exactly
        // "1"; null, "true" or " 1" all give 0.
        interInfoConfg.setWebServiceIsValueInAttr("1".equals(valueInAttr) ? 1 : 0);

        // webservice协议 访问方式
        int accessType = getInt(isc.getBaseConf().getDetails(), InfoSynDetailConstant.interface_ws_webServiceAccessType);
        // Access type follows the same positive-only rule as the timeouts.
        if (accessType > 0) {
            interInfoConfg.setWebServiceAccessType(accessType);
        }

        // webservice协议 返回结果格式
        String responseDataFormat = getString(isc.getBaseConf().getDetails(), InfoSynDetailConstant.interface_ws_webServiceResponseDataFormat);
        // This is the commons-lang check: null and "" are skipped, but a whitespace-only value
        // such as " " counts as present and is set.
        if (StringUtils.isNotEmpty(responseDataFormat)) {
            interInfoConfg.setWebServiceResponseDataFormat(responseDataFormat);
        }

        // webservice协议 根节点
        String rootNodes = getString(isc.getBaseConf().getDetails(), InfoSynDetailConstant.interface_ws_webServiceRootNodes);
        // Root nodes are set only when non-empty, whereas the data nodes below are copied even
        // when missing.
        if (StringUtils.isNotEmpty(rootNodes)) {
            interInfoConfg.setWebServiceRootNodes(rootNodes);
        }

        // webservice协议 数据节点
        interInfoConfg.setWebServiceDataNodes(getString(isc.getBaseConf().getDetails(), InfoSynDetailConstant.interface_ws_webServiceDataNodes));

        return interInfoConfg;
    }
}
