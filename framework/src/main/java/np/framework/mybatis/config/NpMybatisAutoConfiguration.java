/*
 * Registers a pagination interceptor and an audit-column handler for MyBatis-Plus, each only when
 * the application defines none of its own, and runs before MyBatis-Plus's own auto-configuration
 * so both are already there. On insert the handler fills createTime, updateTime, creator and
 * updater; on update it sets updateTime and updater. The user id comes from
 * SecurityFrameworkUtils, and with no signed-in user the user columns are not touched.
 */
package np.framework.mybatis.config;

import com.baomidou.mybatisplus.annotation.DbType;
import com.baomidou.mybatisplus.core.handlers.MetaObjectHandler;
import com.baomidou.mybatisplus.extension.plugins.MybatisPlusInterceptor;
import com.baomidou.mybatisplus.extension.plugins.inner.PaginationInnerInterceptor;
import np.framework.security.core.util.SecurityFrameworkUtils;
import org.apache.ibatis.reflection.MetaObject;
import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;

import java.time.LocalDateTime;

/**
 * Paging for MyBatis-Plus, and the columns of BaseNoLogicDO filled on insert and update.
 */
@AutoConfiguration(beforeName = "com.baomidou.mybatisplus.autoconfigure.MybatisPlusAutoConfiguration")
public class NpMybatisAutoConfiguration {

    @Bean
    @ConditionalOnMissingBean
    public MybatisPlusInterceptor mybatisPlusInterceptor() {
        MybatisPlusInterceptor interceptor = new MybatisPlusInterceptor();
        // The dialect is fixed to MariaDB, which decides the LIMIT form of paged queries.
        interceptor.addInnerInterceptor(new PaginationInnerInterceptor(DbType.MARIADB));
        return interceptor;
    }

    @Bean
    @ConditionalOnMissingBean
    public MetaObjectHandler defaultMetaObjectHandler() {
        return new MetaObjectHandler() {
            @Override
            public void insertFill(MetaObject metaObject) {
                // One timestamp for both columns, so a new row has equal create and update times.
                LocalDateTime now = LocalDateTime.now();
                // strictInsertFill only sets a field the entity has and that is still null, so a
                // value set by the caller is kept.
                strictInsertFill(metaObject, "createTime", LocalDateTime.class, now);
                strictInsertFill(metaObject, "updateTime", LocalDateTime.class, now);
                String userId = loginUserId();
                if (userId != null) {
                    strictInsertFill(metaObject, "creator", String.class, userId);
                    strictInsertFill(metaObject, "updater", String.class, userId);
                }
            }

            @Override
            public void updateFill(MetaObject metaObject) {
                // Unlike the insert fill, setFieldValByName overwrites, so every update refreshes
                // updateTime even when the entity carries an older value.
                setFieldValByName("updateTime", LocalDateTime.now(), metaObject);
                String userId = loginUserId();
                if (userId != null) {
                    setFieldValByName("updater", userId, metaObject);
                }
            }
        };
    }

    private static String loginUserId() {
        Long id = SecurityFrameworkUtils.getLoginUserId();
        // The numeric id is stored as a string in the creator and updater columns.
        return id == null ? null : id.toString();
    }
}
