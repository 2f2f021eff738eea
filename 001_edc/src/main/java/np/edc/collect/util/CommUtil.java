/*
 * Collects helpers used while pulling patient records from external interfaces. They build match
 * keys and uids from PATIENTID, MRN and SERIES under the rules held in InfoSynVar, and turn
 * interface maps into typed MyRecord rows through a "FIELD_TYPE" to node-name mapping. Other
 * helpers repair encodings and dates in those rows and build chunked SQL IN conditions. Instance
 * methods are reached through the eager singleton from getInst, while the split, type, JSON and
 * parameter helpers are static. generateUid and clearNewUUIds share the static set of issued uids,
 * and parseInPatients and parseRs4OutPatient each cache their own mapping copy on first use.
 */
package np.edc.collect.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.nacos.shaded.com.google.common.collect.Maps;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import np.edc.collect.container.InfoSynConfigAll;
import np.edc.collect.container.InfoSynVar;
import np.edc.common.util.DateUtil;
import np.edc.common.util.LogUtil;
import np.edc.core.container.DbConfigContainer;
import np.edc.core.dal.dataobject.MyRecord;
import np.edc.core.dto.ColumnConfigDto;
import np.edc.enums.LogType;
import np.framework.common.util.data.Common;

/**
 * 通用工具类,收纳所有的零碎小散工具方法
 */
public class CommUtil {
    /**
     * Millisecond-precision timestamp pattern; generateUid formats the current time with it to
     * make uids.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
    /**
     * Day-only pattern; daysInterval formats and reparses with it to drop the time of day.
     */
    private static final SimpleDateFormat ymdSsdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Holds every uid handed out by generateUid since the last clearNewUUIds call; it only grows
     * until cleared.
     */
    private static final Set<String> newUUIDs = new HashSet<>();

    private static final String mqDefaultCoatNodeXPath = "ESBEntry/MsgInfo/Msg";
    private static final String mqDefaultDataNodesXPath = "msg/body/row";

    /**
     * Created when the class loads; getInst always returns this one instance.
     */
    private static final CommUtil util = new CommUtil();
    private CommUtil(){}
    public static CommUtil getInst(){
        return util;
    }

    /**
     * 判断字符串是否为null
     * @param str String 非null字符串
     * @return boolean
     */
    public boolean isStrNull(String str) {
        // Whitespace-only strings count as null too, so "  " gives true.
        return str == null || "".equals(str.trim());
    }

    /**
     * 判断List是否为null或者空
     * @param o List List对象
     * @return boolean
     */
    public boolean isListNull(List o){
        return o == null || o.size() <= 0;
    }

    /**
     * 判断HashMap是否为null或者空
     * @param o Hashmap HashMap对象
     * @return boolean
     */
    public boolean isMapNull(Map o){return o == null || o.isEmpty();}

    /**
     * 根据映射规则生成键值
     * @param record 待生成键值的MyRecord对象
     * @return String 键值
     */
    public String generateKey(MyRecord<String, Object> record){
        // Returns "" unless ruleChoose is "1" or "2", and also when mappingRule is outside 0 to 5.
        // A null SERIES becomes "", while PATIENTID and MRN first go through Common.checkNull.
        // Example: if the checked values are "P1" and "M2" and SERIES is 3, rule 0 gives "P1M23"
        // and rule 3 gives "P13".
        String k = "";
        Object patientId = record.get("PATIENTID");
        Object mrn = record.get("MRN");
        Object series = record.get("SERIES");
        if ("2".equals(InfoSynVar.ruleChoose) || "1".equals(InfoSynVar.ruleChoose)) {
            patientId = Common.checkNull(patientId);
            mrn = Common.checkNull(mrn);
            series = null == series ? "" :(series+"");
            if (InfoSynVar.mappingRule == 0) {
                k = patientId + "" + mrn + series;
            }else if(InfoSynVar.mappingRule == 1) {		//门诊号
                k = mrn + "";
            }else if(InfoSynVar.mappingRule == 2) {		//住院号+序号
                k = mrn + "" + series;
            }else if(InfoSynVar.mappingRule == 3) {		//病人ID+就诊号
                k = patientId + "" + series;
            }else if(InfoSynVar.mappingRule == 4) {		//病人ID+门诊号
                k = patientId + "" + mrn;
            }else if(InfoSynVar.mappingRule == 5) {		//病人ID
                k = patientId + "";
            }
        }
        return k;
    }

