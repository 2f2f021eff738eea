/*
 * Defines the string keys that the configuration factories look up in stored key/value detail
 * lists, matched against each entry's confKey, to fill connection and interface DTOs. The
 * connection_ groups cover database pool, MQ, web service and REST connection settings, the
 * interface_ groups cover per-interface protocol settings, and the param_ group holds interface
 * codes. Values are read through the ConfigFactory helpers, so a key only takes effect when an
 * entry with exactly this spelling and a non-empty value exists.
 */
package np.edc.core.enums;

/**
 * Fields declared in an interface are implicitly public static final, so these are compile-time
 * constants shared by every implementer or importer.
 */
public interface InfoSynDetailConstant
{
    String connection_db_alias = "alias";
    String connection_db_driverClassName = "driverClassName";
    /**
     * The URL read under this key also decides the database type in DBConfigFactory, by substring
     * match against the known database type constants.
     */
    String connection_db_url = "url";
    String connection_db_username = "username";
    /**
     * DBConfigFactory stores the value read under this key as given, then replaces it with the
     * CodeUtil.decode result when decoding throws none of the caught crypto exceptions.
     */
    String connection_db_password = "password";
    String connection_db_filters = "filters";
    /**
     * Numeric keys such as this one are parsed with getInt, so a missing, empty or non-numeric
     * value becomes 0.
     */
    String connection_db_maxActive = "maxActive";
    String connection_db_initialSize = "initialSize";
    String connection_db_maxWait = "maxWait";
    String connection_db_timeBetweenEvictionRunsMillis = "timeBetweenEvictionRunsMillis";
    String connection_db_minEvictableIdleTimeMillis = "minEvictableIdleTimeMillis";
    String connection_db_validationQuery = "validationQuery";
    /**
     * Boolean keys such as these read as true only for the exact lower-case text "true".
     */
    String connection_db_testWhileIdle = "testWhileIdle";
    String connection_db_testOnBorrow = "testOnBorrow";
    String connection_db_testOnReturn = "testOnReturn";
    String connection_db_poolPreparedStatements = "poolPreparedStatements";
    String connection_db_maxPoolPreparedStatementPerConnectionSize = "maxPoolPreparedStatementPerConnectionSize";
    /**
     * Applied only when an entry with a non-empty value exists, so leaving it out keeps the DTO's
     * own default instead of forcing false.
     */
    String connection_db_removeAbandoned = "removeAbandoned";
    /**
     * Used only when it parses to a number above 0; 0, negatives or bad text leave the timeout
     * unset.
     */
    String connection_db_removeAbandonedTimeout = "removeAbandonedTimeout";
    /**
     * Read as a boolean but stored through setRemoveLog on the database DTO.
     */
    String connection_db_logAbandoned = "logAbandoned";
    String connection_db_timeBetweenConnectErrorMillis = "timeBetweenConnectErrorMillis";

    /**
     * MQConfigFactory reads the wait interval through getInt, so a missing value becomes 0; the
     * other MQ keys it reads are kept as strings.
     */
    String connection_mq_mqGateKeeper = "mqGateKeeper";
    String connection_mq_mqVersion = "mqVersion";
    String connection_mq_mqWaitInterval = "mqWaitInterval";
    String connection_mq_mqSysFlag = "mqSysFlag";
    String connection_mq_mqUserName = "mqUserName";
    String connection_mq_mqPassword = "mqPassword";
    String connection_mq_mqSourceSysCode = "mqSourceSysCode";
    String connection_mq_mqTargetSysCode = "mqTargetSysCode";

    String connection_ws_webServiceAddress = "webServiceAddress";
    String connection_ws_webServiceConnectionTimeout = "webServiceConnectionTimeout";
    String connection_ws_webServiceReadTimeout = "webServiceReadTimeout";

    /**
     * The two REST timeouts are set on the DTO only when they parse to a value above 0.
     */
    String connection_rest_restUrl = "restUrl";
    String connection_rest_restConnectionTimeout = "restConnectionTimeout";
    String connection_rest_restReadTimeout = "restReadTimeout";

    /*------------------mq协议配置-------------------*/

    /**
     * mq协议 xml父根节点
     */
    String interface_mq_mqCoatNodeXPath = "mqCoatNodeXPath";
    /**
     * mq协议 xml请求数据节点
     */
    String interface_mq_mqDataNodesXPath = "mqDataNodesXPath";
    /**
     * mq协议 sqlVersion
     */
    String interface_mq_mqSQLVersion = "mqSQLVersion";
    /**
     * mq协议 OrderNo
     */
    String interface_mq_mqOrderNo = "mqOrderNo";
    /**
     * mq协议 Channel
     */
    String interface_mq_mqChannel = "mqChannel";

    /*------------------ws方式配置-------------------*/
    /**
     * webservice协议 请求数据节点
     */
    String interface_ws_webServiceDataNodes = "webServiceDataNodes";
    /**
     * webservice协议 根节点
     */
    String interface_ws_webServiceRootNodes = "webServiceRootNodes";
    /**
     * webservice协议 访问方式
     */
    String interface_ws_webServiceAccessType = "webServiceAccessType";
    /**
     * 数据是否在属性中
     */
    String interface_ws_webServiceXmlDataIsValueInAttr = "webServiceXmlDataIsValueInAttr";
    /**
     * webservice协议 设置返回结果格式
     */
    String interface_ws_webServiceResponseDataFormat = "webServiceResponseDataFormat";

    /*------------------rest方式配置-------------------*/
    /**
     * rest协议 请求方式
     */
    String interface_rest_restRequestMethod = "restRequestMethod";
    /**
     * rest协议 https忽略ssl证书
     */
    String interface_rest_restHttpsIgnoreSsl = "restHttpsIgnoreSsl";
    /**
     * rest协议 consumes
     */
    String interface_rest_restContentType = "restContentType";
    /**
     * rest协议 头信息
     */
    String interface_rest_restMessageHeader = "restMessageHeader";
    /**
     * rest协议 响应数据格式
     */
    String interface_rest_restResponseDataFormat = "restResponseDataFormat";
    /**
     * rest协议 xml请求数据节点
     */
    String interface_rest_restDataNodes = "restDataNodes";
    /**
     * rest协议 JSON格式中放入XML数据节点
     */
    String interface_rest_restDataJsonWithXmlNode = "restDataJsonWithXmlNode";
    /**
     * rest协议 xml格式数据在属性中
     */
    String interface_rest_restXmlDataIsValueInAttr = "restXmlDataIsValueInAttr";

    /**
     * 获取所有供货类型接口
     */
    String param_supplyType_all = "supplytype_all";
    /**
     * 根据患者ID获取报告单信息列表接口
     */
    String param_lisReport_by_pid = "lisreport_by_pid";
    /**
     * 根据lis报告单ID获取检验参考项目接口
     */
    String param_lisReportItem_by_reportId = "lisreportitem_by_reportid";
    /**
     * 根据患者ID获取报告ID及报告名称列表接口
     */
    String param_pacsReport_by_pid = "pacsreport_by_pid";
    /**
     * 获取所有药品目录接口
     */
    String param_drugDict_all = "drugdict_all";
    /**
     * 根据token信息获取用户信息(sso)
     */
    String param_sso_user_by_token = "sso_user_by_token";
    /**
     * 获取所有HIS界面医嘱信息项目接口
     */
    String param_hisOrderDict_all = "hisOrderDict_all";
}
