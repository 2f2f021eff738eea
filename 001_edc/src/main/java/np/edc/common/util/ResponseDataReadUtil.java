package np.edc.common.util;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;

import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import np.edc.collect.util.CommUtil;
import np.edc.core.dal.dataobject.MyRecord;
import np.edc.core.dto.ColumnConfigDto;
import np.edc.core.dto.ColumnMatchDto;
import np.edc.core.dto.DbConfigDto;
import np.edc.core.dto.interfaceInfo.InterfaceInfoConfigDto;
import np.edc.core.dto.interfaceInfo.MQInterfaceInfoConfigDto;
import np.edc.enums.LogType;
import np.framework.common.util.data.Common;
import np.framework.common.util.object.ObjectUtils;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

public class ResponseDataReadUtil
{
    private static final Logger log = LoggerFactory.getLogger(ResponseDataReadUtil.class);

    private static String mqDefaultCoatNodeXPath = "ESBEntry/MsgInfo/Msg";
    private static String mqDefaultCDataNodesXPath = "msg/body/row";

    public static <T> List<T> getObjectFromRecords(List<MyRecord<String, Object>> records, Class<T> clazz, DbConfigDto dbConfigDto)
    {
        if(CollUtil.isEmpty(records))
            return null;

        long startTime = System.currentTimeMillis();

        dealRecords(records, dbConfigDto);

        List<T> results = new ArrayList<>();
        for(MyRecord<String, Object> record : records)
        {
            Field[] fieldTemps = clazz.getDeclaredFields();
            // 暂时不判断继承关系

            T object = null;
            try
            {
                object = clazz.newInstance();
            }
            catch(InstantiationException | IllegalAccessException e)
            {
                throw new RuntimeException(e);
            }
            for(Field field : fieldTemps)
            {
                field.setAccessible(true);
                String key = field.getName();
                Object value = null;
                value = record.get(key);
                if(value == null)
                    continue;
                ColumnConfigDto columnConfigDto = dbConfigDto.getColumnConfig(key);
                Class<?> fieldClass = field.getType();

                if(value instanceof oracle.sql.TIMESTAMP v)
                {
                    try
                    {
                        value = new Date(v.dateValue().getTime());
                    }
                    catch(SQLException e)
                    {
                        throw new RuntimeException(e);
                    }
                }

                Object valueCast = ObjectUtils.typeConvertObj(value, fieldClass, columnConfigDto == null ? null : columnConfigDto.getInterfaceColumnDateFormat());
                try
                {
                    field.set(object, valueCast);
                }
                catch(IllegalAccessException e)
                {
                    throw new RuntimeException(e);
                }
            }
            results.add(object);
        }
        long cost = System.currentTimeMillis() - startTime;
        LogUtil.getInst().sendMess(ResponseDataReadUtil.class, LogType.TIME_CONSUME, "getObjectFromRecords SynType=" + dbConfigDto.getSynType() + " Object cast to " + clazz.getName() + " 耗时：" + cost + "ms");
        return results;
    }

    public static List<Map<String, Object>> getObjectFromRecords(List<MyRecord<String, Object>> records, Map<String, Class<?>> clazz, DbConfigDto dbConfigDto)
    {

        if(CollUtil.isEmpty(records))
            return null;

        long startTime = System.currentTimeMillis();

        dealRecords(records, dbConfigDto);


        List<Map<String, Object>> results = new ArrayList<>();
        for(MyRecord<String, Object> record : records)
        {
            Map<String, Object> mapData = new HashMap<>();
            for(Map.Entry<String, Class<?>> entry : clazz.entrySet())
            {
                String key = entry.getKey();

                Object value = record.get(key);
                if(value == null)
                {
                    continue;
                }
                ColumnConfigDto columnConfigDto = dbConfigDto.getColumnConfig(key);

                Class<?> fieldClass = entry.getValue();
                if(fieldClass == null)
                {
                    mapData.put(key, value);
                    continue;
                }

                Object valueCast = typeConvert(value, fieldClass, value.getClass(), columnConfigDto);
                mapData.put(key, valueCast);
            }

            if(!mapData.isEmpty())
            {
                results.add(mapData);
            }
        }
        long cost = System.currentTimeMillis() - startTime;
        LogUtil.getInst().sendMess(ResponseDataReadUtil.class, LogType.TIME_CONSUME, "getObjectFromRecords SynType=" + dbConfigDto.getSynType() + " 耗时：" + cost + "ms");
        return results;
    }