    /**
     * 根据映射规则生成uid
     * @param record 待生成键值的MyRecord对象
     * @return String 键值
     * @throws InterruptedException
     */
    public String generateUid(MyRecord<String, Object> record) throws InterruptedException {
        // Rule "2" yields the current time as a 17-digit millisecond string. If that string was
        // already issued since the last clearNewUUIds, it sleeps 5 ms and retries, so calls within
        // one millisecond still get distinct values. Rule "1" yields "P-" plus the three raw
        // fields, where Java concatenation writes a missing field as "null". Any other rule yields
        // "".
        Object patientId = record.get("PATIENTID");
        Object mrn = record.get("MRN");
        Object series = record.get("SERIES");
        String k = "";
        if ("2".equals(InfoSynVar.ruleChoose)) {
            k = sdf.format(new java.util.Date());
            while (newUUIDs.contains(k)){
                Thread.sleep(5);
                k = sdf.format(new java.util.Date());
            }
            newUUIDs.add(k);
        }else if("1".equals(InfoSynVar.ruleChoose)) {
            k = "P-"+patientId+mrn+series;
        }
        return k;
    }
    
    /**
     * Resets the uniqueness check used by generateUid; without this call the set keeps every uid
     * ever issued.
     */
    public void clearNewUUIds() {
    	newUUIDs.clear();
    }

    /**
     * 根据出生日期计算年龄
     * @param birthday Date 出生日期
     * @return String 年龄 ● 年龄大于10岁,显示"**岁"；
     *                   ● 年龄小于等于10岁且大于1岁,显示"**岁***月"；
     *                   ● 年龄小于等于1岁,显示"***月"；
     *                     月份不足一月,显示"**天"
     * @throws ParseException
     */
    public String countAge(java.util.Date birthday) throws ParseException {
        // A null birthday gives an empty string.
        if (null == birthday) {
            return "";
        }
        java.util.Date now = Calendar.getInstance().getTime();
        // Despite the names, day30 is a 365-day year and day31 a 30-day month, so ages are
        // approximate. Example: 400 days gives year 1, months 35 / 30 = 1 and day 5, shown as
        // "1岁1月"; 20 days gives "20天"; above 10 years only the year count is shown.
        int day30 = 365, day31 = 30;
        int days = daysInterval(birthday, now);
        int year = (days / day30);
        int months = (days % day30) / day31;
        int day = ((days % day30) % day31);
        String age = "";
        if (year > 0) {
            if (year > 10) {
                age = year + "岁";
            } else {
                age = year + "岁" + (months > 0 ? months + "月" : "");
            }
        } else if (months > 0) {
            age = months + "月";
        } else {
            age = day + "天";
        }
        return age;
    }

    /**
     * 按天计算两个日期时间差
     * @param before 时间1 用日期格式
     * @param after 时间2 用日期格式
     * @return 时间差,天为单位
     * @throws ParseException
     */
    public int daysInterval(java.util.Date before, java.util.Date after) throws ParseException {
        // Formatting to yyyy-MM-dd and parsing back moves both values to midnight, so the result
        // counts calendar-day boundaries. For example, 23:00 on one day to 01:00 the next gives 1,
        // not 0. A before value later than after gives a negative count.
        before = ymdSsdf.parse(ymdSsdf.format(before));
        after = ymdSsdf.parse(ymdSsdf.format(after));
        // The millisecond difference divided by 86,400,000 truncates toward zero.
        return Integer.parseInt(String.valueOf((after.getTime() - before.getTime()) / (1000 * 60 * 60 * 24)));
    }

    /**
     * his用的拉丁字符转GBK
     * @param str String 拉丁字符
     * @return String GBK汉字字符串
     * @throws UnsupportedEncodingException
     */
    public String convertASIIToGBK(String str) throws UnsupportedEncodingException {
        // Encodes each char as one ISO-8859-1 byte and decodes those bytes as GBK, so text that
        // was read with the wrong charset becomes Chinese characters again. Input that
        // Common.isEmpty reports as empty gives null rather than an empty string.
        return Common.isEmpty(str)? null: new String(str.getBytes("ISO8859-1"),"GBK");
    }

