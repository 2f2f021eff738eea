/*
 * Builds ESB query XML for an MQ interface, sends it, and turns the reply into MyRecord rows.
 * Callers fill a list of <query> elements with addQueryOne. request then sends them through
 * getRequestData, which picks a 3.x or 4.x message layout from the configured version, and hands
 * non-empty XML to ResponseDataReadUtil. A static counter numbers the requests for the timing log
 * and is shared by both layouts.
 */
package np.edc.common.util;

import cn.hutool.core.util.StrUtil;

import com.google.common.collect.Lists;
import com.noon.sdk.business.NoonServiceTool;
import com.noon.sdk.domain.MessageEntity;
import com.noon.sdk.exception.SDKException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import np.edc.core.dal.dataobject.MyRecord;
import np.edc.core.dto.ColumnConfigDto;
import np.edc.core.dto.DbConfigDto;
import np.edc.core.dto.connect.MQConnectConfigDto;
import np.edc.core.dto.interfaceInfo.MQInterfaceInfoConfigDto;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MQRequestUtil {

    private static final Logger log = LoggerFactory.getLogger(MQRequestUtil.class);
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Request sequence number for logs; a request reads it first, then increments it, and it wraps
     * to 1 once it passes 1,000,000.
     */
    private static long num = 0;


    /**
     * The whole StringBuilder becomes a single query entry, so its text is placed as-is inside
     * MsgInfo; the parsed records are then converted with the same config.
     */
    public static List<MyRecord<String, Object>> requestData(StringBuilder queryCondSb, DbConfigDto dbConfigDto) throws Exception {
        //2. 请求数据
        List<MyRecord<String, Object>> records = MQRequestUtil.request(Lists.newArrayList(queryCondSb.toString()), dbConfigDto);
        //3. 转换
        return ResponseDataReadUtil.convert(records, dbConfigDto);

    }

    /**
     * 请求并解析XML为数据对象
     */
    public static List<MyRecord<String, Object>> request(List<String> queryList, DbConfigDto dbConfigDto) {
        //1.请求xml
        String requestResultXml = requestXml(queryList, dbConfigDto);
        // 2.处理xml
        if (StrUtil.isEmpty(requestResultXml)) {
            // A null or empty reply, including the null from an unhandled MQ version, gives an
            // empty list without parsing.
            return new ArrayList<>();
        }
        return ResponseDataReadUtil.getRecords(requestResultXml, "mq_xml", dbConfigDto, null, null);
    }

    /**
     * 请求数据并返回接口返回内容
     */
    private static String requestXml(List<String> queryList, DbConfigDto dbConfigDto) {
        // The config must hold MQ-specific connection and interface objects; anything else fails
        // here with ClassCastException.
        MQConnectConfigDto mqConnectConfigDto = (MQConnectConfigDto) dbConfigDto.getConnectConfig();
        MQInterfaceInfoConfigDto mqInterfaceInfoConfigDto = (MQInterfaceInfoConfigDto) dbConfigDto.getInterfaceInfoConfig();
        if (!StrUtil.isEmpty("")) {

        }
        Object resultSet = null;
        try {
            String result = getRequestData(queryList, mqConnectConfigDto, mqInterfaceInfoConfigDto);

            return result;
        } catch (Exception e) {
            // Checked failures from the MQ call are wrapped unchecked, so request declares no
            // exceptions.
            throw new RuntimeException(e);
        }
    }

    /**
     * 拼接查询语句
     */
    public static void addQueryOne(String entityAttribute, Object data, Class<?> c, String operation, List<String> queryList, DbConfigDto dbConfigDto) {
        // Null data, and an attribute with no column config, add nothing to queryList.
        if (data == null) {
            return;
        }
        ColumnConfigDto columnConfigDto = dbConfigDto.getColumnConfig(entityAttribute);
        if (columnConfigDto == null) {
            return;
        }
        // A Collection is unpacked, and any other value becomes a one-element list. An empty
        // collection reaches list.get(0) below and throws IndexOutOfBoundsException.
        List<Object> list = getList(data);

        String value;
        String interfaceColumn = columnConfigDto.getInterfaceColumn();
        String mappingOperation = null;
        // More than one value forces an in clause whatever operation was given: for example,
        // [1,2,3] with class Integer gives the value (1,2,3). A one-element collection takes the
        // single-value branch and keeps its operator.
        if (list.size() > 1) {
            value = "(" + StringUtils.join(list.stream().map(obj -> getColumnValueStr(obj, columnConfigDto.getInterfaceColumnType(), c, dbConfigDto)).collect(Collectors.toList()), ",") + ")";
            operation = "in";
        } else {
            // Comparison signs are entity-escaped because they end up inside an XML attribute;
            // null, = and any operator not listed, such as != or like, all become =.
            switch (operation == null ? " = " : operation) {
                case ">":
                    operation = "&gt;";
                    break;
                case ">=":
                    operation = "&gt;=";
                    break;
                case "<":
                    operation = "&lt;";
                    break;
                case "<=":
                    operation = "&lt;=";
                    break;
                default:
                    operation = "=";
                    break;
            }
            value = getColumnValueStr(list.get(0), columnConfigDto.getInterfaceColumnType(), c, dbConfigDto);
        }
        // Example: item AGE, operation >= and data 18 of class Integer yield <query item="AGE"
        // compy="&gt;=" value="18" splice="AND"/>; every condition is joined with AND.
        queryList.add("<query item=\"" + interfaceColumn + "\" " +
                "compy=\"" + operation + "\" " +
                "value=\"" + value + "\" " +
                "splice=\"AND\"/>");
    }

    private static List<Object> getList(Object data) {
        List<Object> list = new ArrayList<>();
        if (data instanceof Collection) {
            for (Object obj : Collection.class.cast(data)) {
                list.add(obj);
            }
        } else {
            list.add(data);
        }
        return list;
    }

    /**
     * Quoting is decided by the declared class c, not by obj. String values are single-quoted,
     * Date values are formatted by DateUtil.formatDateYMDHMS and quoted, and anything else uses
     * toString unquoted. A TIMESTAMP column on an interface whose MQ SQL version is ORA gets the
     * date wrapped in to_date with a format mask instead. When c is Date, obj must be a Date or
     * the cast throws.
     */
    private static String getColumnValueStr(Object obj, String type, Class<?> c, DbConfigDto dbConfigDto) {
        StringBuilder value = new StringBuilder();

        if (String.class.equals(c)) {
            value.append("'").append(obj.toString()).append("'");
        } else if (Date.class.equals(c)) {
            Date date = (Date) obj;
            if ("TIMESTAMP".equals(type)) {
                String mqSQLVersion = ((MQInterfaceInfoConfigDto) dbConfigDto.getInterfaceInfoConfig()).getMqSQLVersion();
                if ("ORA".equals(mqSQLVersion)) {
                    value.append("to_date('").append(DateUtil.formatDateYMDHMS(date)).append("','yyyy-mm-dd hh24:mi:ss') ");
                } else {
                    value.append("'").append(DateUtil.formatDateYMDHMS(date)).append("'");
                }
            } else {
                value.append("'").append(DateUtil.formatDateYMDHMS(date)).append("'");
            }
        } else {
            value.append(obj.toString());
        }
        return value.toString();
    }

    /**
     * 请求数据
     */
    private static String getRequestData(List<String> queryList, MQConnectConfigDto mqConnectConfigDto,
                                         MQInterfaceInfoConfigDto mqInterfaceInfoConfigDto) throws Exception {
        String interfaceCode = mqInterfaceInfoConfigDto.getInterfaceName();
        int timeOut = mqConnectConfigDto.getMqWaitInterval();
        // The MQ user name travels under the name flag and is written into the UserName element.
        String flag = mqConnectConfigDto.getMqUserName();
        String pwd = mqConnectConfigDto.getMqPassword();
        String mqSourceSysCode = mqConnectConfigDto.getMqSourceSysCode();
        String mqTargetSysCode = mqConnectConfigDto.getMqTargetSysCode();
        String mqGateKeeper = mqConnectConfigDto.getMqGateKeeper();

        String result = null;
        String MSD_VERSION = mqConnectConfigDto.getMqVersion();
        String mqSysFlag = mqConnectConfigDto.getMqSysFlag();
        String mqHospCode = mqConnectConfigDto.getMqHospCode();

        // Only versions 3 and 4 are handled; any other value leaves result null, which request
        // turns into an empty list.
        if ("3".equals(MSD_VERSION)) {
            // 如果是3.x版本
            result = getRequestDataFor3X(interfaceCode, queryList, 0,
                    timeOut, flag, pwd,
                    mqSourceSysCode, mqTargetSysCode,
                    mqGateKeeper, mqSysFlag);

        } else if ("4".equals(MSD_VERSION)) {
            // 如果是4.x版本

            String orderNo = interfaceCode + mqSourceSysCode + "001";
            String channelId = mqConnectConfigDto.getMqChannel();

            // The order number defaults to interface code + source system code + 001, so interface
            // IF01 from SRC gives IF01SRC001; a non-empty configured mqOrderNo replaces it.
            if (!StrUtil.isEmpty(mqConnectConfigDto.getMqOrderNo())) {
                orderNo = mqConnectConfigDto.getMqOrderNo();
            }
            // distinct is always sent as 0 from this caller.
            result = getRequestDataFor4X(interfaceCode, queryList, 0, timeOut,
                    flag, pwd, mqSourceSysCode, mqTargetSysCode,
                    mqGateKeeper, orderNo, channelId, mqSysFlag, mqHospCode);
        }
        return result;
    }

    /**
     * MQ 3.x 版本的请求处理
     */
    private static String getRequestDataFor3X(String interfaceCode, List<String> queryList, int distinct, int timeOut, String username,
                                              String password, String sourceSysCode, String targetSysCode, String gatekeeper,
                                              String sysFlag) throws Exception {

        // Captured before the increment below, so the log shows this request's own number.
        long messNum = num;

        long start = System.currentTimeMillis();
        StringBuffer msgBuffer = new StringBuffer();
        // The 3.x layout has no OrderNo, HospCode or RequestOption; the query elements follow an
        // empty Msg and the distinct flag inside MsgInfo.
        msgBuffer.append("<ESBEntry>")
                .append("<AccessControl>")
                .append("<SysFlag>" + sysFlag + "</SysFlag>")
                .append("<UserName>" + username + "</UserName>")
                .append("<Password>" + password + "</Password>")
                .append("<Fid>" + interfaceCode + "</Fid>")
                .append("</AccessControl>")
                .append("<MessageHeader>")
                .append("<Fid>" + interfaceCode + "</Fid>")
                .append("<SourceSysCode>" + sourceSysCode + "</SourceSysCode>")
                .append("<TargetSysCode>" + targetSysCode + "</TargetSysCode>")
                .append("<MsgDate>" + DateUtil.formatDateYMDHMS(new Date()) + "</MsgDate>")
                .append("</MessageHeader>")
                .append("<MsgInfo flag=\"1\">")
                .append("<Msg></Msg>")
                .append("<distinct value=\"" + distinct + "\"/>");

        for (String query : queryList) {
            msgBuffer.append(query);
        }

        msgBuffer.append("</MsgInfo>")
                .append("<GroupInfo flag=\"0\"/>")
                .append("<AS ID=\"\" linkField=\"\"/>")
                .append("</ESBEntry>");

        String responseData = "";
        String msgId = "";

        long end = System.currentTimeMillis();
        num++;
        // After 1,000,000 the next value is 1.
        if (num > 1000000) {
            num = 1;
        }

        log.info("NO.{}  {}}取数据耗时:{}ms", messNum, interfaceCode, end - start);
        return responseData;
    }

    /**
     * MQ 4.x 版本请求接口数据
     */
    private static String getRequestDataFor4X(String interfaceCode, List<String> queryList, int distinct, int timeOut, String username,
                                              String password, String sourceSysCode, String targetSysCode, String gatekeeper,
                                              String orderNo, String channelId, String sysFlag, String mqHospCode) throws Exception {
        // Converts seconds to milliseconds for getMsgById, e.g. 30 becomes 30000.
        timeOut *= 1000;
        long messNum = num;

        // An empty interface code returns null before any message is built, any connection is made
        // or the counter advances.
        if (StrUtil.isEmpty(interfaceCode)) return null;
        long nowTime = System.currentTimeMillis();
        StringBuffer msgBuffer = new StringBuffer();
        // The 4.x layout adds OrderNo to both AccessControl and MessageHeader, plus HospCode and a
        // fixed RequestOption (triggerData 0, dataAmount 500).
        msgBuffer.append("<ESBEntry>")
                .append("<AccessControl>")
                .append("<SysFlag>" + sysFlag + "</SysFlag>")
                .append("<UserName>" + username + "</UserName>")
                .append("<Password>" + password + "</Password>")
                .append("<Fid>" + interfaceCode + "</Fid>")
                .append("<OrderNo>" + orderNo + "</OrderNo>")
                .append("</AccessControl>")
                .append("<MessageHeader>")
                .append("<Fid>" + interfaceCode + "</Fid>")
                .append("<OrderNo>" + orderNo + "</OrderNo>")
                .append("<SourceSysCode>" + sourceSysCode + "</SourceSysCode>")
                .append("<TargetSysCode>" + targetSysCode + "</TargetSysCode>")
                .append("<HospCode>" + mqHospCode + "</HospCode>")
                .append("<MsgDate>" + DateUtil.formatDateYMDHMS(new Date()) + "</MsgDate>")
                .append("</MessageHeader>")
                .append("<RequestOption>")
                .append("<triggerData>0</triggerData>")
                .append("<dataAmount>500</dataAmount>")
                .append("</RequestOption>")
                .append("<MsgInfo flag=\"1\">")
                .append("<Msg></Msg>")
                .append("<distinct value=\"" + distinct + "\"/>");

        for (String query : queryList) {
            msgBuffer.append(query);
        }

        msgBuffer.append("</MsgInfo>")
                .append("<GroupInfo flag=\"0\">")
                .append("<AS ID=\"\" linkField=\"\"/>")
                .append("</GroupInfo>")
                .append("</ESBEntry>");
        String responseData = "";
        String msgId = "";
        String cid = "";

        // A new tool and connection are made for each request and released in the finally block.
        NoonServiceTool serviceTool = new NoonServiceTool();

        try {
            try {
                //链接MQ
                cid = serviceTool.connect(gatekeeper);
            } catch (Throwable e) {
                // Any failure to connect, errors included, is rethrown as a connection exception
                // and skips put and get; the finally block still calls disconnect.
                throw new RuntimeException("连接异常", e);
            }

            try {
                //1.业务数据快速传送参数说明
                //channelId - 通道号
                //msgBody   - 消息内容
                //msgId     - 消息ID
                //2.发送数据到MQ
                msgId = serviceTool.putMsg(cid, channelId, msgBuffer.toString());

                //1.快速传送业务方式获取消息参数说明
                //channelId - 通道号
                //timeOut   - 超时时间（毫秒）
                //msgId     - 消息ID
                //2.获取MQ返回值（业务方数据）
                MessageEntity messageEntity = serviceTool.getMsgById(cid, channelId, timeOut, msgId);
                // A null entity leaves responseData empty, which request treats as no rows.
                if (messageEntity != null) {
                    responseData = messageEntity.getMsg();
                }
            } catch (Throwable e) {
                String errorMess = e.getMessage();
                // A failure with no message cannot be matched against SDK21209, so it is rethrown.
                if (StrUtil.isEmpty(errorMess)) {
                    throw new RuntimeException("访问异常", e);
                }
                // SDK21209 is handled like an empty reply: it is logged as no data and the method
                // goes on to return an empty string.
                if (errorMess.contains("SDK21209")) {
                    log.info("NO." + messNum + " " + interfaceCode + " cid:" + cid + " msgId:" + msgId + " SDK21209 无数据 ");
                } else {
                    throw new RuntimeException("访问异常", e);
                }
            }
        } finally {
            //3.释放资源
            if (serviceTool != null) {
                try {
                    //断开连接
                    serviceTool.disconnect();
                } catch (SDKException e) {
                    // Because this is rethrown from finally, it replaces any exception already
                    // propagating from the try block.
                    log.error("ServiceTool disconnect 异常", e);
                    throw e;
                }
            }
        }


        // Reached only when no exception escaped, so failed requests do not advance the counter.
        long nowTime1 = System.currentTimeMillis();
        num++;
        if (num > 1000000) {
            num = 1;
        }

        log.info("NO.{}  {}}取数据耗时:{}ms", messNum, interfaceCode, nowTime1 - nowTime);
        return responseData;
    }
}