    private static Object typeConvert(Object value, Class<?> fieldClass, Class<?> valueClass, ColumnConfigDto columnConfigDto)
    {
        if(value == null)
            return value;

        Object valueCast = null;
        if(isSameType(fieldClass, valueClass))
        {
            valueCast = value;
        }
        else
        {
            int fieldClassNum = getTypeNum(fieldClass);
            if(fieldClass.equals(String.class))
            {
                valueCast = getString(value, columnConfigDto);
            }
            else if(fieldClass.equals(Date.class))
            {
                valueCast = getDate(value, columnConfigDto);
            }
            else if(fieldClassNum > 0)
            {
                valueCast = getBaseDataType(value, fieldClassNum);
            }
            else
            {
                try
                {
                    valueCast = fieldClass.cast(value);
                }
                catch(Exception e)
                {
                    log.error("error {} can not cast to {} ,value={}", valueClass.getTypeName(), fieldClass.getTypeName(), value);
                    throw new RuntimeException(e);
                }
            }
            if(valueCast == null)
            {
                log.error(" {} can not cast to {} ,value={}", valueClass.getTypeName(), fieldClass.getTypeName(), value);
                if(fieldClassNum <= 8 && fieldClassNum > 0)
                {
                    if(fieldClassNum == 7)
                    {
                        valueCast = false;
                    }
                    else
                    {
                        valueCast = 0;
                    }
                }
            }
        }

        return valueCast;
    }

    private static Object getBaseDataType(Object value, int fieldClassNum)
    {
        Object valueCast = null;
        if(fieldClassNum == 1 || fieldClassNum + 1 == 100)
        {// 1 double
            valueCast = getDouble(value);
        }
        else if(fieldClassNum == 2 || fieldClassNum + 2 == 100)
        {// 2 int
            valueCast = getInteger(value);
        }
        else if(fieldClassNum == 3 || fieldClassNum + 3 == 100)
        {// 3 long
            valueCast = getLong(value);
        }
        else if(fieldClassNum == 4 || fieldClassNum + 4 == 100)
        {// 4 short
            valueCast = getShort(value);
        }
        else if(fieldClassNum == 5 || fieldClassNum + 5 == 100)
        {// 5 float
            valueCast = getFloat(value);
        }
        else if(fieldClassNum == 6 || fieldClassNum + 6 == 100)
        {// 6 byte
            valueCast = getByte(value);
        }
        else if(fieldClassNum == 7 || fieldClassNum + 7 == 100)
        {// 7 boolean
            valueCast = getBoolean(value);
        }
        else if(fieldClassNum == 8 || fieldClassNum + 8 == 100)
        {// 8 char
            valueCast = getChar(value);
        }
        return valueCast;
    }

    /*
        类型编号：基本数据类型为 1-8，对应的包装类为 100 减去该编号
        double 1  Double 99
        int    2  Integer 98
        long   3  Long 97
        short  4  Short 96
        float  5  Float 95
        byte   6  Byte 94
        boolean 7 Boolean 93
        char  8  Character 92
        other  0
     */
    private static boolean isSameType(Class<?> classA, Class<?> classB)
    {
        int classANum = getTypeNum(classA);
        int classBNum = getTypeNum(classB);

        if(classANum == 0 || classBNum == 0)
            return classA.equals(classB);

        return (classANum + classBNum == 100) || (classANum == classBNum);
    }

    private static int getTypeNum(Class<?> classA)
    {
        if(classA.equals(Double.class) || classA.equals(double.class))
        {// 1 double
            return classA.equals(double.class) ? 1 : 99;
        }
        if(classA.equals(Integer.class) || classA.equals(int.class))
        {// 2 int
            return classA.equals(int.class) ? 2 : 98;
        }
        if(classA.equals(Long.class) || classA.equals(long.class))
        {// 3 long
            return classA.equals(long.class) ? 3 : 97;
        }
        if(classA.equals(Short.class) || classA.equals(short.class))
        {// 4 short
            return classA.equals(short.class) ? 4 : 96;
        }
        if(classA.equals(Float.class) || classA.equals(float.class))
        {// 5 float
            return classA.equals(float.class) ? 5 : 95;
        }
        if(classA.equals(Byte.class) || classA.equals(byte.class))
        {// 6 byte
            return classA.equals(byte.class) ? 6 : 94;
        }
        if(classA.equals(Boolean.class) || classA.equals(boolean.class))
        {// 7 boolean
            return classA.equals(boolean.class) ? 7 : 93;
        }
        if(classA.equals(Character.class) || classA.equals(char.class))
        {// 8 char
            return classA.equals(char.class) ? 8 : 92;
        }
        return 0;
    }


