/*
 * Maps each pairing of connection type and interface type to the CollectAdapter bean that collects
 * HIS admission data, and ThirdMethodEnum scans these constants for the pair named in the current
 * configuration. Each adapter is fetched from the Spring context by bean name while the enum
 * initializes, so the class should be touched only after those beans exist.
 */
package np.edc.collect.service.third.invoke;

import cn.hutool.extra.spring.SpringUtil;

import np.edc.collect.service.third.CollectAdapter;

/**
 * 数据连接/接口类型 与 HIS收治对接信息服务类 映射关系
 */
public enum CollectAdapterEnum {

    /**
     * database view
     */
    DB_VIEW("db", "view", "视图", (CollectAdapter) SpringUtil.getBean("dbViewCollectAdapterImpl")),
    /**
     * database proc
     */
    DB_PROC("db", "proc", "存储过程", (CollectAdapter) SpringUtil.getBean("dbProcCollectAdapterImpl")),
    /**
     * webservice
     */
    WS("ws", "ws", "WebService 接口", (CollectAdapter) SpringUtil.getBean("webServiceCollectAdapterImpl")),
    /**
     * restful
     */
    REST("rest", "rest", "Restful 接口", (CollectAdapter) SpringUtil.getBean("restCollectAdapterImpl")),
    /**
     * 公司 自定义
     */
    MQ("mq", "mq", "公司 MQ", (CollectAdapter) SpringUtil.getBean("mqCollectAdapterImpl")),
    ;

    /**
     * connType and interType together form the lookup key and are matched with exact,
     * case-sensitive equals; only the two database constants share a connType, and interType tells
     * them apart.
     */
    private String connType;
    private String interType;
    private String desc;
    private CollectAdapter collectAdapter;

    CollectAdapterEnum(final String connType, final String interType, final String desc, final CollectAdapter collectAdapter) {
        this.connType = connType;
        this.interType = interType;
        this.desc = desc;
        this.collectAdapter = collectAdapter;
    }

    public String getConnType() {
        return connType;
    }

    public String getInterType() {
        return interType;
    }

    public String getDesc() {
        return desc;
    }

    public CollectAdapter getCollectAdapter() {
        return collectAdapter;
    }
}
