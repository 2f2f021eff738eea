/*
 * Picks the collect adapter for the connection and interface configuration currently held in
 * DbConfigContainer. An adapter is returned only when the connection type and the interface type
 * name the same protocol, REST, web service or MQ; any other pairing gives null. Both configs must
 * be set in the container before getAdapter is called, since it reads their types directly.
 */
package np.edc.core.factory;

import jakarta.annotation.Resource;

import np.edc.core.container.DbConfigContainer;
import np.edc.core.enums.Constant;
import np.edc.core.service.third.Adapter;

import org.springframework.stereotype.Component;

/**
 * 获取适配器
 */
@Component
public class AdapterStrategyFactory {

    @Resource(name = "restCollectAdapterImpl")
    private Adapter restAdapter;
    @Resource(name = "webServiceCollectAdapterImpl")
    private Adapter webServiceAdapter;
    @Resource(name = "mqCollectAdapterImpl")
    private Adapter mqAdapter;

    /**
     * 按当前线程接口配置的连接方式和接口类型选择适配器
     */
    public Adapter getAdapter(){
        String connectionType = DbConfigContainer.getConnectConfig().getConnectionType();
        String interfaceType = DbConfigContainer.getInterfaceInfoConfig().getInterfaceType();
        if (Constant.CONNECT_MODE_REST.equals(connectionType) && Constant.INTERFACE_TYPE_REST.equals(interfaceType)) {
            return restAdapter;
        }
        if (Constant.CONNECT_MODE_WS.equals(connectionType) && Constant.INTERFACE_TYPE_WS.equals(interfaceType)) {
            return webServiceAdapter;
        }
        if (Constant.CONNECT_MODE_MQ.equals(connectionType) && Constant.INTERFACE_TYPE_MQ.equals(interfaceType)) {
            return mqAdapter;
        }
        // Reached for mixed pairs such as a REST connection with a web service interface, and for
        // view or procedure types; callers receive null and must handle it.
        return null;
    }
}