    private static Character getChar(Object value)
    {
        Character valueCast = null;
        if(value instanceof String)
        {// String转char
            valueCast = value.toString().toCharArray()[0];
        }
        else if(value instanceof Number)
        {// 数值类型 转char
            valueCast = (char) ((Number) value).intValue();
        }
        else
        {
            int valueClassAType = getTypeNum(value.getClass());

            if(valueClassAType > 0)
            {
                if(valueClassAType <= 6)
                {// 数值
                    valueCast = (char) ((Integer) value).intValue();
                }
                else if(valueClassAType < 94)
                { // 去掉 数值 和 char 剩下 boolean
                    if(valueClassAType == 7 || valueClassAType == 93)
                    {
                        if(((Boolean) value).booleanValue())
                        {// true 1
                            valueCast = 0x01;
                        }
                        else
                        {
                            valueCast = '\u0000';
                        }
                    }
                }
            }
        }
        return valueCast;
    }

    private static Boolean getBoolean(Object value)
    {
        Boolean valueCast = null;
        if(value instanceof String)
        {// String转 boolean
            String valueStr = value.toString();
            if(valueStr.equalsIgnoreCase("true"))
            {
                valueCast = true;
            }
            else if(valueStr.equalsIgnoreCase("false"))
            {
                valueCast = false;
            }
            else
            {// 尝试将字符串数字转成数字进行判断
                try
                {
                    int valueNum = Integer.valueOf(valueStr);
                    if(valueNum > 0)
                    {
                        valueCast = true;
                    }
                    else
                    {
                        valueCast = false;
                    }
                }
                catch(Exception e)
                {
                    log.error("根本转不了啊！！！");
                }
            }
        }
        else if(value instanceof Number)
        {// 数值类型 转 boolean 数值大于0为true
            int valueNum = ((Number) value).intValue();
            return valueNum > 0;
        }
        else
        {// 不含 基数据类型
            int valueClassAType = getTypeNum(value.getClass());
            if(valueClassAType > 0)
            {
                if(valueClassAType <= 6)
                {// 数值
                    valueCast = ((Integer) value).intValue() > 0;
                }
                else if(valueClassAType < 94)
                { // 去掉 数值 和 boolean 剩下 char
                    if(valueClassAType != 7 && valueClassAType != 93)
                    {
                        valueCast = ((Character) value).charValue() > 0;
                    }
                }
            }
        }
        return valueCast;
    }

    private static Byte getByte(Object value)
    {
        Byte valueCast = null;
        if(value instanceof Date)
        {
            valueCast = (byte) ((Date) value).getTime();
        }
        else if(value instanceof String)
        {// String转 byte
            valueCast = Byte.parseByte(value.toString());
        }
        else if(value instanceof Number)
        {// 数值类型 转byte
            valueCast = ((Number) value).byteValue();
        }
        else
        {// 不含 基数据类型
            int valueClassAType = getTypeNum(value.getClass());
            if(valueClassAType > 0)
            {
                if(valueClassAType <= 6)
                {// 数值
                    valueCast = ((Byte) value).byteValue();
                }
                else if(valueClassAType < 94)
                { // 去掉 数值 剩下 boolean 和  char
                    if(valueClassAType == 7 || valueClassAType == 93)
                    {
                        if(((Boolean) value).booleanValue())
                        {// true 1
                            valueCast = 0x01;
                        }
                        else
                        {
                            valueCast = 0x00;
                        }
                    }
                    else
                    {
                        valueCast = (byte) ((Character) value).charValue();
                    }
                }
            }
        }
        return valueCast;
    }

    private static Float getFloat(Object value)
    {
        Float valueCast = null;
        if(value instanceof Date)
        {
            valueCast = (float) ((Date) value).getTime();
        }
        else if(value instanceof String)
        {// String转 float
            valueCast = Float.parseFloat(value.toString());
        }
        else if(value instanceof Number)
        {// 数值类型 转float
            valueCast = ((Number) value).floatValue();
        }
        else
        {// 不含 基数据类型
            int valueClassAType = getTypeNum(value.getClass());
            if(valueClassAType > 0)
            {
                if(valueClassAType <= 6)
                {// 数值
                    valueCast = ((Float) value).floatValue();
                }
                else if(valueClassAType < 94)
                { // 去掉 数值 剩下 boolean 和  char
                    if(valueClassAType == 7 || valueClassAType == 93)
                    {
                        if(((Boolean) value).booleanValue())
                        {// true 1
                            valueCast = 1F;
                        }
                        else
                        {
                            valueCast = 0F;
                        }
                    }
                    else
                    {
                        valueCast = (float) ((Character) value).charValue();
                    }
                }
            }
        }
        return valueCast;
    }

