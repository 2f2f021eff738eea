package np.edc.core.enums;

public interface Constant
{
    int VALID_LANGUAGE_CODE_LENGTH = 2;
    /**
     * 数据源主键，固定为primary
     */
    String DATA_SOURCE_PRIMARY_KEY = "primary";
    /**
     * 连接方式 数据库连接
     */
    String CONNECT_MODE_DB = "db";
    /**
     * 连接方式 ws
     */
    String CONNECT_MODE_WS = "ws";
    /**
     * 连接方式 mq
     */
    String CONNECT_MODE_MQ = "mq";
    /**
     * 连接方式 rest
     */
    String CONNECT_MODE_REST = "rest";
    /**
     * 视图 接口类型
     */
    String INTERFACE_TYPE_VIEW = "view";
    /**
     * 存储过程 接口类型
     */
    String INTERFACE_TYPE_PROC = "proc";
    /**
     * ws 接口类型
     */
    String INTERFACE_TYPE_WS = "ws";
    /**
     * mq 接口类型
     */
    String INTERFACE_TYPE_MQ = "mq";
    /**
     * rest 接口类型
     */
    String INTERFACE_TYPE_REST = "rest";
    /**
     * pojo 接口类型
     */
    String INTERFACE_TYPE_POJO = "pojo";
    /**
     * oracle数据库
     */
    String DB_TYPE_ORACLE = "oracle";
    /**
     * mssql数据库
     */
    String DB_TYPE_SQL_SERVER = "sqlserver";

    /**
     * rest协议 响应数据格式 json格式
     */
    String RESPONSE_DATA_FORMAT_JSON = "json";
    /**
     * rest协议 响应数据格式 xml格式
     */
    String RESPONSE_DATA_FORMAT_XML = "xml";
    /**
     * mq协议 响应数据格式 mq的xml报文
     */
    String RESPONSE_DATA_FORMAT_MQ_XML = "mq_xml";
}
