/*
 * MyBatis-Plus fill handler run on insert and update. For each time field it checks the entity's
 * setter type and builds a Date or a LocalDateTime to match, and skips fields the entity does not
 * have. The login user id, when present, is written as a string to creator and updater.
 */
package np.wx.core.config;

import com.baomidou.mybatisplus.core.handlers.MetaObjectHandler;
import np.framework.security.core.util.SecurityFrameworkUtils;
import org.apache.ibatis.reflection.MetaObject;
import org.springframework.stereotype.Component;

import java.time.LocalDateTime;
import java.util.Date;

/**
 * 自动填充（取代框架的默认填充）：创建 / 更新时间按字段自身的类型填充——msg 模块的实体用 java.util.Date
 * （createTime、lastUpdateTime），其余实体用 LocalDateTime（createTime、updateTime）；有登录用户时填创建人 / 更新人。
 */
@Component
public class WxMetaObjectHandler implements MetaObjectHandler {

    @Override
    public void insertFill(MetaObject metaObject) {
        for (String field : new String[]{"createTime", "updateTime"}) {
            Object now = now(metaObject, field);
            if (now instanceof Date date) {
                // strictInsertFill only sets a field that is marked for insert fill and still
                // null, so a value the caller already set is kept.
                strictInsertFill(metaObject, field, Date.class, date);
            } else if (now instanceof LocalDateTime time) {
                strictInsertFill(metaObject, field, LocalDateTime.class, time);
            }
        }
        Long userId = SecurityFrameworkUtils.getLoginUserId();
        if (userId != null) {
            strictInsertFill(metaObject, "creator", String.class, userId.toString());
            strictInsertFill(metaObject, "updater", String.class, userId.toString());
        }
    }

    @Override
    public void updateFill(MetaObject metaObject) {
        // Updates refresh updateTime and lastUpdateTime but never createTime; each is filled only
        // if the entity has it.
        for (String field : new String[]{"updateTime", "lastUpdateTime"}) {
            Object now = now(metaObject, field);
            if (now != null) {
                // setFieldValByName writes unconditionally, unlike the strict insert fill, so
                // every update replaces the time even when the entity already holds one.
                setFieldValByName(field, now, metaObject);
            }
        }
        Long userId = SecurityFrameworkUtils.getLoginUserId();
        if (userId != null) {
            setFieldValByName("updater", userId.toString(), metaObject);
        }
    }

    /** The current time in the type of the entity's field, or null when it has no such Date / LocalDateTime field. */
    private static Object now(MetaObject metaObject, String field) {
        if (!metaObject.hasSetter(field)) {
            return null;
        }
        Class<?> type = metaObject.getSetterType(field);
        // Any other field type, such as a Long, yields null and the field is left alone.
        return Date.class.equals(type) ? new Date() : LocalDateTime.class.equals(type) ? LocalDateTime.now() : null;
    }
}