    private static double getDouble(Object value)
    {
        Double valueCast = null;
        if(value instanceof Date)
        {
            valueCast = (double) ((Date) value).getTime();
        }
        else if(value instanceof String)
        {// String转 double
            valueCast = Double.parseDouble(value.toString());
        }
        else if(value instanceof Number)
        {// 数值类型 转double
            valueCast = ((Number) value).doubleValue();
        }
        else
        {// 不含 基数据类型
            int valueClassAType = getTypeNum(value.getClass());
            if(valueClassAType > 0)
            {
                if(valueClassAType <= 6)
                {// 数值
                    valueCast = ((Double) value).doubleValue();
                }
                else if(valueClassAType < 94)
                { // 去掉 数值 剩下 boolean 和  char
                    if(valueClassAType == 7 || valueClassAType == 93)
                    {
                        if(((Boolean) value).booleanValue())
                        {// true 1
                            valueCast = 1.0;
                        }
                        else
                        {
                            valueCast = 0.0;
                        }
                    }
                    else
                    {
                        valueCast = (double) ((Character) value).charValue();
                    }
                }
            }
        }
        return valueCast;
    }

    private static Short getShort(Object value)
    {
        Short valueCast = null;
        if(value instanceof Date)
        {// 日期不转 short
        }
        else if(value instanceof String)
        {// String转 short
            valueCast = Short.parseShort(value.toString());
        }
        else if(value instanceof Number)
        {// 数值类型 转short
            valueCast = ((Number) value).shortValue();
        }
        else
        {// 不含 基数据类型
            int valueClassAType = getTypeNum(value.getClass());
            if(valueClassAType > 0)
            {
                if(valueClassAType <= 6)
                {// 数值
                    valueCast = ((Short) value).shortValue();
                }
                else if(valueClassAType < 94)
                { // 去掉 数值 剩下 boolean 和  char
                    if(valueClassAType == 7 || valueClassAType == 93)
                    {
                        if(((Boolean) value).booleanValue())
                        {// true 1
                            valueCast = (short) 1;
                        }
                        else
                        {
                            valueCast = (short) 0;
                        }
                    }
                    else
                    {
                        valueCast = (short) ((Character) value).charValue();
                    }
                }
            }
        }
        return valueCast;
    }

    private static Integer getInteger(Object value)
    {
        Integer valueCast = null;
        if(value instanceof Date)
        {
            valueCast = (int) ((Date) value).getTime();
        }
        else if(value instanceof String)
        {// String转 int
            valueCast = Integer.parseInt(value.toString());
        }
        else if(value instanceof Number)
        {// 数值类型 转int
            valueCast = ((Number) value).intValue();
        }
        else
        {// 不含 基数据类型
            int valueClassAType = getTypeNum(value.getClass());
            if(valueClassAType > 0)
            {
                if(valueClassAType <= 6)
                {// 数值
                    valueCast = ((Integer) value).intValue();
                }
                else if(valueClassAType < 94)
                { // 去掉 数值 剩下 boolean 和  char
                    if(valueClassAType == 7 || valueClassAType == 93)
                    {
                        if(((Boolean) value).booleanValue())
                        {// true 1
                            valueCast = 1;
                        }
                        else
                        {
                            valueCast = 0;
                        }
                    }
                    else
                    {
                        valueCast = (int) ((Character) value).charValue();
                    }
                }
            }
        }
        return valueCast;
    }

    private static Long getLong(Object value)
    {
        Long valueCast = null;
        if(value instanceof Date)
        {
            valueCast = ((Date) value).getTime();
        }
        else if(value instanceof String)
        {// String转 long
            valueCast = Long.parseLong(value.toString());
        }
        else if(value instanceof Number)
        {// 数值类型 转long
            valueCast = ((Number) value).longValue();
        }
        else
        {// 不含 基数据类型
            int valueClassAType = getTypeNum(value.getClass());
            if(valueClassAType > 0)
            {
                if(valueClassAType <= 6)
                {// 数值
                    valueCast = ((Long) value).longValue();
                }
                else if(valueClassAType < 94)
                { // 去掉 数值 剩下 boolean 和  char
                    if(valueClassAType == 7 || valueClassAType == 93)
                    {
                        if(((Boolean) value).booleanValue())
                        {// true 1
                            valueCast = 1L;
                        }
                        else
                        {
                            valueCast = 0L;
                        }
                    }
                    else
                    {
                        valueCast = (long) ((Character) value).charValue();
                    }
                }
            }
        }
        return valueCast;
    }

