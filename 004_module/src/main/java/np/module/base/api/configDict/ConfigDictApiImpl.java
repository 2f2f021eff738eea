package np.module.base.api.configDict;

import np.module.base.factory.BaseConfigFactory;

import org.springframework.web.bind.annotation.RestController;

/**
 * 系统字典 API 实现类
 *
 */
@RestController // 提供 RESTful API 接口
public class ConfigDictApiImpl implements ConfigDictApi {

    @Override
    public String getValue(String code) {
        return BaseConfigFactory.getStr(code);
    }
}
