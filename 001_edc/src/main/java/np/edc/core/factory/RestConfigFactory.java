/*
 * Builds REST connection and interface DTOs from stored detail lists. Only positive timeouts and a
 * non-empty request method and response format are applied, so the DTO defaults survive when those
 * settings are missing. The other fields are set unconditionally and may become null or false.
 */
package np.edc.core.factory;

import np.edc.collect.container.InfoSynConfig;
import np.edc.collect.dal.dataobject.conf.ConnModeConf;
import np.edc.core.dto.connect.ConnectConfigDto;
import np.edc.core.dto.connect.RestConnectConfigDto;
import np.edc.core.dto.interfaceInfo.InterfaceInfoConfigDto;
import np.edc.core.dto.interfaceInfo.RestInterfaceInfoConfigDto;
import np.edc.core.enums.InfoSynDetailConstant;

import org.apache.commons.lang3.StringUtils;

/**
 * rest方式 连接、接口信息配置
 */
public class RestConfigFactory extends ConfigFactory{
    @Override
    public ConnectConfigDto createConnectConfig(ConnModeConf connectConfig) {
        RestConnectConfigDto connModeConfg = new RestConnectConfigDto();

        connModeConfg.setId(connectConfig.getId());
        connModeConfg.setConnectionType(connectConfig.getConnectionType());
        // The URL is set even when absent, giving null.
        connModeConfg.setRestUrl(getString(connectConfig.getDetails(), InfoSynDetailConstant.connection_rest_restUrl));
        // Both timeouts share one variable; each is read fresh, and 0 from a missing or unparsable
        // value skips the setter.
        int timeout = getInt(connectConfig.getDetails(), InfoSynDetailConstant.connection_rest_restConnectionTimeout);
        if (timeout > 0){
            connModeConfg.setRestConnectionTimeout(timeout);
        }
        timeout = getInt(connectConfig.getDetails(), InfoSynDetailConstant.connection_rest_restReadTimeout);
        if (timeout > 0){
            connModeConfg.setRestReadTimeout(timeout);
        }

        return connModeConfg;
    }

    /**
     * Reads every interface setting from the base config's detail list, which is searched by exact
     * key.
     */
    @Override
    public InterfaceInfoConfigDto createInterfaceInfoConfig(InfoSynConfig isc) {
        // 接口名称
        RestInterfaceInfoConfigDto interInfoConfg = new RestInterfaceInfoConfigDto();
        interInfoConfg.setInterfaceName(isc.getBaseConf().getInterfaceName());
        interInfoConfg.setInterfaceType(isc.getBaseConf().getInterfaceType());

        // Stored as the raw string, not converted with getBoolean like restHttpsIgnoreSsl below,
        // so values such as "true" or "false" reach the DTO as text.
        interInfoConfg.setXmlDataIsValueInAttr(getString(isc.getBaseConf().getDetails(), InfoSynDetailConstant.interface_rest_restXmlDataIsValueInAttr));

        // rest协议 设置请求方式
        String restRequestMethodTmp = getString(isc.getBaseConf().getDetails(), InfoSynDetailConstant.interface_rest_restRequestMethod);
        // Only a non-empty method replaces the DTO's value, so a missing entry keeps the default
        // request method.
        if (StringUtils.isNotEmpty(restRequestMethodTmp)) {
            interInfoConfg.setRestRequestMethod(restRequestMethodTmp);
        }

        // rest协议 设置响应数据格式
        String restResponseDataFormatTmp = getString(isc.getBaseConf().getDetails(), InfoSynDetailConstant.interface_rest_restResponseDataFormat);
        // The response format follows the same presence rule.
        if (StringUtils.isNotEmpty(restResponseDataFormatTmp)) {
            interInfoConfg.setRestResponseDataFormat(restResponseDataFormatTmp);
        }

        // rest协议 设置consumes
        interInfoConfg.setRestContentType(getString(isc.getBaseConf().getDetails(), InfoSynDetailConstant.interface_rest_restContentType));

        // rest协议 https忽略ssl证书
        interInfoConfg.setRestHttpsIgnoreSsl(getBoolean(isc.getBaseConf().getDetails(), InfoSynDetailConstant.interface_rest_restHttpsIgnoreSsl));


        // rest协议 设置头信息
        interInfoConfg.setRestMessageHeader(getString(isc.getBaseConf().getDetails(), InfoSynDetailConstant.interface_rest_restMessageHeader));

        // rest协议 设置XML请求数据节点
        interInfoConfg.setRestDataNodes(getString(isc.getBaseConf().getDetails(), InfoSynDetailConstant.interface_rest_restDataNodes));

        // rest协议 设置JSON格式中放入XML数据节点
        interInfoConfg.setRestDataJsonWithXmlNode(getString(isc.getBaseConf().getDetails(), InfoSynDetailConstant.interface_rest_restDataJsonWithXmlNode));

        // Returned as the base type, so callers that need the REST-specific fields must cast to
        // RestInterfaceInfoConfigDto.
        return interInfoConfg;
    }
}
