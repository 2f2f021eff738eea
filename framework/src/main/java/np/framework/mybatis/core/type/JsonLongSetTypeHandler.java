/*
 * Converts a column between a JSON array string and a Set<Long> for MyBatis-Plus, delegating both
 * directions to JsonUtils. Reading goes through a TypeReference so the numbers come back as Long
 * rather than Integer, and blank text gives null.
 */
package np.framework.mybatis.core.type;

import com.fasterxml.jackson.core.type.TypeReference;
import com.baomidou.mybatisplus.extension.handlers.AbstractJsonTypeHandler;
import np.framework.common.util.json.JsonUtils;

import java.lang.reflect.Field;
import java.util.Set;

/**
 * Stores a Set&lt;Long&gt; column as a JSON array.
 */
public class JsonLongSetTypeHandler extends AbstractJsonTypeHandler<Object> {

    private static final TypeReference<Set<Long>> TYPE_REFERENCE = new TypeReference<>() {
    };

    public JsonLongSetTypeHandler(Class<?> type) {
        super(type);
    }

    public JsonLongSetTypeHandler(Class<?> type, Field field) {
        super(type, field);
    }

    @Override
    public Object parse(String json) {
        return JsonUtils.parseObject(json, TYPE_REFERENCE);
    }

    @Override
    public String toJson(Object obj) {
        return JsonUtils.toJsonString(obj);
    }
}
