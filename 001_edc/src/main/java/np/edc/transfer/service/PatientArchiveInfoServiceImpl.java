/*
 * Fetches and pushes patient data held by outside systems and reshapes it for the caller. Three
 * methods build small XML request bodies from escaped input and post them through HttpsClientUtil
 * to a /ws-service path made of a service id and an environment id. They unwrap the named result
 * entry via ReqEsbUtil and read it with dom4j XPath: one returns the most recently approved
 * booking, one sends an approval flag and returns the flag echoed back, and one flattens archive
 * fields into label and value pairs. Two others call JSON HTTP endpoints through HttpUtil, and one
 * of them keeps only people whose ID card numbers appear in local outpatient or inpatient records.
 * Calls share no state beyond the two injected data sources.
 */
package np.edc.transfer.service;

import cn.hutool.core.collection.CollUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import np.edc.common.util.HttpUtil;
import np.edc.common.util.HttpsClientUtil;
import np.edc.common.util.ReqEsbUtil;
import np.edc.receive.common.dal.dataobject.patient.PatientInHospRecordDO;
import np.edc.receive.common.dal.dataobject.patient.PatientRegistRecordDO;
import np.edc.receive.common.dal.mysql.patient.PatientInHospRecordMapper;
import np.edc.receive.common.service.patient.PatientRegisterRecordService;
import np.edc.receive.controller.app.patientInfo.vo.req.PatientIPFstInfoReqVO;
import np.edc.receive.controller.app.patientInfo.vo.req.PatientTokenInfoReqVO;
import np.edc.receive.controller.app.patientInfo.vo.resp.PatientTokenInfoRespVO;
import np.edc.transfer.api.patient.dto.PatientArchiveInfoDTO;
import np.edc.transfer.api.patient.dto.resp.PatientIPFstInfoRespDTO;
import np.edc.transfer.api.patient.dto.resp.PatientUnionIdRespDTO;
import np.framework.common.util.date.DateUtils;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.tree.DefaultElement;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 患者档案信息 Service 实现类
 *
 */
@Service
public class PatientArchiveInfoServiceImpl implements PatientArchiveInfoService {

    private static final Logger log = LoggerFactory.getLogger(PatientArchiveInfoServiceImpl.class);

    /**
     * Queried only by getPatientById, with the ID card numbers from the union-id lookup, to find
     * outpatient registration records.
     */
    @Resource
    private PatientRegisterRecordService patientRegisterRecordService;
    /**
     * Also used only by getPatientById; its inpatient records are the second source a person can
     * be matched against.
     */
    @Resource
    private PatientInHospRecordMapper patientInHospRecordMapper;

