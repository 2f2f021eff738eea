/*
 * Chooses a config factory from the interface type, creating a new instance on every call; view
 * and procedure types share DBConfigFactory, and any unrecognised type throws a RuntimeException.
 */
package np.edc.core.factory;

import np.edc.core.enums.Constant;

public class ConfigFactorySelector {
    public ConfigFactory selectRealFactory(String interfaceType){
        if (Constant.INTERFACE_TYPE_REST.equals(interfaceType)){
            return new RestConfigFactory();
        }else if (Constant.INTERFACE_TYPE_WS.equals(interfaceType)){
            return new WSConfigFactory();
        }else if (Constant.INTERFACE_TYPE_MQ.equals(interfaceType)){
            return new MQConfigFactory();
        }else if (Constant.INTERFACE_TYPE_VIEW.equals(interfaceType)
                || Constant.INTERFACE_TYPE_PROC.equals(interfaceType)){
            return new DBConfigFactory();
        }else {
            // A null type also ends here, since each comparison calls equals on the constant.
            throw new RuntimeException("create real config factory fail !");
        }
    }
}