    private static Date getDate(Object value, ColumnConfigDto columnConfigDto)
    {
        Date valueCast = null;

        if(value instanceof Date)
        {
            valueCast = (Date) value;
        }
        else if(value instanceof oracle.sql.TIMESTAMP)
        {
            try
            {
                oracle.sql.TIMESTAMP v = (oracle.sql.TIMESTAMP) value;
                valueCast = new Date(v.dateValue().getTime());
            }
            catch(SQLException e)
            {
                throw new RuntimeException(e);
            }
        }

        else if(value instanceof String)
        {// str to date
            String dateStr = value.toString();
            if(columnConfigDto != null && StrUtil.isNotEmpty(columnConfigDto.getInterfaceColumnDateFormat()))
            {
                valueCast = DateUtil.parseDate(dateStr, columnConfigDto.getInterfaceColumnDateFormat());
            }
            else
            {
                try
                {
                    dateStr = dateStr.replaceAll("T", " ").replaceAll("\\+08:00", "").trim();
                    valueCast = DateUtil.parseDate(dateStr);
                }
                catch(ParseException e)
                {
                    if(Common.isNumber(dateStr))
                    {
                        valueCast = new Date(Long.parseLong(dateStr));
                    }
                    else
                    {
                        log.error(" str to date error ,value = " + dateStr, e);
                        throw new RuntimeException(e);
                    }
                }
            }
        }
        else
        {// 不含 基数据类型
            int valueClassAType = getTypeNum(value.getClass());
            if(valueClassAType > 0)
            {
                if(valueClassAType <= 6)
                {// 数值
                    valueCast = new Date(((Long) value).longValue());
                }
                else if(valueClassAType >= 94)
                {
                    if(value instanceof Number)
                    {
                        valueCast = new Date(((Number) value).longValue());
                    }
                }
            }
        }
        return valueCast;
    }

    private static String getString(Object value, ColumnConfigDto columnConfigDto)
    {
        String valueCast = value.toString();
        if(value instanceof Date)
        {
            Date date = (Date) value;
            if(columnConfigDto != null && StrUtil.isNotEmpty(columnConfigDto.getInterfaceColumnDateFormat()))
            {
                valueCast = (DateUtil.formatDate(columnConfigDto.getInterfaceColumnDateFormat(), date));
            }
            else
            {
                valueCast = (DateUtil.formatDateYMDHMS(date));
            }
        }
        return valueCast;
    }

    public static List<MyRecord<String, Object>> getRecordByMQXml(String charXml, DbConfigDto dbConfigDto)
    {
        if(Common.isEmpty(charXml))
            return new ArrayList<>();
        charXml = removeSymbol(charXml);

        List<MyRecord<String, Object>> records = new ArrayList<>();
        MQInterfaceInfoConfigDto interfaceInfoConfigDto = (MQInterfaceInfoConfigDto) dbConfigDto.getInterfaceInfoConfig();

        String coatNodeXPath = Common.isEmpty(interfaceInfoConfigDto.getMqCoatNodeXPath()) ? mqDefaultCoatNodeXPath : interfaceInfoConfigDto.getMqCoatNodeXPath();
        String dataNodesXPath = Common.isEmpty(interfaceInfoConfigDto.getMqDataNodesXPath()) ? mqDefaultCDataNodesXPath : interfaceInfoConfigDto.getMqDataNodesXPath();

        Document doc = null;
        List<Element> list = null;
        try
        {
            doc = parseXml(charXml);
            list = (List<Element>) (List) doc.selectNodes(coatNodeXPath);
        }
        catch(DocumentException e)
        {
            log.error("格式异常", e);
            throw new RuntimeException(e);
        }
        if(!Common.isEmpty(list))
        {
            for(Element element : list)
            {
                if(element == null)
                {
                    continue;
                }
                String xmlData = element.getTextTrim();
                List<MyRecord<String, Object>> datas = getRecordByXml(xmlData, dbConfigDto, dataNodesXPath);

                if(!Common.isEmpty(datas))
                {
                    records.addAll(datas);
                }
            }
        }
        if(Common.isEmpty(records))
        {
            return new ArrayList<>();
        }
        return records;
    }

