/*
 * Wraps one shared Jackson ObjectMapper that skips unknown properties and handles java.time types,
 * so LocalDateTime fields round-trip. Each read method treats null or blank text as absent, giving
 * null or, for arrays, an empty list. A checked JsonProcessingException is rethrown as
 * IllegalArgumentException, while isJson reports it as false.
 */
package np.framework.common.util.json;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON through Jackson; unknown properties are ignored on reading.
 */
public class JsonUtils {

    /**
     * Configured once at class load and shared by every call, so changing its configuration later
     * would change the behaviour of all callers.
     */
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .registerModule(new JavaTimeModule());

    public static String toJsonString(Object object) {
        try {
            return OBJECT_MAPPER.writeValueAsString(object);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        if (text == null || text.isBlank()) {
            return null;
        }
        try {
            return OBJECT_MAPPER.readValue(text, clazz);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * A TypeReference keeps generic arguments such as Set<Long> that a Class cannot carry;
     * JsonLongSetTypeHandler reads through this overload.
     */
    public static <T> T parseObject(String text, TypeReference<T> typeReference) {
        if (text == null || text.isBlank()) {
            return null;
        }
        try {
            return OBJECT_MAPPER.readValue(text, typeReference);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static <T> List<T> parseArray(String text, Class<T> clazz) {
        if (text == null || text.isBlank()) {
            // An empty mutable list, so callers can iterate or add without a null check.
            return new ArrayList<>();
        }
        // Builds the type List<clazz> so elements are bound to clazz instead of being read as
        // plain maps.
        JavaType type = OBJECT_MAPPER.getTypeFactory().constructCollectionType(List.class, clazz);
        try {
            return OBJECT_MAPPER.readValue(text, type);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static boolean isJson(String text) {
        if (text == null || text.isBlank()) {
            return false;
        }
        try {
            // Only syntax is checked: any well-formed JSON value, a bare number or true included,
            // counts as JSON.
            OBJECT_MAPPER.readTree(text);
            return true;
        } catch (JsonProcessingException e) {
            return false;
        }
    }
}
