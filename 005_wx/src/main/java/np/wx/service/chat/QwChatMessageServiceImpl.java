/*
 * Builds group-chat welcome templates and join-way configurations from request DTOs and hands them
 * to chatService in snake_case request shapes. For welcome templates, a stored material becomes
 * one attachment through getAttachmentDTO, which picks a shape by material type, resolves picture
 * URLs against the hospital organisation's domain, uploads images as temporary media to get media
 * ids, and for some types records sends or raises send counters. Join-way setup saves the
 * configuration first and then reads it back to fetch its QR code. Both public methods report
 * validation failures as error code -1 in the response instead of throwing.
 */
package np.wx.service.chat;

import cn.hutool.core.util.IdUtil;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import jodd.util.StringUtil;

import np.wx.api.dto.chat.ChatJoinWayReqDTO;
import np.wx.api.dto.chat.ChatJoinWayRespDTO;
import np.wx.api.dto.chat.ChatWelcomeReqDTO;
import np.wx.api.dto.message.WxTextDTO;
import np.wx.controller.admin.media.vo.req.WeMediaReqDTO;
import np.wx.dal.dataobject.hospital.HospitalOrgDO;
import np.wx.dal.dataobject.material.MaterialArticleDO;
import np.wx.dal.dataobject.material.MaterialSendRecordDO;
import np.wx.dal.dataobject.material.ResourcesDO;
import np.wx.dal.dto.chat.WeChatJoinWayDetailRespDTO;
import np.wx.dal.dto.chat.WeChatJoinWayReqDTO;
import np.wx.dal.dto.chat.WeChatJoinWayRespDTO;
import np.wx.dal.dto.chat.WeChatWelcomeReqDTO;
import np.wx.dal.dto.chat.WeChatWelcomeRespDTO;
import np.wx.dal.dto.message.WxAttachmentDTO;
import np.wx.dal.dto.message.attachment.WxFileDTO;
import np.wx.dal.dto.message.attachment.WxImageDTO;
import np.wx.dal.dto.message.attachment.WxLinkDTO;
import np.wx.dal.dto.message.attachment.WxMiniProgramDTO;
import np.wx.dal.dto.message.attachment.WxVideoDTO;
import np.wx.dal.vo.material.MaterialDetailVo;
import np.wx.service.hospital.HospitalOrgService;
import np.wx.service.material.CoursePacketService;
import np.wx.service.material.MaterialArticleService;
import np.wx.service.material.MaterialSendRecordService;
import np.wx.service.material.MaterialService;
import np.wx.service.material.ResourcesService;
import np.wx.service.qw.IQwChatService;
import np.wx.service.qw.IQwMaterialService;
import np.wx.util.UploadUrlTranslate;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class QwChatMessageServiceImpl implements QwChatMessageService {


    @Resource
    private IQwChatService chatService;

    @Resource
    private MaterialService materialService;

    @Resource
    private ResourcesService resourcesService;

    @Resource
    private HospitalOrgService orgService;

    /**
     * Media domain from wx.media-domain; it is used only when building the mini-program cover URL.
     */
    @Value("${wx.media-domain:}")
    private String wxMediaDomain;

    @Resource
    private IQwMaterialService qwMaterialService;

    @Resource
    private MaterialArticleService materialArticleService;

    @Resource
    private CoursePacketService coursePacketService;

    @Resource
    private MaterialSendRecordService materialSendRecordService;

    /**
     * 设置群聊欢迎语素材
     *
     * @param reqDTO
     * @return
     */
    @Override
    public WeChatWelcomeRespDTO addOrEditChatWelcomeTemplate(ChatWelcomeReqDTO reqDTO) {
        // The organisation supplies the domain that relative picture and file paths are joined to
        // inside getAttachmentDTO.
        HospitalOrgDO byId = orgService.getById(reqDTO.getHospId());
        WeChatWelcomeReqDTO dto = new WeChatWelcomeReqDTO();
        dto.setNotify(reqDTO.getNotify());
        dto.setTemplate_id(reqDTO.getTemplateId());
        if (StringUtil.isNotEmpty(reqDTO.getContent())) {
            WxTextDTO dto3 = new WxTextDTO();
            // Every %...% placeholder is replaced non-greedily, so "Hi %name%, see %x%" becomes
            // "Hi %NICKNAME%, see %NICKNAME%".
            String content = reqDTO.getContent().replaceAll("%(.*?)%", "%NICKNAME%");
            dto3.setContent(content);
            dto.setText(dto3);
        }
        // The attachment is null when the material is missing, is VIDEO, has an unhandled type, or
        // is ARTICLE, LINK or COURSE_PACKET without a URL.
        MaterialDetailVo detail = materialService.getMaterialDetail(reqDTO.getAttachmentId());
        WxAttachmentDTO attachmentDTO = getAttachmentDTO(detail, byId);
        // Rejected only when both text and attachment are missing; nothing is sent to chatService
        // then.
        if (attachmentDTO == null && dto.getText() == null) {
            WeChatWelcomeRespDTO dto3 = new WeChatWelcomeRespDTO();
            dto3.setErrCode(-1);
            dto3.setErrMsg("欢迎语内容和附件不能同时为空");
            return dto3;
        }
        // Counters and send records for the attachment were already written while building it,
        // before chatService is called below.
        if (attachmentDTO != null) {
            // The casts depend on getAttachmentDTO pairing each msgtype with its matching
            // subclass; an unmatched type leaves only the text set.
            switch (attachmentDTO.getMsgtype()) {
                case "image" -> dto.setImage(((WxImageDTO) attachmentDTO).getImage());
                case "link" -> dto.setLink(((WxLinkDTO) attachmentDTO).getLink());
                case "miniprogram" -> dto.setMiniprogram(((WxMiniProgramDTO) attachmentDTO).getMiniprogram());
                case "file" -> dto.setFile(((WxFileDTO) attachmentDTO).getFile());
                case "video" -> dto.setVideo(((WxVideoDTO) attachmentDTO).getVideo());
                default -> {
                }
            }
        }
        return chatService.addOrEditChatWelcomeTemplate(dto);
    }

    /**
     * 企业添加新增联系方式
     *
     * @param reqDTO
     * @return
     */
    @Override
    public ChatJoinWayRespDTO addOrEditChatJoinWay(ChatJoinWayReqDTO reqDTO) {
        ChatJoinWayRespDTO dto = new ChatJoinWayRespDTO();
        WeChatJoinWayReqDTO dto1 = new WeChatJoinWayReqDTO();
        // A null or empty chat list is rejected with -1 before any request is built.
        if (reqDTO.getChatIdList() == null || reqDTO.getChatIdList().size() == 0) {
            dto.setErrCode(-1);
            dto.setErrMsg("群聊ID不能为空");
            return dto;
        }
        dto1.setConfig_id(reqDTO.getConfigId());
        dto1.setScene(reqDTO.getScene());
        dto1.setRemark(reqDTO.getRemark());
        // Auto-create settings map straight through: room base name from the prefix and room base
        // id from the start number.
        dto1.setAuto_create_room(reqDTO.getAutoCreate());
        dto1.setRoom_base_name(reqDTO.getAutoPrefixName());
        dto1.setRoom_base_id(reqDTO.getAutoStartNum());
        dto1.setChat_id_list(reqDTO.getChatIdList());
        dto1.setState(reqDTO.getState());
        // Error code, message and config id are copied back whether the save succeeded or not.
        WeChatJoinWayRespDTO respDTO = chatService.addOrEditChatJoinWay(dto1);
        dto.setErrCode(respDTO.getErrCode());
        dto.setErrMsg(respDTO.getErrMsg());
        dto.setConfigId(respDTO.getConfig_id());
        // A non-zero code returns at once, so no QR code is fetched for a failed save.
        if (respDTO.getErrCode() != 0) {
            return dto;
        }
        // The detail lookup uses the config id returned by the save, which is how a newly created
        // configuration is found.
        WeChatJoinWayRespDTO dto14 = new WeChatJoinWayRespDTO();
        dto14.setConfig_id(respDTO.getConfig_id());
        WeChatJoinWayDetailRespDTO joinWayDetail = chatService.getJoinWayDetail(dto14);
        // The QR URL is filled only when the lookup succeeds and carries a join way; otherwise the
        // response still shows the save's success code without a QR code.
        if (joinWayDetail.getErrCode() == 0 && joinWayDetail.getJoin_way() != null) {
            dto.setQrCodeUrl(joinWayDetail.getJoin_way().getQr_code());
        }
        return dto;
    }


    /**
     * 根据附件信息生成附件DTO
     *
     * @param detail
     * @return
     */
    private WxAttachmentDTO getAttachmentDTO(MaterialDetailVo detail, HospitalOrgDO byId) {
        // Returns null for a missing material; the caller treats that as no attachment.
        if (detail == null) {
            return null;
        }
        // Mini-program: the page comes from the material URL and the cover, if its resource
        // exists, is uploaded to obtain pic_media_id; without a cover no picture id is set.
        if ("MP".equals(detail.getMaterialType())) {
            WxMiniProgramDTO dto = new WxMiniProgramDTO();
            WxMiniProgramDTO.WxMiniProgram miniprogram = new WxMiniProgramDTO.WxMiniProgram();
            miniprogram.setTitle(detail.getMaterialTitle());
            miniprogram.setPage(detail.getMaterialUrl());
            miniprogram.setAppid(detail.getAppId());
            //根据封面ID查询信息
            ResourcesDO byId1 = resourcesService.getById(detail.getCoverId());
            if (byId1 != null) {
                WeMediaReqDTO dto1 = new WeMediaReqDTO();
                // The cover path is joined under the organisation's transfer path and then passed
                // to UploadUrlTranslate.toUrl with the configured media domain.
                dto1.setUrl(UploadUrlTranslate.toUrl("https://" + byId.getOrgDomain() + "/api/minioTransServer/" + byId1.getFilePath(), wxMediaDomain));
                dto1.setType("image");
                dto1.setName(detail.getMaterialTitle());
                String mediaId = qwMaterialService.uploadTempFile(dto1).getMediaId();
                miniprogram.setPic_media_id(mediaId);
            }
            dto.setMiniprogram(miniprogram);
            dto.setMsgtype("miniprogram");
            return dto;
        } else if ("IMAGE".equals(detail.getMaterialType())) {
            WxImageDTO dto = new WxImageDTO();
            WxImageDTO.WxImage image = new WxImageDTO.WxImage();
            WeMediaReqDTO dto1 = new WeMediaReqDTO();
            // A URL starting with "http" (which includes https) is used as given; any other
            // non-empty value is treated as a stored path under the organisation domain, and a
            // null or empty URL leaves the request URL unset.
            if (detail.getMaterialUrl() != null && detail.getMaterialUrl().startsWith("http")) {
                //如果是链接，给链接，如果不是给资源下载地址
                dto1.setUrl(detail.getMaterialUrl());
            } else if (detail.getMaterialUrl() != null && !"".equals(detail.getMaterialUrl())) {
                dto1.setUrl("https://" + byId.getOrgDomain() + "/api/minioTransServer/" + detail.getMaterialUrl());
            }
            dto1.setType("image");
            // Name falls back from the material title, to the resource file name found by material
            // id, to the fixed "image-name".
            if (detail.getMaterialTitle() != null && !detail.getMaterialTitle().isEmpty()) {
                dto1.setName(detail.getMaterialTitle());
            } else {
                //根据素材ID查询资源文件名
                ResourcesDO byId1 = resourcesService.getById(detail.getMaterialId());
                if (byId1 != null && byId1.getFileName() != null && !"".equals(byId1.getFileName())) {
                    dto1.setName(byId1.getFileName());
                } else {
                    dto1.setName("image-name");
                }
            }
            String mediaId = qwMaterialService.uploadTempFile(dto1).getMediaId();
            image.setMedia_id(mediaId);
            dto.setImage(image);
            dto.setMsgtype("image");
            return dto;
        } else if ("ARTICLE".equals(detail.getMaterialType()) || "LINK".equals(detail.getMaterialType())) {
            if (detail.getMaterialUrl() == null) {
                return null;
            }
            WxLinkDTO dto = new WxLinkDTO();
            WxLinkDTO.WxLink link = new WxLinkDTO.WxLink();
            // Titles over 30 characters are cut to 30 plus "...", so a 35-character title becomes
            // 33; exactly 30 stays unchanged.
            if (detail.getMaterialTitle() != null && detail.getMaterialTitle().length() > 30) {
                link.setTitle(detail.getMaterialTitle().substring(0, 30) + "...");
            } else {
                link.setTitle(detail.getMaterialTitle());
            }
            link.setUrl(detail.getMaterialUrl());
            link.setDesc("请点击查看");
            // A set cover id takes precedence; if its resource is not found no picture is set and
            // the cover URL is not tried.
            if (detail.getCoverId() != null && !"".equals(detail.getCoverId())) {
                ResourcesDO byId1 = resourcesService.getById(detail.getCoverId());
                if (byId1 != null) {
                    link.setPicurl("https://" + byId.getOrgDomain() + "/api/minioTransServer/" + byId1.getFilePath());
                }
            } else if (detail.getCoverUrl() != null && !"".equals(detail.getCoverUrl())) {
                // Absolute cover URLs are kept; relative ones are joined under the organisation's
                // transfer path.
                if (detail.getCoverUrl().startsWith("http")) {
                    link.setPicurl(detail.getCoverUrl());
                } else {
                    link.setPicurl("https://" + byId.getOrgDomain() + "/api/minioTransServer/" + detail.getCoverUrl());
                }
            }
            dto.setLink(link);
            dto.setMsgtype("link");
            // The send counter is raised by 1 only when an article row with a non-empty id exists
            // for the material id.
            MaterialArticleDO byId1 = materialArticleService.getById(detail.getMaterialId());
            if (byId1 != null && StringUtil.isNotEmpty(byId1.getId())) {
                byId1.setSendNum(byId1.getSendNum() + 1);
                byId1.setUpdateTime(LocalDateTime.now());
                materialArticleService.updateById(byId1);
            }
            return dto;
        } else if ("COURSE_PACKET".equals(detail.getMaterialType())) {
            if (detail.getMaterialUrl() == null) {
                return null;
            }
            MaterialSendRecordDO msrdo = new MaterialSendRecordDO();
            msrdo.setMaterialType("COURSE_PACKET");
            msrdo.setMaterialId(detail.getMaterialId());
            msrdo.setId(IdUtil.fastSimpleUUID());
            msrdo.setVersion(detail.getVersion());
            msrdo.setSendDate(LocalDateTime.now());
            // The event id is a second random UUID, separate from the record id.
            msrdo.setEventId(IdUtil.fastSimpleUUID());
            WxLinkDTO dto = new WxLinkDTO();
            WxLinkDTO.WxLink link = new WxLinkDTO.WxLink();
            if (detail.getMaterialTitle() != null && detail.getMaterialTitle().length() > 30) {
                link.setTitle(detail.getMaterialTitle().substring(0, 30) + "...");
            } else {
                link.setTitle(detail.getMaterialTitle());
            }
            // The record id is appended with "&", so the material URL is expected to already carry
            // a query string.
            link.setUrl(detail.getMaterialUrl() + "&send_record=" + msrdo.getId());
            link.setDesc("请点击查看课程包内容");
            // Course packets always use a fixed share picture under the organisation domain rather
            // than a cover.
            link.setPicurl("https://" + byId.getOrgDomain() + "/api/minioTransServer/pom-resources/assets/img/pic-share-01.png");
            dto.setLink(link);
            dto.setMsgtype("link");
            // The packet's send counter is raised by 1 and the send record saved before the link
            // is returned.
            coursePacketService.updateSendNumByIds(List.of(detail.getMaterialId()), 1);
            materialSendRecordService.save(msrdo);
            return dto;
        } else if ("VIDEO".equals(detail.getMaterialType())) {
            return null;
        } else if ("QUESTIONNAIRE".equals(detail.getMaterialType())) {
            WxLinkDTO dto = new WxLinkDTO();
            WxLinkDTO.WxLink link = new WxLinkDTO.WxLink();
            if (detail.getMaterialTitle() != null && detail.getMaterialTitle().length() > 30) {
                link.setTitle(detail.getMaterialTitle().substring(0, 30) + "...");
            } else {
                link.setTitle(detail.getMaterialTitle());
            }
            link.setDesc("请点击填写问卷");
            if (detail.getCoverUrl() != null && !"".equals(detail.getCoverUrl())) {
                if (detail.getCoverUrl().startsWith("http")) {
                    link.setPicurl(detail.getCoverUrl());
                } else {
                    link.setPicurl("https://" + byId.getOrgDomain() + "/api/minioTransServer/" + detail.getCoverUrl());
                }
            }
            // The send date is the current date in yyyy-MM-dd form and is passed as the sendDate
            // query parameter.
            String s = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));
            link.setUrl("https://" + byId.getOrgDomain() + "/pages/material/Questionnaire/detail?quesId=" + detail.getId() + "&sendDate=" + s);
            dto.setLink(link);
            dto.setMsgtype("link");
            return dto;
        }
        // Any other material type yields no attachment.
        return null;
    }
}