    /**
     * Looks up bookings for one patient id and returns the one with the latest ModifiedDate. An
     * empty HTTP reply gives a blank DTO, while a parsed reply with no IPFstPageBooking elements
     * gives null, so callers must handle both outcomes.
     */
    @Override
    public PatientIPFstInfoRespDTO getPatientIPFstInfo(String outpatientNo) throws DocumentException {
        Map<String, String> inPutParamMap = new HashMap<>();
        // The id is escaped before it goes inside the PatId element, so characters like < or & in
        // it cannot break the request XML.
        inPutParamMap.put("PatId", escapeXml(outpatientNo));
        String params = "";
        // With the single key this yields exactly <PatId>value</PatId>; any further keys would be
        // written in HashMap iteration order.
        for (String key : inPutParamMap.keySet()) {
            params += "<" + key + ">" + inPutParamMap.get(key) + "</" + key + ">";
        }
        String inXml = String.format("<xmlString>\n" +
                "%s\n" +
                "</xmlString>", params);

        String serviceId = "1625731807313952";
        String envId = "1669570750316580";
        String reqResult = HttpsClientUtil.doPostStrXml("/ws-service/" + serviceId + "/" + envId, inXml, "QueryIPFstPageBooking");
        if (StringUtils.isEmpty(reqResult)) {
            return new PatientIPFstInfoRespDTO();
        }
        // 获取返回结果
        Map<String, String> resultMap = ReqEsbUtil.populateResponseOgnlMap(reqResult, true);
        // The reply wrapper is flattened into a map; the booking XML travels as the text of this
        // entry and is parsed a second time below.
        String callResult = resultMap.get("QueryIPFstPageBookingResult");

        // 解析xml
        Document document = null;
        List<PatientIPFstInfoRespDTO> docList = new ArrayList<>();
        List<PatientIPFstInfoRespDTO> patientIPFstInfoRespDTOS = null;
        try {
            document = DocumentHelper.parseText(callResult);
            // The path is relative to the document, so the root must be CallInfo with a nested
            // DetailInfo/CallInfo holding one IPFstPageBooking per booking.
            List<Node> personNodes = document.selectNodes("CallInfo/DetailInfo/CallInfo/IPFstPageBooking");
            if (CollUtil.isEmpty(personNodes)) {
                return null;
            }
            PatientIPFstInfoRespDTO patientIPFstInfoRespDTO = null;
            // CallInfo/IPFstPageBooking
            for (DefaultElement personNode : (List<DefaultElement>) (List<?>) personNodes) {

                // Each booking must contain all nine child elements read here, because getText is
                // called straight on every lookup result.
                String xh = personNode.selectSingleNode("Xh").getText();
                String patIdNew = personNode.selectSingleNode("PatId").getText();
                String patientName = personNode.selectSingleNode("PatientName").getText();
                String sex = personNode.selectSingleNode("Sex").getText();
                String age = personNode.selectSingleNode("Age").getText();
                String staffName = personNode.selectSingleNode("StaffName").getText();
                String staffId = personNode.selectSingleNode("StaffId").getText();
                // The diagnosis is taken from the element named Name, not from an element called
                // Diagnosis.
                String diagnosis = personNode.selectSingleNode("Name").getText();
                String approvedTime = personNode.selectSingleNode("ModifiedDate").getText();

                patientIPFstInfoRespDTO = new PatientIPFstInfoRespDTO();
                patientIPFstInfoRespDTO.setApprovedXh(xh);
                patientIPFstInfoRespDTO.setPatId(patIdNew);
                patientIPFstInfoRespDTO.setPatientName(patientName);
                patientIPFstInfoRespDTO.setSex(sex);
                patientIPFstInfoRespDTO.setAge(age);
                patientIPFstInfoRespDTO.setStaffName(staffName);
                patientIPFstInfoRespDTO.setStaffId(staffId);
                patientIPFstInfoRespDTO.setDiagnosis(diagnosis);

                // The approval time may arrive with slashes, so they become dashes to fit
                // yyyy-MM-dd HH:mm:ss; a value shaped like yyyy/MM/dd HH:mm:ss is read in the
                // dashed form.
                Date date = DateUtils.of(DateUtils.parseDate(approvedTime.replace("/", "-"), "yyyy-MM-dd HH:mm:ss"));
                patientIPFstInfoRespDTO.setApprovedTime(date);
                docList.add(patientIPFstInfoRespDTO);
            }
            // Sorting with nullsFirst and then reversing puts the latest approval first and
            // bookings without a time last; for bookings approved at 09:00 and 10:30 on the same
            // day, the 10:30 one ends up at index 0.
            patientIPFstInfoRespDTOS = docList.stream().
                    sorted(Comparator.comparing(PatientIPFstInfoRespDTO::getApprovedTime,
                    Comparator.nullsFirst(Comparator.naturalOrder())).reversed()).toList();

        } catch (DocumentException e) {
            throw e;
        }

        // docList cannot be empty here: the loop adds one DTO per booking node, and an empty node
        // list has already returned null.
        return patientIPFstInfoRespDTOS.get(0);
    }

    /**
     * Sends an approval decision for one booking and returns the ApprovedFlag found in the reply.
     * It posts to the same service id as the query method but under a different environment id.
     */
    @Override
    public String syncPatientIPFstInfo(PatientIPFstInfoReqVO reqVO) throws DocumentException {
        Map<String, String> inPutParamMap = new HashMap<>();
        inPutParamMap.put("FstPageBookingXh", escapeXml(reqVO.getApprovedXh()));
        inPutParamMap.put("ApprovedFlag", escapeXml(reqVO.getApprovedFlag()));
        inPutParamMap.put("OpStaffId", escapeXml(reqVO.getStaffId()));
        String params = "";
        // The three elements are written in HashMap iteration order, not the order in which they
        // were put into the map.
        for (String key : inPutParamMap.keySet()) {
            params += "<" + key + ">" + inPutParamMap.get(key) + "</" + key + ">";
        }
        String inXml = String.format("<xmlString>\n" +
                "%s\n" +
                "</xmlString>", params);
        String serviceId = "1625731807313952";
        String envId = "1669758279745572";
        String reqResult = HttpsClientUtil.doPostStrXml("/ws-service/" + serviceId + "/" + envId, inXml, "SynchIPFstPageBookingStatus");

        // 获取返回结果
        Map<String, String> resultMap = ReqEsbUtil.populateResponseOgnlMap(reqResult, true);
        String callResult = resultMap.get("SynchIPFstPageBookingStatusResult");
        // 解析xml
        Document document = null;
        String approvedFlag = "";
        try {
            document = DocumentHelper.parseText(callResult);
            // Only the first matching ApprovedFlag is read, and the reply must contain one, since
            // getText is called on the lookup result directly.
            Node flagNode = document.selectSingleNode("CallInfo/DetailInfo/CallInfo/IPFstPageBooking/ApprovedFlag");
            approvedFlag = flagNode.getText();
        } catch (DocumentException e) {
            throw e;
        }
        return approvedFlag;
    }

