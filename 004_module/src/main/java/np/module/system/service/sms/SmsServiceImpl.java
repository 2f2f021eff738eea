/*
 * Sends follow-up text messages that link patients to the questionnaires attached to an outgoing
 * message. It reuses its tag-record mapper base to find receiver phone numbers. For each number it
 * builds one text from the newest matching questionnaire record per attached questionnaire, then
 * posts it as JSON to the configured gateway. Early exits return a reason string instead of
 * sending.
 */
package np.module.system.service.sms;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.IdUtil;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import java.io.IOException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import np.module.base.api.material.dto.resp.MaterialsSimpleRespDTO;
import np.module.base.api.message.dto.req.MessageSendReqDTO;
import np.module.base.dal.dataobject.hospital.HospitalOrgDO;
import np.module.base.dal.dataobject.questionnaire.QuestionnairePatientDO;
import np.module.base.dal.dataobject.tag.TagOperateStatsRecordDO;
import np.module.base.dal.mysql.tag.TagOperateStatsRecordMapper;
import np.module.base.service.hospital.HospitalOrgService;
import np.module.base.service.material.MaterialService;
import np.module.base.service.questionnaire.QuestionnairePatientService;
import np.module.system.controller.admin.questionnaire.vo.req.QuestionnairePatientReqVO;
import np.module.system.util.HttpUtil;
import np.module.system.util.MD5;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.validation.annotation.Validated;

@Service
@Validated
public class SmsServiceImpl extends ServiceImpl<TagOperateStatsRecordMapper, TagOperateStatsRecordDO> implements SmsService {

    /**
     * All five sms.* settings go into every request body; the password goes in only as the value
     * returned by MD5.sign.
     */
    @Value("${sms.account}")
    private String smsAccount;

    @Value("${sms.password}")
    private String smsPassword;

    @Value("${sms.sign}")
    private String smsSign;

    @Value("${sms.url}")
    private String smsUrl;

    @Value("${sms.business-type}")
    private String smsBusinessType;

    @Resource
    private MaterialService materialService;
    @Resource
    private QuestionnairePatientService quesPatientService;
    @Resource
    private HospitalOrgService orgService;


    /**
     * Returns a reason text when there is nothing to send, an empty string when every post
     * succeeds, or else the message of the last IOException.
     */
    @Override
    public String sendSmsMessage(MessageSendReqDTO reqDTO) throws IOException {
        String result = "";
        if (reqDTO.getAttachmentIds() == null || reqDTO.getAttachmentIds().size() == 0) {
            return "没有附件资源，不发送短信";
        }
        // Only attachments of material type QUESTIONNAIRE are kept, since only they produce a link
        // in the text.
        List<MaterialsSimpleRespDTO> questionnaires = materialService.getMaterialsInIdsAndHospId(reqDTO.getAttachmentIds(), reqDTO.getHospId()).stream().filter(dto -> dto.getMaterialType().equals("QUESTIONNAIRE")).collect(Collectors.toList());// 量表，可随访
        // 没有量表时，不需要发送短信
        if (questionnaires == null || questionnaires.size() == 0) {
            return "没有附件随访，不发送短信";
        }
        if (CollUtil.isEmpty(reqDTO.getReceiverIds())) {
            return "没有随访手机号，不发送短信";
        }
        // 拿到患者群的电话号码
        Map<String, TagOperateStatsRecordDO> phoneMap = this.list(new QueryWrapper<TagOperateStatsRecordDO>().lambda()
                .in(!reqDTO.getReceiverIds().isEmpty(), TagOperateStatsRecordDO::getPatientId, reqDTO.getReceiverIds())
                .eq(TagOperateStatsRecordDO::getTagLibId, "277a6c57741346728b9d1b9cbc3b9494")).stream().collect(Collectors.groupingBy(TagOperateStatsRecordDO::getTagLibRecordValue))
                .values().stream().map(list -> list.get(0)).collect(Collectors.toMap(tosrdo -> tosrdo.getTagLibRecordValue(), tosrdo -> tosrdo));
        // phoneMap is keyed by the tag record value, used as the phone number. Grouping first and
        // keeping each group's first record means a number shared by two receivers maps to one
        // record. As a result, toMap sees no duplicate key and each number gets one SMS.
        if (phoneMap == null || phoneMap.size() == 0) {
            return "没有随访手机号，不发送短信";
        }
        // 查询组织
        HospitalOrgDO hospitalOrg = orgService.getHospitalOrg(reqDTO.getHospId());
        // 发送短信
        for (String phone : phoneMap.keySet()) {
            // Each phone gets its own parameter map and request, with a fresh msgid.
            Map<String, String> params = new HashMap<>();
            params.put("account", smsAccount);
            params.put("password", MD5.sign(smsPassword));
            // 短信id
            params.put("msgid", IdUtil.simpleUUID());
            params.put("businesstype", smsBusinessType);

            params.put("phones", phone);
            params.put("sign", smsSign);
            // 预备一个动态内容
            String content = "";
            // One greeting is appended per questionnaire that has a record for this phone's
            // patient, so two such questionnaires give two sentences in one SMS.
            for (MaterialsSimpleRespDTO dto : questionnaires) {
                // 查对应问卷
                QuestionnairePatientReqVO vo = QuestionnairePatientReqVO.builder()
                        .quesId(dto.getMaterialId())
                        .idList(reqDTO.getRecordIdList())
                        .patientId(phoneMap.get(phone).getPatientId())
                        .build();
                List<QuestionnairePatientDO> patientList = quesPatientService.listByParam(vo);
                // Descending send time puts the newest record first, and that is the one linked.
                patientList.sort(Comparator.comparing(QuestionnairePatientDO::getSendTime).reversed());
                // 拿出第一个就行了
                if (!CollUtil.isEmpty(patientList)) {
                    QuestionnairePatientDO qpdo = patientList.get(0);
                    // The domain comes from the organization loaded once before the loop.
                    String detailUrl = "https://" + hospitalOrg.getOrgDomain() + "/pages/material/Questionnaire/detail?quesPatientId=" + qpdo.getId();
                    content += String.format("%s 您好，为了解您出院后的情况，以便给予必要的指导，请您点击链接填写 %s ，感谢您的配合！", qpdo.getPatientName(), detailUrl);
                }
            }
            // No request is sent for a phone whose patient has no matching record.
            if (content.isEmpty()) {
                continue;
            }
            params.put("content", String.format("%s ", content));

            // Catching per phone lets the remaining numbers still be sent, but result keeps only
            // the last failure.
            try {
                HttpUtil.doJsonPost(smsUrl, JSON.toJSONString(params), null);
            } catch (IOException e) {
                result = e.getMessage();
            }
        }
        return result;
    }


}