    public static List<MyRecord<String, Object>> getRecordByXml(String charXml, DbConfigDto dbConfigDto, String dataNodesXPath)
    {
        if(Common.isEmpty(charXml))
            return null;
        charXml = removeSymbol(charXml);

        List<MyRecord<String, Object>> results = new ArrayList<>();
        Document doc = null;
        List<Element> list = null;
        try
        {
            doc = parseXml(charXml);
            list = (List<Element>) (List) doc.selectNodes(dataNodesXPath);
        }
        catch(DocumentException e)
        {
            log.error("格式异常", e);
        }
        if(Common.isEmpty(list))
            return results;
        int errCount = 0;
        for(Element element2 : list)
        {
            try
            {
                if(element2 == null)
                {
                    continue;
                }
                results.add(getRecord(element2, null, dbConfigDto));
            }
            catch(Throwable throwable)
            {
                if(errCount > 0)
                    continue;

                log.error("内容异常", throwable);
                errCount += 1;
                continue;
            }
        }
        return results;
    }

    // 解析XML，禁用外部实体和外部DTD
    private static Document parseXml(String text) throws DocumentException
    {
        SAXReader reader = new SAXReader();
        try
        {
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        }
        catch(SAXException e)
        {
            throw new DocumentException(e);
        }
        return reader.read(new StringReader(text));
    }


    /**
     * 获取数据
     *
     * @param dataText        数据文本
     * @param dataFormat      数据类型
     * @param dbConfigDto     数据库配置
     * @param dataNodesXPath  数据所在结点的xpath数据
     * @param restReturnFirst 数据为JSON格式且结点数据为Xml格式，此时是Xml数据的结点xpath
     * @return 库记录
     */
    public static List<MyRecord<String, Object>> getRecords(String dataText, String dataFormat, DbConfigDto dbConfigDto, String dataNodesXPath, String restReturnFirst)
    {
        if("json".equalsIgnoreCase(dataFormat))
        {
            return getRecordByJson(dataText, dbConfigDto, dataNodesXPath, restReturnFirst);
        }
        else if("xml".equalsIgnoreCase(dataFormat))
        {
            return getRecordByXml(dataText, dbConfigDto, dataNodesXPath);
        }
        else if("mq_xml".equalsIgnoreCase(dataFormat))
        {
            return getRecordByMQXml(dataText, dbConfigDto);
        }
        return null;
    }

    /**
     * 读取为JSON格式的记录
     *
     * @param charJson        json数据
     * @param dbConfigDto     库配置
     * @param dataNodesXPath  数据json的xpath格式，按照"/{xpath}"的格式来解析为list
     * @param restReturnFirst 数据为JSON格式且结点数据为Xml格式，此时是Xml数据的结点xpath
     * @return 库记录
     */
    public static List<MyRecord<String, Object>> getRecordByJson(String charJson, DbConfigDto dbConfigDto, String dataNodesXPath, String restReturnFirst)
    {
        if(Common.isEmpty(charJson))
            return null;
        charJson = removeSymbol(charJson);

        List<MyRecord<String, Object>> results = new ArrayList<>();
        JSONArray array = null;
        try
        {
            if(!Common.isEmpty(dataNodesXPath))
            {
                List<String> list = new ArrayList<>(Arrays.asList(dataNodesXPath.split("/"))).stream().filter(key -> !Common.isEmpty(key)).collect(Collectors.toList());

                for(String key : list)
                {
                    if(!charJson.startsWith("[") && !charJson.endsWith("]"))
                    {
                        charJson = "[" + charJson + "]";
                    }
                    JSONArray jsonArray1 = JSON.parseArray(charJson);
                    JSONObject jsonObject = jsonArray1.getJSONObject(0);
                    charJson = jsonObject.getString(key);
                }
            }

            if(!Common.isEmpty(restReturnFirst))
            {
                return getRecordByXml(charJson, dbConfigDto, restReturnFirst);
            }

            if(!charJson.startsWith("[") && !charJson.endsWith("]"))
            {
                charJson = "[" + charJson + "]";
            }
            array = JSON.parseArray(charJson);
        }
        catch(Exception e)
        {
            log.error("格式异常", e);
        }
        if(array != null)
        {
            int count = 0;
            for(int i = 0; i < array.size(); i++)
            {
                try
                {
                    JSONObject object = array.getJSONObject(i);
                    results.add(getRecord(null, object, dbConfigDto));
                }
                catch(Exception e)
                {
                    if(count > 0)
                        continue;

                    log.error("内容异常", e);
                    count += 1;
                    continue;
                }
            }
        }
        return results;
    }