    /**
     * Fetches the people linked to a union id and keeps only those who have a local outpatient
     * registration or inpatient record with the same ID card number. Any error while calling or
     * reading the endpoint is printed and swallowed, so the collected list may be empty or hold
     * only the entries added before the failure.
     */
    @Override
    public List<PatientUnionIdRespDTO> getPatientById(String id) {
        List<PatientUnionIdRespDTO> patientUnionIdRespDTOS = new ArrayList<>();
        try {
            String requestApi = "/in_api/user/patient/union_id?union_id=" + id;
            String result = HttpUtil.doGet(requestApi, "UTF-8");
            JSONObject data = JSONObject.parseObject(result);

            // The data array is re-serialised and bound to DTOs so that fastjson maps its fields
            // by name.
            JSONArray array = data.getJSONArray("data");
            List<PatientUnionIdRespDTO> collect = JSONArray.parseArray(array.toJSONString(), PatientUnionIdRespDTO.class);
            collect.forEach(k -> {
                PatientUnionIdRespDTO dto = new PatientUnionIdRespDTO();
                dto.setName(k.getName());
                dto.setIdCard(k.getIdCard());
                dto.setBirthday(k.getBirthday());
                // Gender code "0" becomes 女; every other value, including null, becomes 男.
                if ("0".equals(k.getGender())) {
                    dto.setGender("女");
                } else {
                    dto.setGender("男");
                }
                dto.setPhone(k.getPhone());
                dto.setCardType(k.getCardType());
                // A relationship of 子 or 女 is reported as 父母, and all others, including null, as
                // 其他.
                if ("子".equals(k.getRelationship()) || "女".equals(k.getRelationship())) {
                    dto.setRelationship("父母");
                } else {
                    dto.setRelationship("其他");
                }

                patientUnionIdRespDTOS.add(dto);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If nothing was collected, the database is never queried and the empty list is returned.
        List<String> idCardList = patientUnionIdRespDTOS.stream().map(PatientUnionIdRespDTO::getIdCard).toList();

        if (!idCardList.isEmpty()) {
            // Both queries take the whole ID list at once; their results are then matched back to
            // the people in memory.
            List<PatientRegistRecordDO> patientRegistRecordDOS = patientRegisterRecordService.queryOutPatients(idCardList);
            List<PatientInHospRecordDO> patientInHospRecordDOS = patientInHospRecordMapper.queryInPatients(idCardList);
            // A match in either source is enough: with people A and B where only B has an
            // inpatient record, only B is returned.
            if (!patientRegistRecordDOS.isEmpty() || !patientInHospRecordDOS.isEmpty()) {
                // 进行过滤：保留在档案的数据
                return patientUnionIdRespDTOS.stream().filter(k -> patientRegistRecordDOS.stream().anyMatch(v -> v.getIdNumber().equals(k.getIdCard())) || patientInHospRecordDOS.stream().anyMatch(p -> p.getIdNumber().equals(k.getIdCard()))).toList();
            }
        }
        // Reached when no IDs were collected or when neither source holds any record for them.
        return List.of();
    }

    /**
     * Posts the request object as JSON to /frontend/third/getUser and binds the reply's list array
     * to response VOs. The call and the parsing are guarded separately. If the call fails, result
     * stays an empty string and the parse block deals with it. A parse error, or a list that is
     * missing or empty, yields an empty list, so this method does not throw.
     */
    @Override
    public List<PatientTokenInfoRespVO> syncPatientUserInfoByIhs(PatientTokenInfoReqVO reqVO) {
        String result = "";
        try {
            result = HttpUtil.doJsonPost("/frontend/third/getUser", JSON.toJSONString(reqVO), null);
            log.info("hzset - 互联网医院患者信息 - Response: {}", result);
        } catch (Exception e) {
            log.error("hzset - 互联网医院患者信息 - Error: {}", e.getMessage());
            e.printStackTrace();
        }
        try {
            JSONObject data = JSON.parseObject(result);
            JSONArray list = data.getJSONArray("list");
            // 判断列表是否有数据
            if (list != null && !list.isEmpty()) {
                return JSON.parseArray(list.toJSONString(), PatientTokenInfoRespVO.class);
            }
        } catch (Exception e) {
            log.error("hzset - 互联网医院患者信息数据格式异常 - Error: {}", e.getMessage());
            e.printStackTrace();
        }
        return List.of();
    }

    /**
     * Queries a patient's basic archive by ID number and name and returns it as label and value
     * pairs for display. Rows follow a fixed order: name, ID number, master index number, address,
     * phone, sex, age, insurance type and card number. Each row appears only if the reply has that
     * field, so the list holds from zero to nine rows.
     */
    @Override
    public List<PatientArchiveInfoDTO> getPatientArchiveInfo(String idno, String name) throws DocumentException {
        Map<String, String> inPutParamMap = new HashMap<>();
        // The idno argument is sent in an actno element. The map keys are only labels and never
        // reach the XML, and the two fragments are joined in HashMap iteration order.
        inPutParamMap.put("idno", "<actno>" + escapeXml(idno) + "</actno>");
        inPutParamMap.put("name", "<name>" + escapeXml(name) + "</name>");
        String params = "";
        for (String key : inPutParamMap.keySet()) {
            params += inPutParamMap.get(key);
        }
        // The head carries fixed hosid and client values and empty date, time and sequence fields;
        // acttype S follows the patient fragments in the body.
        String inXml = String.format("<root>\n" +
                "   <head>\n" +
                "       <actdate></actdate>\n" +
                "       <trdate></trdate>\n" +
                "       <trtime></trtime>\n" +
                "       <trseq></trseq>\n" +
                "       <hosid>0</hosid>\n" +
                "       <client>08</client>\n" +
                "   </head>\n" +
                "   <body>\n" +
                "       %s\n" +
                "       <acttype>S</acttype>\n" +
                "   </body>\n" +
                "</root>", params);

        String serviceId = "1625731807313952";
        String envId = "1609774558871585";
        String reqResult = HttpsClientUtil.doPostStrXml("/ws-service/" + serviceId + "/" + envId, inXml, "his_mzbr_jbxxcx");
        // 获取返回结果
        Map<String, String> resultMap = ReqEsbUtil.populateResponseOgnlMap(reqResult, true);
        // The archive XML is carried as the text of this result entry and is parsed separately
        // below.
        String callResult = resultMap.get("his_mzbr_jbxxcxResult");
        List<PatientArchiveInfoDTO> dtos = new ArrayList<>();

        // 解析xml
        Document document = null;
        try {
            document = DocumentHelper.parseText(callResult);
            //患者姓名
            Node name1 = document.selectSingleNode("root/body/detail/name");
            // Each single-valued field is taken from root/body/detail first and from root/body
            // only when detail lacks it; the same two-step lookup repeats for the next six fields.
            if (Objects.isNull(name1)) {
                name1 = document.selectSingleNode("root/body/name");
            }
            if (Objects.nonNull(name1)) {
                PatientArchiveInfoDTO patientArchiveInfoDTO = new PatientArchiveInfoDTO();
                patientArchiveInfoDTO.setName("患者姓名");
                patientArchiveInfoDTO.setValue(name1.getText());
                dtos.add(patientArchiveInfoDTO);
            }
            //身份证号
            Node idnoNode = document.selectSingleNode("root/body/detail/idno");
            if (Objects.isNull(idnoNode)) {
                idnoNode = document.selectSingleNode("root/body/idno");
            }
            if (Objects.nonNull(idnoNode)) {
                PatientArchiveInfoDTO patientArchiveInfoDTO = new PatientArchiveInfoDTO();
                patientArchiveInfoDTO.setName("身份证号");
                patientArchiveInfoDTO.setValue(idnoNode.getText());
                dtos.add(patientArchiveInfoDTO);
            }
            //患者主索引号
            Node medid = document.selectSingleNode("root/body/detail/medid");
            if (Objects.isNull(medid)) {
                medid = document.selectSingleNode("root/body/medid");
            }
            if (Objects.nonNull(medid)) {
                PatientArchiveInfoDTO patientArchiveInfoDTO = new PatientArchiveInfoDTO();
                patientArchiveInfoDTO.setName("患者主索引号");
                patientArchiveInfoDTO.setValue(medid.getText());
                dtos.add(patientArchiveInfoDTO);
            }
            //地址
            Node addr = document.selectSingleNode("root/body/detail/addr");
            if (Objects.isNull(addr)) {
                addr = document.selectSingleNode("root/body/addr");
            }
            if (Objects.nonNull(addr)) {
                PatientArchiveInfoDTO patientArchiveInfoDTO = new PatientArchiveInfoDTO();
                patientArchiveInfoDTO.setName("联系地址");
                patientArchiveInfoDTO.setValue(addr.getText());
                dtos.add(patientArchiveInfoDTO);
            }
            //手机号
            Node phone = document.selectSingleNode("root/body/detail/phone");
            if (Objects.isNull(phone)) {
                phone = document.selectSingleNode("root/body/phone");
            }
            if (Objects.nonNull(phone)) {
                PatientArchiveInfoDTO patientArchiveInfodto = new PatientArchiveInfoDTO();
                patientArchiveInfodto.setName("手机号");
                patientArchiveInfodto.setValue(phone.getText());
                dtos.add(patientArchiveInfodto);
            }
            //性别
            Node sex = document.selectSingleNode("root/body/detail/sex");
            if (Objects.isNull(sex)) {
                sex = document.selectSingleNode("root/body/sex");
            }
            if (Objects.nonNull(sex)) {
                PatientArchiveInfoDTO patientArchiveInfodto = new PatientArchiveInfoDTO();
                patientArchiveInfodto.setName("性别");
                // Sex code "1" is shown as 男 and any other code as 女, unlike getPatientById, where
                // "0" is the code for 女.
                patientArchiveInfodto.setValue("1".equals(sex.getText()) ? "男" : "女");
                dtos.add(patientArchiveInfodto);
            }
            //年龄
            Node age = document.selectSingleNode("root/body/detail/age");
            if (Objects.isNull(age)) {
                age = document.selectSingleNode("root/body/age");
            }
            if (Objects.nonNull(age)) {
                PatientArchiveInfoDTO patientArchiveInfodto = new PatientArchiveInfoDTO();
                patientArchiveInfodto.setName("年龄");
                patientArchiveInfodto.setValue(age.getText());
                dtos.add(patientArchiveInfodto);
            }
            //医保类型
            Node medtype = document.selectSingleNode("root/body/medtype");
            // Insurance type reverses the lookup order: a single root/body/medtype wins; otherwise
            // every detail/medtype is trimmed and comma-joined, so detail values A and " B " give
            // A,B.
            String realValueMedtype = "";
            if (Objects.isNull(medtype)) {
                List<Element> medTypes = (List<Element>) (List<?>) document.selectNodes("root/body/detail/medtype");
                List<String> medTypeList = new ArrayList<>();
                if (!CollUtil.isEmpty(medTypes)) {
                    for (Element medType : medTypes) {
                        medTypeList.add(medType.getTextTrim());
                    }
                    realValueMedtype = StringUtils.join(medTypeList, ",");
                }
            } else {
                realValueMedtype = medtype.getText();
            }
            // An empty joined value, or an empty single element, leaves the insurance row out.
            if (!StringUtils.isEmpty(realValueMedtype)) {
                PatientArchiveInfoDTO patientArchiveInfodto = new PatientArchiveInfoDTO();
                patientArchiveInfodto.setName("医保类型");
                patientArchiveInfodto.setValue(realValueMedtype);
                dtos.add(patientArchiveInfodto);
            }
            //就诊卡卡号
            Node cardno = document.selectSingleNode("root/body/cardno");
            // Card numbers follow the same rule as insurance type, so several detail/cardno
            // elements are reported as one comma-separated row.
            String realValueCardno = "";
            if (Objects.isNull(cardno)) {
                List<Element> cardnos = (List<Element>) (List<?>) document.selectNodes("root/body/detail/cardno");
                List<String> cardnoList = new ArrayList<>();
                if (!CollUtil.isEmpty(cardnos)) {
                    for (Element node : cardnos) {
                        cardnoList.add(node.getTextTrim());
                    }
                    realValueCardno = StringUtils.join(cardnoList, ",");
                }
            } else {
                realValueCardno = cardno.getText();
            }
            if (!StringUtils.isEmpty(realValueCardno)) {
                PatientArchiveInfoDTO patientArchiveInfodto = new PatientArchiveInfoDTO();
                patientArchiveInfodto.setName("就诊卡号");
                patientArchiveInfodto.setValue(realValueCardno);
                dtos.add(patientArchiveInfodto);
            }

        } catch (DocumentException e) {
            throw e;
        }

        return dtos;
    }

    /**
     * Replaces the five XML special characters with entities for use in element text. & is
     * replaced first; otherwise the & inside &lt; would itself become &amp;lt;. For example, a<b&c
     * becomes a&lt;b&amp;c. A null input stays null, and string concatenation writes it into a
     * request as the text null.
     */
    private static String escapeXml(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
}