    /**
     * 特殊处理his记录的编码
     * @param rs List 记录链表
     * @throws UnsupportedEncodingException
     */
    public void specialDealHisRecordEncoding(List<MyRecord<String, Object>> rs) throws UnsupportedEncodingException {
        // Does nothing unless InfoSynVar.isHisAscii is 1, or when the list is null or empty.
        if(InfoSynVar.isHisAscii != 1 || isListNull(rs)){
            return;
        }
        for (MyRecord<String, Object> record : rs) {
            if(isMapNull(record)){
                continue;
            }
            Set<Map.Entry<String, Object>> entrySet = record.entrySet();
            for(Map.Entry<String, Object> entry: entrySet){
                Object value = entry.getValue();
                // Only values whose runtime class is String are converted; numbers, dates and
                // nulls are left as they are.
                if(value == null || !"STRING".equals(value.getClass().getSimpleName().toUpperCase())){
                    continue;
                }
                record.set(entry.getKey(), convertASIIToGBK(value.toString()));
            }
        }
    }

    /**
     * 空字符串处理成null
     * <br/>
     * 待处理的字符串
     * @return String
     */
    public String specialDealStr(String str){
        // Only the exact empty string becomes null; whitespace-only text is returned unchanged.
        return "".equals(str)? null: str;
    }

    /**
     * 特殊处理出院时间
     * @param rs List 记录链表
     */
    public void specialDealOutTime(List<MyRecord<String, Object>> rs){
        if(isListNull(rs)){
            return;
        }
        for (MyRecord<String, Object> record : rs) {
            // The cast requires OUTADMITTIME to be a java.util.Date, such as a Timestamp, or null.
            // Values later than DateUtil.getMaxTime are cleared to null.
            java.util.Date out_date = (java.util.Date) record.get("OUTADMITTIME");
            if(null != out_date && out_date.getTime() > DateUtil.getMaxTime().getTime()){
                record.set("OUTADMITTIME", null);
            }
        }
    }

    /**
     * 使用or语句
     * @param field String 字段名,如左 A.B,右句则为"in (aa,bb,...)"
     * @param value int in最多数据量,最大为1000
     * @param values List<String> 值链表
     * @return String 拼接后的条件语句
     */
    public String switchInSql2Or(String field, int value, List<String> values){
        if(isListNull(values)){
            // A null or empty list yields the always-true " 1=1 " so the surrounding WHERE clause
            // still parses.
            return " 1=1 ";
        }
        int num = 0;
        int size = values.size();
        // value is capped at 1000 per IN group and must be above zero, since it is used as a
        // divisor.
        int inLen = value > 1000 ? 1000 : value;
        StringBuilder inSql = new StringBuilder();
        // Emits size / inLen full groups, each followed by " or ". Example: five values with value
        // 2 give "F in ('a', 'b') or F in ('c', 'd') or " here. The remainder branch then appends
        // "F in ('e')".
        for (int i=0,len = size / inLen; i < len; i++) {
            inSql.append(field + " in (");
            for (int j = 0; j < inLen; j++) {
                // 单引号转义,防止SQL注入
                inSql.append("'" + String.valueOf(values.get(num)).replace("'", "''") + "', ");
                num++;
            }
            // Drops the trailing ", " left by the last value of the group.
            inSql.delete(inSql.toString().length() - 2, inSql.toString().length());
            inSql.append(")") ;
            inSql.append(" or ");
        }
        if (size % inLen != 0) {
            inSql.append(field + " in (");
            for (int i = num; i < size; i++) {
                inSql.append("'" + String.valueOf(values.get(i)).replace("'", "''") + "', ");
            }
            inSql.delete(inSql.toString().length() - 2, inSql.toString().length());
            inSql.append(")") ;
        }else {
            // With no remainder group, this cuts three characters off the dangling " or ", leaving
            // a trailing space.
            inSql.delete(inSql.toString().length() - 3, inSql.toString().length());
        }
        return inSql.toString();
    }

