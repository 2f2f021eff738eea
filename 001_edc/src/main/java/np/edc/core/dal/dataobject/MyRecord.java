package np.edc.core.dal.dataobject;

import java.util.HashMap;
import java.util.Map;

/**
 * 通用数据记录：以列名（或实体属性）为键的 Map
 * <p>
 * 动态 SQL 查询结果、外部接口（REST / WebService / MQ）解析结果都以此类型承载。
 *
 * @param <K> 键类型
 * @param <V> 值类型
 */
public class MyRecord<K, V> extends HashMap<K, V> {

    private static final long serialVersionUID = 1L;

    public MyRecord() {
        super();
    }

    public MyRecord(Map<? extends K, ? extends V> map) {
        super(map);
    }

    /**
     * 设置值（链式）
     */
    public MyRecord<K, V> set(K key, V value) {
        put(key, value);
        return this;
    }

    /**
     * 以字符串形式取值，值为 null 时返回 null
     */
    public String getStr(K key) {
        V value = get(key);
        return value == null ? null : value.toString();
    }
}
