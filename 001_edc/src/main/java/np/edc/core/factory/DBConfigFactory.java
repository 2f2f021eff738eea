/*
 * Builds database connection-pool settings for view and stored-procedure interfaces from a
 * connection's detail list, plus a bare interface DTO holding only name and type. Values come
 * through the inherited helpers, so absent numbers read as 0 and absent flags as false. Optional
 * pool settings are applied only when present or positive, so the DTO keeps its own defaults
 * otherwise. The password is decoded when possible, and the database type is derived from the URL.
 */
package np.edc.core.factory;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import np.edc.collect.container.InfoSynConfig;
import np.edc.collect.dal.dataobject.conf.ConnModeConf;
import np.edc.common.util.CodeUtil;
import np.edc.core.dto.connect.ConnectConfigDto;
import np.edc.core.dto.connect.DBConnectConfigDto;
import np.edc.core.dto.interfaceInfo.InterfaceInfoConfigDto;
import np.edc.core.enums.Constant;
import np.edc.core.enums.InfoSynDetailConstant;

import org.apache.commons.lang3.StringUtils;

/**
 * 视图、存储过程方式 连接、接口信息配置
 */
public class DBConfigFactory extends ConfigFactory{
    @Override
    public ConnectConfigDto createConnectConfig(ConnModeConf connectConfig) {
        // Every setter below reads from the same detail list, with keys matched exactly against
        // the InfoSynDetailConstant values.
        DBConnectConfigDto connModeConfg = new DBConnectConfigDto();

        connModeConfg.setId(connectConfig.getId());
        connModeConfg.setConnectionType(connectConfig.getConnectionType());
        // 设置连接名称
        connModeConfg.setAlias(getString(connectConfig.getDetails(), InfoSynDetailConstant.connection_db_alias));
        // 设置连接url
        connModeConfg.setUrl(getString(connectConfig.getDetails(), InfoSynDetailConstant.connection_db_url));
        // 设置用户名
        connModeConfg.setUserName(getString(connectConfig.getDetails(), InfoSynDetailConstant.connection_db_username));
        // 设置引用驱动
        connModeConfg.setDriverClass(getString(connectConfig.getDetails(), InfoSynDetailConstant.connection_db_driverClassName));
        // 设置初始化大小
        connModeConfg.setInitialSize(getInt(connectConfig.getDetails(), InfoSynDetailConstant.connection_db_initialSize));
        // 设置最大连接大小
        connModeConfg.setMaxActive(getInt(connectConfig.getDetails(), InfoSynDetailConstant.connection_db_maxActive));
        // 设置最大等待时间
        connModeConfg.setMaxWait(getInt(connectConfig.getDetails(), InfoSynDetailConstant.connection_db_maxWait));
        // 设置检查连接是否有效
        connModeConfg.setValidationQuery(getString(connectConfig.getDetails(), InfoSynDetailConstant.connection_db_validationQuery));
        // 设置试图borrow获取连接
        connModeConfg.setTestOnBorrow(getBoolean(connectConfig.getDetails(), InfoSynDetailConstant.connection_db_testOnBorrow));
        // 设置试图return释放连接
        connModeConfg.setTestOnReturn(getBoolean(connectConfig.getDetails(), InfoSynDetailConstant.connection_db_testOnReturn));
        // testWhileIdle and the eviction interval are set unconditionally, so a missing entry
        // gives false and 0 rather than a pool default.
        connModeConfg.setTestWhileIdle(getBoolean(connectConfig.getDetails(), InfoSynDetailConstant.connection_db_testWhileIdle));
        connModeConfg.setTimeBetweenEvictionRunsMillis(getInt(connectConfig.getDetails(),
                InfoSynDetailConstant.connection_db_timeBetweenEvictionRunsMillis));
        /**
         * stat：statFilter；log4j：dbcp log4j日志；wall：wallFilter
         */
        connModeConfg.setFilters(getString(connectConfig.getDetails(), InfoSynDetailConstant.connection_db_filters));
        // 设置密码
        String orginPwd = getString(connectConfig.getDetails(), InfoSynDetailConstant.connection_db_password);
        // The raw value is stored first so that, if decoding throws any of the caught crypto
        // exceptions, the connection keeps the undecoded password instead of none.
        connModeConfg.setPassword(orginPwd);
        try {
            // On success the decoded text replaces the raw value; each failure is only printed and
            // does not stop the method.
            connModeConfg.setPassword(CodeUtil.decode(orginPwd));
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }

        // 回收被泄露了的连接 原理就是跟踪连接再多少时间后没有关闭，
        // 如果没有关闭则认为是被泄露的连接，然后就关闭它
        if (StringUtils.isNotEmpty(getString(connectConfig.getDetails(), InfoSynDetailConstant.connection_db_removeAbandoned))){
            // Set only when the entry exists with a non-empty value, so an absent key does not
            // override the DTO default with false.
            connModeConfg.setRemoveAbandoned(
                    getBoolean(connectConfig.getDetails(), InfoSynDetailConstant.connection_db_removeAbandoned));
        }
        int removeTimeOut = getInt(connectConfig.getDetails(), InfoSynDetailConstant.connection_db_removeAbandonedTimeout);
        // Missing, unparsable or non-positive timeouts read as 0 or less and are skipped, leaving
        // the DTO value untouched.
        if (removeTimeOut > 0){
            connModeConfg.setRemoveAbandonedTimeout(removeTimeOut);
        }
        if (StringUtils.isNotEmpty(getString(connectConfig.getDetails(), InfoSynDetailConstant.connection_db_logAbandoned))){
            // logAbandoned is stored as the DTO's removeLog flag, under the same presence check as
            // removeAbandoned.
            connModeConfg.setRemoveLog(getBoolean(connectConfig.getDetails(), InfoSynDetailConstant.connection_db_logAbandoned));
        }
        // 开启池的Statement是否prepared
        connModeConfg.setPoolPreparedStatements(getBoolean(connectConfig.getDetails()
                , InfoSynDetailConstant.connection_db_poolPreparedStatements));
        // statementCache每个da链接未处理的statement个数
        connModeConfg.setMaxPoolPreparedStatementPerConnectionSize(
                getInt(connectConfig.getDetails(), InfoSynDetailConstant.connection_db_maxPoolPreparedStatementPerConnectionSize));
        // 发生可恢复错误时重试连接的时间间隔
        int influece = getInt(connectConfig.getDetails()
                , InfoSynDetailConstant.connection_db_timeBetweenConnectErrorMillis);
        // Same rule as the abandoned timeout: only positive intervals are applied.
        if (influece > 0){
            connModeConfg.setTimeBetweenConnectErrorMillis(influece);
        }

        String connectionStr = connModeConfg.getUrl();
        if (StringUtils.isNotEmpty(connectionStr)) {
            // Oracle is tested first, so a URL containing both type strings is treated as Oracle.
            if (connectionStr.contains(Constant.DB_TYPE_ORACLE)) {
                connModeConfg.setDbType(Constant.DB_TYPE_ORACLE);
            } else if (connectionStr.contains(Constant.DB_TYPE_SQL_SERVER)) {
                connModeConfg.setDbType(Constant.DB_TYPE_SQL_SERVER);
            }else {
                // Any URL matching neither type, and an empty or missing URL below, falls back to
                // Oracle.
                connModeConfg.setDbType(Constant.DB_TYPE_ORACLE);
            }
        } else {
            connModeConfg.setDbType(Constant.DB_TYPE_ORACLE);
        }

        return connModeConfg;
    }

    /**
     * Only the name and type from the base config are copied; the base detail list is not read for
     * these interfaces.
     */
    @Override
    public InterfaceInfoConfigDto createInterfaceInfoConfig(InfoSynConfig isc) {
        // 接口名称
        InterfaceInfoConfigDto interInfoConfg = new InterfaceInfoConfigDto();
        interInfoConfg.setInterfaceName(isc.getBaseConf().getInterfaceName());
        interInfoConfg.setInterfaceType(isc.getBaseConf().getInterfaceType());

        return interInfoConfg;
    }


}