    /**
     * 自动解析Map并打包接口字段<br/>
     * 解析传入的Map对象,然后根据配置将接口数字和对应的表字段名写入到MyRecord对象中去
     * @param data Map 待解析的Map对象
     * @param mapping Map 配置的映射链表,键值为 字段别名_类型,值为以"&"分隔的对应节点名
     * @return MyRecord
     * @throws Exception
     */
    public MyRecord<String, Object> autoPackageWsFields(Map<String, Object> data, Map<String, String> mapping) throws Exception {
        // Mapping keys are "FIELD_TYPE": the text before the first underscore is the column alias
        // and the next part is the type, so an alias must not itself contain "_". An empty mapping
        // yields an empty record.
        MyRecord<String, Object> record = new MyRecord<>();
        if(!mapping.isEmpty()) {
            for (Map.Entry<String, String> m : mapping.entrySet()) {
                String key = m.getKey(), value = m.getValue();
                String fieldName = key.split("_")[0];
                String fieldValueType = key.split("_")[1];
                String nodeNames = value;
                // The literal node name "null" forces the field to null without reading data.
                if ("null".equals(nodeNames)) {
                    record.set(fieldName, null);
                    continue;
                }
                // Several node names joined by "&" are tried in order. A later non-empty node
                // overwrites an earlier one, while an empty node never clears a value already set.
                // Example: "A&B" with A = "1" and B empty keeps "1"; with both set, B wins.
                String[] split = nodeNames.split("&");
                for (String nodeName : split) {
                    String S = data.get(nodeName) == null ? "" : data.get(nodeName).toString();
                    if (Common.isEmpty(S)) {
                        if (record.get(fieldName) != null) {
                            continue;
                        }
                        // For an empty value with nothing set yet, INT fields default to 0 and all
                        // other types to null.
                        if ("INT".equals(fieldValueType)) {
                            record.set(fieldName, 0);
                            continue;
                        } else {
                            record.set(fieldName, null);
                            continue;
                        }
                    }
                    if ("STRING".equals(fieldValueType)) {
                        // Numbers rendered as doubles lose their ".0", so "123.0" is stored as
                        // "123".
                        if (S.endsWith(".0")) {
                            S = S.substring(0, S.length() - 2);
                        }
                        record.set(fieldName, S);
                    } else if ("TIMESTAMP".equals(fieldValueType)) {
                        // Every "T" becomes a space and a "+08:00" offset is removed, turning text
                        // such as "yyyy-MM-ddTHH:mm:ss+08:00" into a shape getLinkDateFormat can
                        // match. A parse failure propagates out of this method.
                        S = (String) S.replaceAll("T", " ").replaceAll("\\+08:00", "").trim();
                        SimpleDateFormat format = DateUtil.getInstance().getLinkDateFormat(S);
                        java.util.Date date = format.parse(S);
                        Timestamp timestamp = new Timestamp(date.getTime());
                        record.set(fieldName, timestamp);
                    } else if ("DOUBLE".equals(fieldValueType)) {
                        // Non-numeric DOUBLE or INT text throws NumberFormatException, which
                        // autoParseProc catches per row.
                        Double dou = Double.valueOf(S);
                        record.set(fieldName, dou);
                    } else if ("INT".equals(fieldValueType)) {
                        record.set(fieldName, Integer.parseInt(S));
                    }
                }
            }
        }
        return record;
    }

    /**
     * 记录异常日志
     * @param e Exception 异常
     * @param record Object 异常发生的记录
     * @param operation String 操作类型
     * @param column String 表名(目标表)
     * @param id String 记录id
     */
    public void saveExceptionInfo(Exception e, Object record, String operation, String column, String id) {
        // Builds a log row with a fresh UUID, the table and operation names upper-cased (so both
        // must be non-null), the failing record as JSON and the current time.
        MyRecord log = new MyRecord();
        String _id = Common.getVersion4UUID();
        log.put("ID", _id);
        log.put("TABLE_NAME", column.toUpperCase());						//表名
        log.put("OPERATION", operation.toUpperCase());            		//操作
        log.put("RECORD", JSON.toJSONString(record));					//处理结果记录
        log.put("RECEIVE_TIME", new Timestamp(new java.util.Date().getTime()));

        StringWriter sw = new StringWriter();
        // The full stack trace is appended after the JSON and sent as one SYS_ERROR message
        // through LogUtil.
        e.printStackTrace(new PrintWriter(sw));
        LogUtil.getInst().sendMess(this, LogType.SYS_ERROR,
                JSON.toJSONString(log) + "\r\n" + sw.toString());
    }