    public static MyRecord<String, Object> getRecord(Element element, JSONObject object, DbConfigDto dbConfigDto)
    {
        MyRecord<String, Object> record = new MyRecord<String, Object>();
        List<ColumnConfigDto> columnConfigs = dbConfigDto.getColumnConfigs();
        InterfaceInfoConfigDto interfaceInfoConfig = dbConfigDto.getInterfaceInfoConfig();
        for(ColumnConfigDto columnConfig : columnConfigs)
        {
            record.put(columnConfig.getEntityAttribute(), getObject(element, object, columnConfig, interfaceInfoConfig));
        }
        return record;
    }

    private static Object getObject(Element e, JSONObject jsonObject, ColumnConfigDto columnConfigDto, InterfaceInfoConfigDto interfaceInfoConfig)
    {
        if(e != null)
        {
            if("1".equals(interfaceInfoConfig.getXmlDataIsValueInAttr()))
            {
                return e.attributeValue(columnConfigDto.getInterfaceColumn());
            }
            else
            {
                return e.elementTextTrim(columnConfigDto.getInterfaceColumn());
            }
        }
        else if(jsonObject != null)
        {
            Object value = getValueFromJsonObj(columnConfigDto.getInterfaceColumn(), jsonObject);
            return value;
        }
        return null;
    }

    /**
     * json对象取值,格式：key1|key2
     * key1 是jsonObj中的key
     * key2 是 json字符串 的 jsonArr 的key
     * 例子 {"dataList":"[{"key2","a"}]"}
     */
    public static Object getValueFromJsonObj(String interfaceColumn, JSONObject jsonObj)
    {
        if(jsonObj != null)
        {
            String[] keysArr = interfaceColumn.split("\\|");

            if(keysArr.length == 1)
            {
                return jsonObj.get(keysArr[0]);
            }

            String s = Common.checkNull(jsonObj.getString(keysArr[0])).trim();
            if(!s.startsWith("[") && !s.endsWith("]"))
            {
                s = "[" + s + "]";
            }
            try
            {
                JSONArray jsonArr = JSON.parseArray(s);
                if(jsonArr == null)
                    return null;

                if(keysArr.length == 2)
                {
                    return jsonArr.getJSONObject(0).get(keysArr[1]);
                }
                else
                {
                    List<String> tempKeys = new ArrayList<>();
                    for(int i = 1; i < keysArr.length; i++)
                    {
                        tempKeys.add(keysArr[i]);
                    }
                    return getValueFromJsonObj(Common.listJoinString(tempKeys, "|", ""), jsonArr.getJSONObject(0));
                }
            }
            catch(Exception e)
            {
                log.error("getValueFromJsonObj json解析失败", e);
            }
        }

        return null;
    }

    private static String removeSymbol(String xml)
    {
        if(Common.isEmpty(xml))
        {
            return xml;
        }
        // 去除控制字符，0x00~0x1F（保留\t、\n、\r）
        String regex = "[\\x00-\\x08\\x0b-\\x0c\\x0e-\\x1f]";
        return xml.replaceAll(regex, "");
    }

