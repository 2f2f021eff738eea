/*
 * Reads configuration values by code through static methods, backed by the dictionary mapper and a
 * process-wide cache. init copies the Spring-injected mapper into a static field, so the static
 * methods work only after this bean is created. getStr loads each code once and getLong parses on
 * top of it. remove drops an entry so the next read queries the table again.
 */
package np.module.base.factory;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.Resource;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.module.base.dal.dataobject.configDict.ConfigDictDO;
import np.module.base.dal.mysql.configDict.ConfigDictMapper;

import org.springframework.stereotype.Component;

/**
 * 系统配置（配置字典 system_config_dict 中的配置项）静态读取入口，读过的配置缓存在内存中，修改配置后调用 {@link #remove(String)} 使缓存失效
 */
@Component
public class BaseConfigFactory {

    /**
     * 配置值缓存：编码 -> 配置值（配置不存在或为空时缓存为空 Optional）
     */
    private static final Map<String, Optional<String>> CACHE = new ConcurrentHashMap<>();

    private static ConfigDictMapper mapper;

    @Resource
    private ConfigDictMapper configDictMapper;

    @PostConstruct
    public void init() {
        BaseConfigFactory.mapper = configDictMapper;
    }

    /**
     * 读取配置值，配置不存在时返回 null
     *
     * @param code 配置编码
     */
    public static String getStr(String code) {
        if (code == null) {
            return null;
        }
        // computeIfAbsent also stores an empty Optional for a missing row, so an absent code is
        // not queried again until remove is called. ConcurrentHashMap forbids null values, hence
        // the Optional wrapper.
        return CACHE.computeIfAbsent(code, BaseConfigFactory::load).orElse(null);
    }

    /**
     * 读取配置值并转为 Long，配置不存在或不是整数时返回 null
     *
     * @param code 配置编码
     */
    public static Long getLong(String code) {
        String value = getStr(code);
        if (value == null || value.isBlank()) {
            return null;
        }
        try {
            // Surrounding spaces are trimmed, so " 30 " gives 30. "3.5" or a value beyond the long
            // range throws, and that is turned into null.
            return Long.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * 使某个配置的缓存失效，下次读取时重新查询
     *
     * @param code 配置编码
     */
    public static void remove(String code) {
        if (code != null) {
            CACHE.remove(code);
        }
    }

    private static Optional<String> load(String code) {
        ConfigDictDO configDictDO = mapper.selectOne(new LambdaQueryWrapperX<ConfigDictDO>()
                .eq(ConfigDictDO::getCode, code), false);
        // A missing row and a row with a null value both become an empty Optional, which getStr
        // turns into null.
        return Optional.ofNullable(configDictDO).map(ConfigDictDO::getValue);
    }

}