    /**
     * 自动解析Map列表并打包接口字段<br/>
     * 解析传入的Map链表对象,然后根据配置将接口数字和对应的表字段名写入到MyRecord对象并返回返回,返回列表
     * @param datas List 待解析的Map链表对象
     * @param alias 映射字段别名_类型 字段类型 类型转换配置,键值为 字段别名_类型,值为为各字段名对应的节点名
     * @return List<MyRecord<String, Object>>
     * @throws Exception
     */
    public List<MyRecord<String, Object>> autoParseProc(List<Map<String, Object>> datas,
                                                        Map<String, String> alias) throws Exception {
        // Null or empty input gives a new empty list rather than null.
        if(isListNull(datas)){
            return new ArrayList<>();
        }
        List<MyRecord<String, Object>> records = new ArrayList<>();
        for (Map data : datas) {
            if(isMapNull(data)){
                continue;
            }
            try {
                // A row that fails to convert is logged through saveExceptionInfo under
                // "ParseProc" and "inpatients" and then dropped, so the result can be shorter than
                // the input.
                records.add(autoPackageWsFields(data, alias));
            }catch (Exception exception) {
                saveExceptionInfo(exception, data, "ParseProc", "inpatients", "");
            }
        }
        return records;
    }

    /**
     * Copies of DbConfigContainer.interTypeFieldMapping, made on first use by parseInPatients and
     * parseRs4OutPatient. Later changes to that configuration are not seen by these cached copies.
     */
    private static Map<String, String> inColumnAliasType_xmlNodeName, outColumnAliasType_xmlNodeName;

    /**
     * 解析住院信息
     * @param rs List 待解析的Map链表对象
     * @return List<MyRecord<String, Object>>
     * @throws Exception
     */
    public List<MyRecord<String, Object>> parseInPatients(List<Map<String, Object>> rs) throws Exception {
        // Copied once on the first call, then reused for every later call.
        if (inColumnAliasType_xmlNodeName == null) {
            inColumnAliasType_xmlNodeName = Maps.newHashMap(DbConfigContainer.interTypeFieldMapping());
        }
        return autoParseProc(rs, inColumnAliasType_xmlNodeName);
    }

    /**
     * 解析病人信息
     * @param rs List 待解析的Map链表对象
     * @return List<MyRecord<String, Object>>
     * @throws Exception
     */
    public List<MyRecord<String, Object>> parseRs4OutPatient(List<Map<String, Object>> rs) throws Exception {
        // Built from the same source mapping as the in-patient copy, but cached separately.
        if(outColumnAliasType_xmlNodeName == null){
            outColumnAliasType_xmlNodeName = Maps.newHashMap(DbConfigContainer.interTypeFieldMapping());
        }
        return autoParseProc(rs, outColumnAliasType_xmlNodeName);
    }

    /**
     * 分批
     * @param batchsize int 每批数量
     * @param fullList List 待分隔链表
     * @return
     */
    public static List<List<String>> split(int batchsize, List<String> fullList) {
        List<List<String>> result = new ArrayList<>();
        // A batchsize of 0, or a list no longer than batchsize, yields a single batch that is the
        // passed list itself. Otherwise items are chunked in order: five items with batchsize 2
        // give batches of 2, 2 and 1.
        if (batchsize == 0 || fullList.size() <= batchsize) {
            result.add(fullList);
        }else {
            List<String> subList = new ArrayList<>();
            for (String o : fullList) {
                subList.add(o);
                if (subList.size() == batchsize) {
                    result.add(subList);
                    subList = new ArrayList<>();
                }
            }
            // Adds the final partial batch only when it has items.
            if (!Common.isEmpty(subList)) {
                result.add(subList);
            }
        }
        return result;
    }

    /**
     * 根据类型获取对应的数据对象
     * @param columnValue data 类型数据
     * @param dataType 数据类型
     * @return Object 数据
     */
    public static Object getObjectByDataType(Object columnValue, String dataType, String format){
        // A null value or null type returns the value unchanged. Types other than DOUBLE and INT,
        // compared case-insensitively, also pass through.
        if(columnValue == null || dataType == null){
            return columnValue;
        }
        try {
            if("DOUBLE".equals(dataType.toUpperCase())){
                // Blank text becomes null rather than a number.
                columnValue = Common.isEmpty(columnValue.toString().trim())? null: Double.valueOf(columnValue.toString());
            }else if("INT".equals(dataType.toUpperCase())){
                columnValue = Common.isEmpty(columnValue.toString().trim())? null: Integer.valueOf(columnValue.toString());
            }
        }catch (Exception exception){
            exception.printStackTrace();
            // Any parse failure yields Integer 0, for DOUBLE as well as INT.
            columnValue = 0;
        }
        return columnValue;
    }