    /**
     * 处理记录里面的数据: 过滤控制字符 、字段匹配
     */
    public static void dealRecords(List<MyRecord<String, Object>> records, DbConfigDto dbConfigDto)
    {
        if(CollUtil.isEmpty(records))
        {
            return;
        }

        for(MyRecord<String, Object> record : records)
        {
            if(record == null || (record != null && record.isEmpty()))
                continue;

            Set<String> keys = record.keySet();

            for(String key : keys)
            {
                ColumnConfigDto columnConfig = dbConfigDto.getColumnConfig(key);
                if(columnConfig == null)
                    continue;
                Object orgValue = record.get(key);

                if(orgValue == null || (orgValue != null && orgValue.toString().trim().isEmpty()))
                {
                    // todo 应该是在新增或编辑的时候先处理 没值进行默认值处理
                    if(columnConfig.getIsDefault() == 1 && StrUtil.isNotEmpty(columnConfig.getDefaultValue()))
                    {
                        orgValue = CommUtil.getObjectByDataType(columnConfig.getDefaultValue(), columnConfig.getInterfaceColumnType(), columnConfig.getInterfaceColumnDateFormat());
                        record.set(key, orgValue);
                    }
                    if(orgValue != null && orgValue.toString().trim().isEmpty())
                    {
                        // 空白值置为null
                        record.set(key, null);
                    }

                    continue;
                }

                String value = String.valueOf(orgValue);

                if(columnConfig.getIsFilterSpecialCharactor() == 1)
                {// 过滤控制字符

                    // todo 应该是在新增或编辑的时候先处理 过滤控制字符
                    value = value.replaceAll("[\\x00-\\x08\\x0b-\\x0c\\x0e-\\x1f]", "?");
                    record.set(key, value);
                }

                //匹配
                List<ColumnMatchDto> matchConfigs = columnConfig.getMatchConfigs();
                if(CollUtil.isNotEmpty(matchConfigs))
                {
                    for(ColumnMatchDto columnMatchDto : matchConfigs)
                    {
                        if(value.equals(columnMatchDto.getInterfaceData()))
                        {
                            if(StrUtil.isNotEmpty(columnMatchDto.getLocalData()))
                            {
                                //数据匹配的时候用的本地数据进行转换
                                record.set(key, CommUtil.getObjectByDataType(columnMatchDto.getLocalData(), columnConfig.getInterfaceColumnType(), columnConfig.getInterfaceColumnDateFormat()));
                            }
                            break;
                        }
                    }
                }

            }
        }

    }

    public static List<MyRecord<String, Object>> convert(List<MyRecord<String, Object>> records, DbConfigDto dbConfigDto) throws ParseException
    {
        List<MyRecord<String, Object>> list3 = new ArrayList<>();
        for(MyRecord<String, Object> record : records)
        {
            MyRecord<String, Object> rec = new MyRecord<>();
            for(Map.Entry<String, Object> entry : record.entrySet())
            {
                String key = entry.getKey();
                Object orgValue = entry.getValue();

                ColumnConfigDto columnConfig = dbConfigDto.getColumnConfig(key);

                if(columnConfig == null)
                {
                    rec.set(key, orgValue);
                    continue;
                }
                String s = orgValue == null ? null : orgValue.toString();
                String type = columnConfig.getInterfaceColumnType();

                if(StrUtil.isEmpty(s))
                {
                    if(columnConfig.getIsDefault() == 1 && !StrUtil.isEmpty(columnConfig.getDefaultValue()))
                    {
                        rec.set(key, CommUtil.getObjectByDataType(columnConfig.getDefaultValue(), columnConfig.getInterfaceColumnType(), columnConfig.getInterfaceColumnDateFormat()));
                        continue;
                    }
                    else if(("INT".equals(type) || "DOUBLE".equals(type)))
                    {
                        rec.set(key, 0);
                        continue;
                    }
                    else
                    {
                        rec.set(key, null);
                        continue;
                    }
                }

                if("STRING".equals(type))
                {
                    rec.set(key, s);
                }
                else if("TIMESTAMP".equals(type))
                {
                    if(!StrUtil.isEmpty(columnConfig.getInterfaceColumnDateFormat()))
                    {
                        try
                        {// 根据接口配置的格式进行格式化
                            Date date = DateUtil.parseDate(s, columnConfig.getInterfaceColumnDateFormat());
                            rec.set(key, new Timestamp(date.getTime()));
                        }
                        catch(Exception e)
                        {
                            s = s.replaceAll("T", " ").replaceAll("\\+08:00", "").trim();
                            DateFormat dateFormat = DateUtil.getInstance().getLinkDateFormat(s);
                            rec.set(key, new Timestamp(dateFormat.parse(s).getTime()));
                        }
                    }
                    else
                    {
                        s = s.replaceAll("T", " ").replaceAll("\\+08:00", "").trim();
                        DateFormat dateFormat = DateUtil.getInstance().getLinkDateFormat(s);
                        rec.set(key, new Timestamp(dateFormat.parse(s).getTime()));
                    }
                }
                else if("DOUBLE".equals(type))
                {
                    rec.set(key, Double.valueOf(s));
                }
                else if("INT".equals(type))
                {
                    rec.set(key, Integer.parseInt(s));
                }
            }
            list3.add(rec);
        }
        return list3;
    }

    public static String convertToXml(Object obj)
    {
        StringWriter stringWriter = new StringWriter();
        try
        {
            JAXBContext context = JAXBContext.newInstance(obj.getClass());
            Marshaller marshaller = context.createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            marshaller.marshal(obj, stringWriter);
        }
        catch(JAXBException e)
        {
            log.error("处理异常", e);
        }
        return stringWriter.toString();
    }

}
