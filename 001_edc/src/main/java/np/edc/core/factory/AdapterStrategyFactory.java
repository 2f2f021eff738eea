package np.edc.core.factory;

import np.edc.core.service.third.Adapter;

import org.springframework.stereotype.Component;

/**
 * 获取适配器
 */
@Component
public class AdapterStrategyFactory {
    public Adapter getAdapter(){
        return null;
    }
}
