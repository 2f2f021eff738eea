/*
 * MyBatis plugin that AES-encrypts String fields marked with CryptoField on the way into the
 * database and decrypts them on the way out. intercept encrypts the parameter object of an insert
 * or update in place, lets the statement run, then decrypts that same object so the caller keeps
 * plaintext. For queries it decrypts each returned row after the statement runs. The only shared
 * state is the key, set once through setProperties and passed to AesUtils in both directions.
 */
package np.wx.common.inteceptor;

import java.lang.reflect.Field;
import java.sql.Statement;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Stream;

import np.wx.core.annotation.CryptoField;
import np.wx.core.utils.AesUtils;

import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.executor.statement.StatementHandler;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.SqlCommandType;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Plugin;
import org.apache.ibatis.plugin.Signature;
import org.apache.ibatis.reflection.MetaObject;
import org.apache.ibatis.reflection.SystemMetaObject;
import org.apache.ibatis.session.ResultHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * mybatis数据加密插件
 */
@Intercepts({
        // The query signature sees the mapped result list after JDBC runs; the Executor update
        // signature is the path MyBatis uses for insert, update and delete alike.
        @Signature(type = StatementHandler.class, method = "query", args = {Statement.class, ResultHandler.class}),
        @Signature(type = Executor.class, method = "update", args = {MappedStatement.class, Object.class})
})
public class CryptoFieldInterceptor implements Interceptor {

    private static final Logger log = LoggerFactory.getLogger(CryptoFieldInterceptor.class);

    /**
     * 数据加密密钥
     */
    private String cryptoSecretKey;


    /**
     * 加密字段
     *
     * @param object
     * @throws IllegalAccessException
     */
    private void encrypt(Object object) throws IllegalAccessException {
        if (object != null) {
            // getDeclaredFields lists only the object's own class, so annotated fields inherited
            // from a superclass are not encrypted.
            for (Field field : object.getClass().getDeclaredFields()) {
                CryptoField cryptoField = field.getAnnotation(CryptoField.class);
                // 添加需要加密字段的注解
                if (cryptoField != null) {
                    // 把私有属性 变成共有属性
                    field.setAccessible(true);
                    // Null values are left as null rather than encrypted.
                    if (field.get(object) != null) {
                        // 设置加密数据在 DB
                        field.set(object, AesUtils.encrypt((String) field.get(object), this.cryptoSecretKey));
                    }
                }
            }
        }
    }

    /**
     * 解密字段
     *
     * @param metaObject
     */
    @SuppressWarnings("all")
    private void decrypt(MetaObject metaObject, Field field) {
        String fieldName = field.getName();
        Object fieldValue = metaObject.getValue(fieldName);
        // The type comes from the MetaObject getter; only String values are decrypted, and all
        // other types are left unchanged.
        Class<?> fieldType = metaObject.getGetterType(fieldName);
        //TODO 其他类型的解密  目前支持字符串类型解密
        if (String.class == fieldType && fieldValue != null) {
            CryptoField cryptoField = field.getAnnotation(CryptoField.class);
            if (cryptoField == null) {
                return;
            }
            metaObject.setValue(fieldName, AesUtils.decrypt((String) fieldValue, this.cryptoSecretKey));
        }
    }

    @Override
    @SuppressWarnings("all")
    public Object intercept(Invocation invocation) throws Throwable {
        Object target = invocation.getTarget();
        // Holds the parameter object that was encrypted in place, so the finally block can turn it
        // back to plaintext; null means there is nothing to restore.
        Object encrypted = null;
        // 新增加密处理
        if (target instanceof Executor) {
            MappedStatement mappedStatement = (MappedStatement) invocation.getArgs()[0];
            SqlCommandType sqlCommandType = mappedStatement.getSqlCommandType();
            Object[] args = invocation.getArgs();
            // An INSERT encrypts the whole parameter object. An UPDATE encrypts only the "et"
            // entry of a Map parameter, so an update whose parameter is not a Map is sent
            // unencrypted.
            if (sqlCommandType == SqlCommandType.INSERT) {
                encrypted = args[1];
                this.encrypt(args[1]);
            } else if (sqlCommandType == SqlCommandType.UPDATE) {
                Object obj = args[1];
                if (obj instanceof Map) {
                    Object et = ((Map) obj).get("et");
                    encrypted = et;
                    this.encrypt(et);
                }
            }
        }
        Object result;
        // Restoring in finally keeps the caller's entity in plaintext even when the statement
        // throws.
        try {
            result = invocation.proceed();
        } finally {
            // 还原实体中的明文数据
            if (encrypted != null) {
                // Decrypts through MetaObject the same annotated fields that encrypt changed
                // before proceed.
                MetaObject encryptedMeta = SystemMetaObject.forObject(encrypted);
                Stream.of(encrypted.getClass().getDeclaredFields())
                        .filter(field -> field.isAnnotationPresent(CryptoField.class))
                        .forEach(field -> decrypt(encryptedMeta, field));
            }
        }
        // 对查询数据解密处理
        if (target instanceof StatementHandler) {
            // Only List results are decrypted. Each non-null element has its own declared
            // annotated fields decrypted in place; for a List<String>, no fields carry the
            // annotation, so nothing changes.
            if (result instanceof List) {
                List<?> resultList = (List<?>) result;
                if (resultList.size() >= 1) {
                    for (Object obj : resultList) {
                        // List<String> resultList 可以作为参数进行返回
                        if (obj == null) {
                            continue;
                        }
                        Class<?> clazz = obj.getClass();
                        MetaObject metaObject = SystemMetaObject.forObject(obj);
                        Stream.of(clazz.getDeclaredFields())
                                .filter(field -> field.isAnnotationPresent(CryptoField.class))
                                .forEach(field -> decrypt(metaObject, field));
                    }
                }
            }
        }
        return result;
    }

    @Override
    public Object plugin(Object target) {
        return Plugin.wrap(target, this);
    }

    @Override
    public void setProperties(Properties properties) {
        // getProperty returns null when the cryptoSecretKey property is absent, and that null is
        // then passed to every AesUtils call.
        this.cryptoSecretKey = properties.getProperty("cryptoSecretKey");
    }
}