    /**
     * 从json对象中获取某个字段的指
     * @param jsonPath String 接口json字段,单对象命名,多对象用 | 命
     * @return String
     */
    public static String getValueFromJsonObj(String jsonPath, JSONObject jsonObj){
        if(jsonObj != null){
            // jsonPath segments separated by "|" walk into nested values. The first segment is
            // read from jsonObj, and each later segment is read from the first element of the
            // previous value.
            String[] filedNames = jsonPath.split("\\|");
            String value = Common.checkNull(jsonObj.getString(filedNames[0])).trim();
            if(filedNames.length == 1){
                return value;
            } else{
                // A single object is wrapped as "[...]" so it parses as a one-element array; a
                // value that starts or ends with a bracket is left alone.
                if(!value.startsWith("[") && !value.endsWith("]")){
                    value = "[" + value + "]";
                }
                try {
                    JSONArray array = JSON.parseArray(value);
                    if(array == null){
                        return null;
                    }else if(filedNames.length == 2){
                        // Two segments end the walk here. Longer paths rejoin the remaining
                        // segments with "|" and recurse on the first element. Example: "a|b|c"
                        // reads a, takes its first object and recurses with "b|c".
                        return Common.checkNull(array.getJSONObject(0).getString(filedNames[1])).trim();
                    }else{
                        List<String> subNodes = new ArrayList<>();
                        for (int i = 1; i < filedNames.length; i++) {
                            subNodes.add(filedNames[i]);
                        }
                         return getValueFromJsonObj(Common.listJoinString(subNodes, "|", ""), array.getJSONObject(0));
                    }
                }catch (Exception exception){
                    // Any parsing or lookup error is printed and gives null.
                    exception.printStackTrace();
                    return null;
                }
            }
        }else{
            return null;
        }
    }

    /**
     * 获取参数
     * @param key String
     * @return String
     */
    public static String getParam(String key){
        // Returns the configured value with every "${hospitalCode}" replaced by the current
        // hospital code. A missing key returns null, and empty values are returned as they are.
        String value = InfoSynConfigAll.interfaceParamMap.get(key);
        if(!Common.isEmpty(value)){
            value = value.replace("${hospitalCode}", Common.checkNull(HospitalUtil.getHospitalCode()));
        }
        return value;
    }

    public void dealInPatientDateFormat(List<MyRecord<String, Object>> inpatients){
        // Rewrites, in place, each value whose column is configured as TIMESTAMP in
        // DbConfigContainer into a java.sql.Timestamp. Null values and keys without a column
        // config are untouched.
        if(Common.isEmpty(inpatients)){
            return;
        }
        inpatients.forEach(inpatient -> inpatient.forEach((key,value)->{
            ColumnConfigDto columnConfigDto = DbConfigContainer.getColumnConfig(key);
            if(value != null && (columnConfigDto != null) && columnConfigDto.getLocalColumnType().equalsIgnoreCase("TIMESTAMP")){
                // A configured interface date format is tried first. If it fails, the value goes
                // through the same normalisation as autoPackageWsFields ("T" to space, "+08:00"
                // removed) and is parsed with the format chosen by getLinkDateFormat.
                if(!Common.isEmpty(columnConfigDto.getInterfaceColumnDateFormat())){
                    try {
                        value = new Timestamp(DateUtil.parseDate(value.toString().trim(), columnConfigDto.getInterfaceColumnDateFormat()).getTime());
                    }catch (Exception exception){
                        String S = (String) value.toString().replaceAll("T", " ").replaceAll("\\+08:00", "").trim();
                        try {
                            java.util.Date date = DateUtil.getInstance().getLinkDateFormat(S).parse(S);
                            value = new Timestamp(date.getTime());
                        } catch (ParseException e) {
                            // If both attempts fail, the stack trace is printed and the original
                            // value is kept.
                            e.printStackTrace();
                        }
                    }
                }else{
                    String S = (String) value.toString().replaceAll("T", " ").replaceAll("\\+08:00", "").trim();
                    java.util.Date date = null;
                    try {
                        date = DateUtil.getInstance().getLinkDateFormat(S).parse(S);
                        value = new Timestamp(date.getTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                // Writes back whichever value resulted, converted or original, under the same key.
                inpatient.set(key, value);
            }
        }));
    }
}
