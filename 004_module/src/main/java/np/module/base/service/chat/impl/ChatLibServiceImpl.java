/*
 * Manages group-chat records for a hospital: paged search, group-category options, create or
 * update with tags and a welcome template, linking a WeChat chat and its join QR code, a detail
 * view, group broadcast messages, and bulk lookup by id. Most entry points first get the login
 * user from HospitalUserService, and they use the user's hospital and team ids to scope what they
 * read or write. Chat groups are enabled records under the single tag library whose class code is
 * QFZBQ, and a chat points at one of them through chatGroupId. Tags attached to a chat are read
 * back from tag operation statistics records keyed by chat id. Calls to ChatApi return a
 * CommonResult, and any failure is rethrown as a service exception with the remote code and
 * message.
 */
package np.module.base.service.chat.impl;

import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import jodd.util.StringUtil;

import np.framework.common.exception.ErrorCode;
import np.framework.common.exception.util.ServiceExceptionUtil;
import np.framework.common.pojo.CommonResult;
import np.framework.common.pojo.PageResult;
import np.framework.common.util.date.DateUtils;
import np.framework.common.util.object.BeanUtils;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.module.base.api.chat.dto.req.ChatListReqDTO;
import np.module.base.api.chat.dto.req.ChatMemberReqDTO;
import np.module.base.api.chat.dto.req.ChatSaveReqDTO;
import np.module.base.api.chat.dto.resp.ChatListRespDTO;
import np.module.base.api.chat.dto.resp.ChatSaveRespDTO;
import np.module.base.api.hospital.dto.resp.HospitalEnumRespDTO;
import np.module.base.api.hospital.dto.resp.UserLoginInfoRespDTO;
import np.module.base.api.message.dto.req.MessageSaveDTO;
import np.module.base.api.message.dto.req.MessageSendReqDTO;
import np.module.base.api.patient.dto.PatientChatLibDTO;
import np.module.base.api.tag.dto.TagDTO;
import np.module.base.api.tag.dto.TagLibDTO;
import np.module.base.api.tag.dto.TagLibRecordDTO;
import np.module.base.api.tag.dto.req.TagOperateStatsRecordReqDTO;
import np.module.base.dal.dataobject.chat.ChatLibDO;
import np.module.base.dal.dataobject.chat.ChatMemberDO;
import np.module.base.dal.dataobject.event.PatientsWxTodoRecordDO;
import np.module.base.dal.dataobject.hospital.HospitalUserDO;
import np.module.base.dal.dataobject.message.MessageDO;
import np.module.base.dal.dataobject.message.MessageReceiverDO;
import np.module.base.dal.dataobject.message.MessageSenderDO;
import np.module.base.dal.dataobject.patient.PatientsWxUsersDO;
import np.module.base.dal.dataobject.tag.TagLibDO;
import np.edc.receive.common.dal.dataobject.tag.TagLibRecordDO;
import np.module.base.dal.dataobject.tag.TagOperateStatsRecordDO;
import np.module.base.dal.dataobject.team.TeamDO;
import np.module.base.dal.mysql.chat.ChatLibMapper;
import np.module.base.enums.event.EventTypeEnum;
import np.module.base.enums.event.SendTypeEnum;
import np.module.base.enums.hospital.StatusEnum;
import np.module.base.enums.message.MessageStatusEnum;
import np.module.base.enums.message.MsgTypeEnum;
import np.module.base.enums.message.SendModeEnum;
import np.module.base.enums.tag.TagClassEnum;
import np.module.base.service.chat.ChatLibService;
import np.module.base.service.chat.ChatMemberService;
import np.module.base.service.event.PatientsWxTodoRecordService;
import np.module.base.service.hospital.HospitalUserService;
import np.module.base.service.message.MessageReceiverService;
import np.module.base.service.message.MessageSenderService;
import np.module.base.service.message.MessageService;
import np.module.base.service.patient.PatientsWxUsersService;
import np.module.base.service.tag.TagLibRecordService;
import np.module.base.service.tag.TagLibService;
import np.module.base.service.tag.TagOperateStatsRecordService;
import np.module.base.service.team.TeamService;
import np.module.system.api.message.WxMessageApi;
import np.module.system.api.wx.ChatApi;
import np.module.system.controller.admin.chat.vo.AttachmentVO;
import np.module.system.controller.admin.chat.vo.ChatParamVO;
import np.module.system.controller.admin.chat.vo.resp.ChatDetailRespVO;
import np.module.system.enums.ErrorCodeConstants;
import np.module.system.enums.patient.TagSourceTypeEnum;
import np.module.system.util.UniqueIdGenerator;
import np.wx.api.dto.chat.ChatJoinWayReqDTO;
import np.wx.api.dto.chat.ChatJoinWayRespDTO;
import np.wx.api.dto.chat.ChatWelcomeReqDTO;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 群组库 Service 实现类
 */
@Service
public class ChatLibServiceImpl extends ServiceImpl<ChatLibMapper, ChatLibDO> implements ChatLibService {

    /**
     * Used for the custom queries getPageByParam, listByParam and queryChatDetailById; plain CRUD
     * goes through the inherited ServiceImpl methods.
     */
    @Resource
    private ChatLibMapper chatLibMapper;

    @Resource
    private HospitalUserService userService;

    @Resource
    private TagOperateStatsRecordService tagOperateStatsRecordService;

    @Resource
    private TagLibRecordService tagLibRecordService;

    @Resource
    private TagLibService tagLibService;

    @Resource
    private TeamService teamService;

    @Resource
    private PatientsWxUsersService wxUsersService;

    @Resource
    private ChatMemberService chatMemberService;

    /**
     * Remote endpoint for welcome templates and join-way QR configurations; each caller checks
     * isSuccess and throws on failure.
     */
    @Resource
    private ChatApi chatApi;

    @Resource
    private MessageService messageService;

    @Resource
    private MessageReceiverService messageReceiverService;

    @Resource
    private MessageSenderService messageSenderService;

    @Resource
    private PatientsWxTodoRecordService wxTodoRecordService;

    /**
     * Used only inside the background thread that createChatMessage starts for immediate sends.
     */
    @Resource
    private WxMessageApi wxMessageApi;

    /**
     * 分页查群聊列表
     * @param reqDTO 分页查询参数
     * @return
     */
    @Override
    public PageResult<ChatListRespDTO> queryChatPage(ChatListReqDTO reqDTO) {
        // A missing user, or one with an empty id, throws AUTH_NOT_LOGIN before any query runs.
        UserLoginInfoRespDTO loginUser = userService.getLoginUserAuth();
        if(loginUser == null || StringUtil.isEmpty(loginUser.getId())){
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.AUTH_NOT_LOGIN);
        }
        // Copies the plain filters into the mapper parameter; dates, team scope, id restriction,
        // keyword group ids and paging are added below.
        ChatParamVO paramVO = ChatParamVO.builder().teamId(reqDTO.getTeamId())
                .keywords(reqDTO.getKeywords()).minMemberNum(reqDTO.getMinMemberNum())
                .maxMemberNum(reqDTO.getMaxMemberNum())
                .sortField(reqDTO.getSortField())
                .sortOrder(reqDTO.getSortOrder()).build();

        if(StringUtil.isNotEmpty(reqDTO.getCreateStartTime())){
            // The start date is parsed with a day-only pattern and applied as given.
            paramVO.setCreateStartTime(DateUtils.parseDate(reqDTO.getCreateStartTime(), "yyyy-MM-dd"));
        }
        if(StringUtil.isNotEmpty(reqDTO.getCreateEndTime())){
            // The end date is pushed to 23:59:59 of the same day, so rows created at any time on
            // the end day still fall inside the range.
            LocalDateTime start = DateUtils.parseDate(reqDTO.getCreateEndTime(), "yyyy-MM-dd");
            paramVO.setCreateEndTime(DateUtils.of(DateUtils.buildTime(start.getYear(), start.getMonthValue(), start.getDayOfMonth(), 23, 59, 59)));
        }

        //基于权限处理团队
        if(loginUser.getTeamIds() != null && loginUser.getTeamIds().size() > 0){
            // Team scoping applies only when the user has teams: an explicit team outside them
            // yields an empty page instead of an error, and no team means all of the user's teams.
            // A user with no teams gets no team restriction.
            if(StringUtil.isNotEmpty(reqDTO.getTeamId())){
                if(!loginUser.getTeamIds().contains(reqDTO.getTeamId())){
                    return PageResult.empty();
                }
            } else {
                paramVO.setTeamIdList(loginUser.getTeamIds());
            }
        }

        //如果查询有标签则先进行操作记录统计，根据统计记录取关联群聊id作为查询的限定数据
        List<String> chatIds = new ArrayList<>();
        // The tag filter uses AND semantics: a chat qualifies only if its statistics records
        // include every requested tag record id.
        if(reqDTO.getTagIdList() != null && reqDTO.getTagIdList().size() > 0){
            //统计记录数据，获取关联群聊
            List<TagOperateStatsRecordDO> tosrList = tagOperateStatsRecordService.getTagOperateStatsRecordList(TagOperateStatsRecordReqDTO.builder()
                    .tagLibRecordIdList(reqDTO.getTagIdList())
                    .chatIdNotNull(true)
                    .isCloseTeamSelected(true).build());
            // Groups statistics rows by chat id; rows without a chat id were excluded by
            // chatIdNotNull, so the grouping key is present.
            Map<String, List<TagOperateStatsRecordDO>> chatTagMap =
                    tosrList.stream().collect(Collectors.groupingBy(TagOperateStatsRecordDO::getChatId));
            // No chat carries any of the requested tags, so no chat can match them all.
            if(chatTagMap == null || chatTagMap.size() == 0){
                return PageResult.empty();
            }
            for(String chatId: chatTagMap.keySet()){
                //根据检索的标签列表判断是否满足条件

                List<String> tagRecordIds = chatTagMap.get(chatId).stream().map(TagOperateStatsRecordDO::getTagLibRecordId).toList();
                // Example: requested tags A and B; a chat with only A fails, while a chat with A,
                // B and C passes. The loop does not stop at the first miss, but the result is the
                // same.
                Boolean isOk = true;
                for(String id: reqDTO.getTagIdList()){
                    if(!tagRecordIds.contains(id)){
                        isOk = false;
                    }
                }

                if(isOk){
                    chatIds.add(chatId);
                }
            }
            // Some chats had tags, but none had all of them.
            if(chatIds == null || chatIds.size() == 0){
                return PageResult.empty();
            }
        }
        // Stays an empty list when no tag filter was requested.
        paramVO.setIdList(chatIds);

        //处理群聊特征检索
        List<String> keywordGroupIds = new ArrayList<>();
        // Finds the group-category tag library; limit 1 keeps getOne from seeing several rows.
        TagLibDO tagLibDO = tagLibService.getOne(Wrappers.<TagLibDO>lambdaQuery().eq(TagLibDO::getClassCode, TagClassEnum.QFZBQ).last("limit 1"));
        if(StringUtil.isNotEmpty(reqDTO.getKeywords())){
            // Collects the ids of enabled group records under that library whose values match the
            // keywords. They are passed to the mapper along with the keywords.
            Map<String, List<TagLibRecordDO>> rootTlrdoMap =
                    tagLibRecordService.mapByParentAndSearch(List.of(tagLibDO.getCode()), reqDTO.getKeywords(), StatusEnum.ENABLE.getStatus(), null);
            if(rootTlrdoMap != null && rootTlrdoMap.containsKey(tagLibDO.getCode())){
                for(TagLibRecordDO tlrdo :rootTlrdoMap.get(tagLibDO.getCode())){
                    keywordGroupIds.add(tlrdo.getId());
                }
            }
        }
        paramVO.setKeywordsGroupIdList(keywordGroupIds);
        // Paging values go through unchanged; the mapper returns the page and its total.
        paramVO.setPageNo(reqDTO.getPageNo());
        paramVO.setPageSize(reqDTO.getPageSize());
        //处理基本信息分页
        Page<ChatLibDO> resp = chatLibMapper.getPageByParam(paramVO);
        // An empty page returns early, so the batch lookups below always have ids to work with.
        if(resp == null || resp.getRecords() == null || resp.getRecords().size() == 0){
            return PageResult.empty();
        }

        //循环基本信息获取标签操作记录
        List<String> chatIdList = new ArrayList<>(); //查询列表群聊id
        List<String> teamIds = new ArrayList<>();
        List<String> groupRecordIds = new ArrayList<>();
        // Gathers the chat, team and group ids for this page, so tags, team names and group names
        // each take one batch query instead of one query per row.
        for(ChatLibDO cldo: resp.getRecords()){
            chatIdList.add(cldo.getId());
            // A team id of "-1" or an empty one is not looked up, so such rows get no team name.
            if(StringUtil.isNotEmpty(cldo.getTeamId()) && !"-1".equals(cldo.getTeamId())) {
                teamIds.add(cldo.getTeamId());
            }
            if(StringUtil.isNotEmpty(cldo.getChatGroupId())){
                groupRecordIds.add(cldo.getChatGroupId());
            }

        }
        //取查询出的群聊id查标签
        List<TagOperateStatsRecordDO> tosrList = tagOperateStatsRecordService.getTagOperateStatsRecordList(TagOperateStatsRecordReqDTO.builder()
                .chatIdNotNull(true)
                .isCloseTeamSelected(true)
                .chatIdList(chatIdList).build());
        // Fetches tags only for the chats on this page, then groups them by chat for the row loop.
        Map<String, List<TagOperateStatsRecordDO>> chatTagMap =
                tosrList.stream().collect(Collectors.groupingBy(TagOperateStatsRecordDO::getChatId));

        // Starts as an empty map, so the containsKey checks below work when no chat has a group.
        Map<String, TagLibRecordDO> groupRecordMap = new HashMap<>();
        if(groupRecordIds != null && groupRecordIds.size() > 0){
            groupRecordMap = tagLibRecordService.listByIds(groupRecordIds).stream().collect(Collectors.toMap(TagLibRecordDO::getId, r -> r));
        }

        // Same as the group map: the row loop works without team ids because the map starts empty.
        Map<String, TeamDO> teamNameMap = new HashMap<>();
        if(teamIds != null && teamIds.size() > 0){
            teamNameMap = teamService.getMapInTeamIds(teamIds);
        }
        //基本信息处理，增加标签列表
        List<ChatListRespDTO> respList = new ArrayList<>();
        for(ChatLibDO cldo : resp.getRecords()){
            ChatListRespDTO dto = BeanUtils.toBean(cldo, ChatListRespDTO.class);
            // The team name is filled in only when the team was found; otherwise the dto keeps the
            // values BeanUtils copied.
            if(teamNameMap.containsKey(cldo.getTeamId())){
                dto.setTeamId(cldo.getTeamId());
                dto.setTeamName(teamNameMap.get(cldo.getTeamId()).getName());
            }
            // The group id and name come from the tag record looked up above; a missing record
            // leaves both as copied.
            if(groupRecordMap.containsKey(cldo.getChatGroupId())){
                dto.setGroupId(cldo.getChatGroupId());
                dto.setGroupName(groupRecordMap.get(cldo.getChatGroupId()).getValue());
            }
            // The tag list is built from fields on the statistics rows, without reading the tag
            // records again.
            if(chatTagMap.containsKey(cldo.getId())){
                dto.setTagList(chatTagMap.get(cldo.getId()).stream().map(tosrdo -> {
                    TagLibRecordDTO tagLibRecordDTO = new TagLibRecordDTO();
                    tagLibRecordDTO.setId(tosrdo.getTagLibRecordId());
                    tagLibRecordDTO.setValue(tosrdo.getTagLibRecordValue());
                    tagLibRecordDTO.setClassCode(tosrdo.getTagLibClassCode());
                    return tagLibRecordDTO;
                }).toList());
            }
            respList.add(dto);
        }

        // The total comes from the mapper page, so it counts all matches, not just this page's
        // rows.
        return new PageResult<>(respList, resp.getTotal());
    }

    /**
     * 查询群分组标签列表
     * @param hospId 医院id
     * @param search 检索关键字(模糊匹配)
     * @return
     */
    @Override
    public List<HospitalEnumRespDTO> getChatGroupList(String hospId, String search) {
        // Group options are the enabled records under the QFZBQ library; without that library the
        // result is an immutable empty list.
        TagLibDO tagLibDO = tagLibService.getOne(Wrappers.<TagLibDO>lambdaQuery().eq(TagLibDO::getClassCode, TagClassEnum.QFZBQ).last("limit 1"));
        if(tagLibDO == null){
            return List.of();
        }
        // The search text is passed on for matching, and results come back keyed by parent code.
        Map<String, List<TagLibRecordDO>> tlrMap = tagLibRecordService.mapByParentAndSearch(List.of(tagLibDO.getCode()), search, StatusEnum.ENABLE.getStatus(), null);
        if(tlrMap != null && tlrMap.containsKey(tagLibDO.getCode())){
            return tlrMap.get(tagLibDO.getCode()).stream().map(tlrdo -> {
                HospitalEnumRespDTO dto = new HospitalEnumRespDTO();
                // Record id becomes the option value and the record text becomes its label.
                dto.setValue(tlrdo.getId());
                dto.setLabel(tlrdo.getValue());
                return dto;
            }).collect(Collectors.toList());
        }
        return List.of();
    }

    /**
     * 添加/修改群聊
     * 1、数据库保存数据
     * 2、已关联微信群时需要调用ChatAPI更新入群二维码配置
     * @param reqDTO 群聊添加/修改参数
     * @return ChatSaveRespDTO
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public ChatSaveRespDTO saveOrUpdateChat(ChatSaveReqDTO reqDTO) {
        // Same login check as the other entry points; the user's hospital id is stamped on the
        // chat and used to scope members.
        UserLoginInfoRespDTO loginUser = userService.getLoginUserAuth();
        if(loginUser == null || StringUtil.isEmpty(loginUser.getId())){
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.AUTH_NOT_LOGIN);
        }
        ChatSaveRespDTO dto = new ChatSaveRespDTO();

        // This marker decides at the end whether to insert the chat with its members or only
        // update it.
        String operate = "add";
        ChatLibDO cldo = new ChatLibDO();
        if(StringUtil.isNotEmpty(reqDTO.getId())){
            operate = "update";
            // The update path loads the stored row through the mapper detail query, and the
            // request name is not applied to it.
            cldo = this.chatLibMapper.queryChatDetailById(reqDTO.getId());
        } else {
            cldo.setName(reqDTO.getName());
            // fastSimpleUUID gives a 32-character hex UUID without hyphens.
            cldo.setId(IdUtil.fastSimpleUUID());
        }
        // Team and hospital are overwritten on both add and update.
        cldo.setTeamId(reqDTO.getTeamId());
        cldo.setHospId(loginUser.getHospId());

        //基于群组参数，处理群组信息
        if(StringUtil.isNotEmpty(reqDTO.getGroupId())){
            // A given group id wins. Otherwise a group name is matched against existing group
            // records, and the newest one with the same value is reused. If both are empty, the
            // chat's group is left as it was.
            cldo.setChatGroupId(reqDTO.getGroupId());
        } else if(StringUtil.isNotEmpty(reqDTO.getGroupName())){
            TagLibDO tagLibDO = tagLibService.getOne(Wrappers.<TagLibDO>lambdaQuery().eq(TagLibDO::getClassCode, TagClassEnum.QFZBQ).last("limit 1"));
            TagLibRecordDO tlrdo = tagLibRecordService.getOne(new LambdaQueryWrapperX<TagLibRecordDO>()
                    .select(TagLibRecordDO::getId, TagLibRecordDO::getValue)
                    .eq(TagLibRecordDO::getValue, reqDTO.getGroupName()).eq(TagLibRecordDO::getParentCode, tagLibDO.getCode())
                    .orderByDesc(TagLibRecordDO::getCreateTime)
                    .last("limit 1"));
            // An existing record with that exact value under the group library is reused, so the
            // same name does not create duplicates.
            if (Objects.nonNull(tlrdo) && StringUtil.isNotEmpty(tlrdo.getId())){
                cldo.setChatGroupId(tlrdo.getId());
            } else {
                // No match, so a new enabled group record is created under the library, with the
                // library's type, and linked to the chat.
                tlrdo = new TagLibRecordDO();
                tlrdo.setId(IdUtil.fastSimpleUUID());
                tlrdo.setParentCode(tagLibDO.getCode());
                tlrdo.setValue(reqDTO.getGroupName());
                tlrdo.setType(tagLibDO.getType());
                tlrdo.setStatus(StatusEnum.ENABLE.getStatus());
                tagLibRecordService.save(tlrdo);
                cldo.setChatGroupId(tlrdo.getId());
            }
        }

        //请求标签数据
        if(reqDTO.getTagList() != null && reqDTO.getTagList().size() > 0){
            // Requested tag record ids come back grouped by parent library code; only enabled
            // records are included.
            Map<String, List<TagLibRecordDO>> tlrdoMap = tagLibRecordService.mapParentInIdsAndStatus(reqDTO.getTagList(), StatusEnum.ENABLE.getStatus());

            // The keys are library codes, but they are passed to listByIds, so libraries are
            // matched on an id equal to that code.
            List<TagLibDO> tagLibList = tagLibService.listByIds(tlrdoMap.keySet());
            // On add, the tags reference the new chat id before the chat row is inserted; both
            // writes happen in the same transaction.
            TagDTO tagDTO = TagDTO.builder().chatId(cldo.getId()).tagLibDTOList(new ArrayList<>()).build();

            for(TagLibDO tagLibDO: tagLibList) {
                TagLibDTO tlDTO = new TagLibDTO();
                tlDTO.setId(tagLibDO.getCode());
                tlDTO.setType(tagLibDO.getType());
                // Class code and attribute are sent as enum names.
                tlDTO.setClassCode(tagLibDO.getClassCode().name());
                tlDTO.setName(tagLibDO.getName());
                tlDTO.setAttr(tagLibDO.getAttr().name());
                if (tlrdoMap.containsKey(tagLibDO.getCode())) {
                    List<TagLibRecordDO> subList = tlrdoMap.get(tagLibDO.getCode());
                    tlDTO.setTagLibRecordList(subList.stream().map(record ->
                            BeanUtils.toBean(record, TagLibRecordDTO.class)).collect(Collectors.toList()));
                }
                // Each library entry carries only the requested records that belong to it.
                tagDTO.getTagLibDTOList().add(tlDTO);
            }
            // Tag persistence is handed over with the CHAT source type.
            tagLibService.saveOrUpdateTag(tagDTO, TagSourceTypeEnum.CHAT);
        }

        //请求是否修改欢迎语标志
        if(reqDTO.getIsNewWelcome() != null){
            cldo.setWelcomeText(reqDTO.getWelcomeText());
            cldo.setAttachmentId(reqDTO.getAttachmentId());
            ChatWelcomeReqDTO welcomeReqDTO = new ChatWelcomeReqDTO();
            welcomeReqDTO.setHospId(loginUser.getHospId());
            welcomeReqDTO.setContent(reqDTO.getWelcomeText());
            welcomeReqDTO.setAttachmentId(reqDTO.getAttachmentId());
            // With no attachment the extra info is cleared to an empty string; otherwise it is
            // stored as a JSON string, which queryChatDetailById parses later.
            if(StrUtil.isEmpty(reqDTO.getAttachmentId())){
                cldo.setAttachmentExtraInfo("");
            } else {
                cldo.setAttachmentExtraInfo(JSONObject.toJSONString(reqDTO.getAttachmentExtraInfo()));
            }
            // The chat's existing template id is sent along when it has one.
            if(StringUtil.isNotEmpty(cldo.getWelcomeTemplateId())){
                welcomeReqDTO.setTemplateId(cldo.getWelcomeTemplateId());
            }
            if(reqDTO.getIsNewWelcome()){
                CommonResult<String> stringCommonResult = chatApi.addOrEditChatWelcomeTemplate(welcomeReqDTO);
                // A remote failure throws with the remote code and message, which rolls back the
                // tag and group writes made above.
                if(!stringCommonResult.isSuccess()){
                    throw ServiceExceptionUtil.exception(new ErrorCode(stringCommonResult.getCode(), stringCommonResult.getMsg()));
                } else {
                    cldo.setWelcomeTemplateId(stringCommonResult.getData());
                }
            }

        }
        //处理自动创建群
        if(reqDTO.getAutoCreate() != null && reqDTO.getAutoCreate()){
            // The auto-create flag is stored as the string "1" or "0"; the join-way request below
            // reads that string.
            cldo.setAutoCreateFlag("1");
        } else {
            cldo.setAutoCreateFlag("0");
        }
        if(StringUtil.isNotEmpty(reqDTO.getPrefixName())){
            cldo.setAutoCreatePrefix(reqDTO.getPrefixName());
        }
        // A new 16-character state is generated on every save, and the join-way call below sends
        // it.
        cldo.setQrCodeState(UniqueIdGenerator.generate16CharId());
        if(reqDTO.getStartNum() != null){
            cldo.setAutoCreateStartNum(reqDTO.getStartNum());
        }
        // The remote join-way update runs only when both a config id and a WeChat chat id are
        // present. A new chat has neither, so this runs only for chats linked through
        // addQrCodeChatConfig.
        if(StringUtil.isNotEmpty(cldo.getMpConfigId()) && StringUtil.isNotEmpty(cldo.getWxChatId())){
            ChatJoinWayReqDTO chatJoinWayReqDTO = new ChatJoinWayReqDTO();
            chatJoinWayReqDTO.setConfigId(cldo.getMpConfigId());
            chatJoinWayReqDTO.setScene(2);
            chatJoinWayReqDTO.setRemark(cldo.getName() + "-群聊二维码");
            // Only "1" and "0" set autoCreate; here the flag is always one of them because it was
            // just set above.
            if("1".equals(cldo.getAutoCreateFlag())){
                chatJoinWayReqDTO.setAutoCreate(1);
            } else if("0".equals(cldo.getAutoCreateFlag())){
                chatJoinWayReqDTO.setAutoCreate(0);
            }
            chatJoinWayReqDTO.setAutoPrefixName(cldo.getAutoCreatePrefix());
            chatJoinWayReqDTO.setAutoStartNum(cldo.getAutoCreateStartNum());
            chatJoinWayReqDTO.setChatIdList(Arrays.asList(cldo.getWxChatId()));
            chatJoinWayReqDTO.setState(cldo.getQrCodeState());
            CommonResult<ChatJoinWayRespDTO> stringCommonResult = chatApi.addOrEditChatJoinWay(chatJoinWayReqDTO);
            if(!stringCommonResult.isSuccess()){
                throw ServiceExceptionUtil.exception(new ErrorCode(stringCommonResult.getCode(), stringCommonResult.getMsg()));
            } else {
                // Stores the config id and QR code URL returned by the remote call; they are
                // written with the updateById call at the end.
                cldo.setMpConfigId(stringCommonResult.getData().getConfigId());
                cldo.setMpQrCode(stringCommonResult.getData().getQrCodeUrl());
            }
        }

        if("add".equals(operate)){
            //核算群聊人数统计数据、群聊成员数据
            dto.setGroupName(reqDTO.getName());
            dto.setChatId(cldo.getId());

            // A set removes duplicate staff ids, and the login user is always added so they become
            // a member and the owner.
            Set<String> userIds = new HashSet<>();
            //归属人赋值与群成员计算时的处理
            userIds.addAll(reqDTO.getUserIdList());
            userIds.add(loginUser.getId());
            // Both lookups are scoped to the login hospital; ids not found are skipped below
            // instead of failing.
            Map<String, HospitalUserDO> userMap = userService.mapInIDsAndHospId(userIds.stream().toList(), loginUser.getHospId());
            Map<String, PatientsWxUsersDO> wxUserMap = wxUsersService.mapInIdsAndHospId(reqDTO.getExternalUserIdList(), loginUser.getHospId());
            // At least one staff member and one external user must resolve, or
            // CHAT_SELECT_MEMBER_NOT_EXIST is thrown.
            if(userMap == null || wxUserMap == null || userMap.size() == 0 || wxUserMap.size() == 0){
                throw ServiceExceptionUtil.exception(ErrorCodeConstants.CHAT_SELECT_MEMBER_NOT_EXIST);
            }
            List<ChatMemberDO> members = new ArrayList<>();

            dto.setUserIds(new ArrayList<>());
            for(String userId: userIds){
                if(!userMap.containsKey(userId)){
                    continue;
                }
                ChatMemberDO cmdo = new ChatMemberDO();
                cmdo.setId(IdUtil.fastSimpleUUID());
                cmdo.setChatId(cldo.getId());
                cmdo.setUserId(userId);
                cmdo.setWechatId(userMap.get(userId).getWechatId());
                // Staff members get user type "1"; external members get type "2" in the next loop.
                cmdo.setUserType("1");
                cmdo.setJoinTime(LocalDateTime.now());
                // The login user gets role "2" and is recorded as the chat owner, with the name
                // from their user record.
                if(userId.equals(loginUser.getId())){
                    cmdo.setUserRole("2");
                    cldo.setOwnerId(userId);
                    cldo.setOwnerName(userMap.get(userId).getName());
                }
                members.add(cmdo);
                dto.getUserIds().add(userMap.get(userId).getWechatId());
            }

            dto.setExternalUserIds(new ArrayList<>());
            // This list is not de-duplicated, so an external id that appears twice produces two
            // member rows.
            for(String externalId: reqDTO.getExternalUserIdList()){
                if(!wxUserMap.containsKey(externalId)){
                    continue;
                }
                ChatMemberDO cmdo = new ChatMemberDO();
                cmdo.setId(IdUtil.fastSimpleUUID());
                cmdo.setChatId(cldo.getId());
                cmdo.setUserId(externalId);
                cmdo.setWechatId(wxUserMap.get(externalId).getWxUserId());
                cmdo.setUserType("2");
                cmdo.setJoinTime(LocalDateTime.now());
                members.add(cmdo);
                dto.getExternalUserIds().add(wxUserMap.get(externalId).getWxUserId());
            }

            Integer memberCount = 0;
            //群成员数据
            if(dto.getUserIds() == null || dto.getUserIds().size() == 0 || dto.getExternalUserIds() == null || dto.getExternalUserIds().size() == 0  ){
                throw ServiceExceptionUtil.exception(ErrorCodeConstants.CHAT_MEMBER_TYPE_ERROR);
            } else {
                memberCount = members.size();
                // The limits 3 and 40 are inclusive and count the owner. Example: owner, one
                // colleague and one patient make 3, which passes; owner and one patient make 2,
                // which fails.
                if(memberCount < 3 || memberCount > 40){
                    throw ServiceExceptionUtil.exception(ErrorCodeConstants.CHAT_MEMBER_NUM_ERROR);
                }
                // On creation the current and accumulated member counts start equal.
                cldo.setTotalMemberNum(memberCount);
                cldo.setAccumulateAddNum(memberCount);
            }

            // The chat row is inserted before its members, inside the same transaction, so a
            // failed member batch also undoes the chat.
            this.save(cldo);
            chatMemberService.saveBatch(members);

        } else {
            // Updates write the chat row only; members are unchanged and the returned dto has no
            // fields set.
            this.updateById(cldo);
        }

        return dto;
    }

    /**
     * 调用微信接口新增群二维码配置数据
     * @param id 群id
     * @param wxChatId 微信群id
     * @return
     */
    @Override
    public String addQrCodeChatConfig(String id, String wxChatId) {

        // An unknown chat id throws CHAT_NOT_EXISTS before anything is written.
        ChatLibDO cldo = this.getById(id);
        if(cldo == null){
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.CHAT_NOT_EXISTS);
        }
        // The WeChat chat id is saved before the remote call. That call can throw, and then the
        // config id and QR code are not stored.
        cldo.setWxChatId(wxChatId);
        this.updateById(cldo);
        ChatJoinWayReqDTO chatJoinWayReqDTO = new ChatJoinWayReqDTO();
        // The config id is whatever the chat currently holds, which is empty before the first
        // successful call.
        chatJoinWayReqDTO.setConfigId(cldo.getMpConfigId());
        chatJoinWayReqDTO.setScene(2);
        chatJoinWayReqDTO.setRemark(cldo.getName() + "-群聊二维码");
        if("1".equals(cldo.getAutoCreateFlag())){
            chatJoinWayReqDTO.setAutoCreate(1);
        } else if("0".equals(cldo.getAutoCreateFlag())){
            chatJoinWayReqDTO.setAutoCreate(0);
        }
        chatJoinWayReqDTO.setAutoPrefixName(cldo.getAutoCreatePrefix());
        chatJoinWayReqDTO.setAutoStartNum(cldo.getAutoCreateStartNum());
        // The chat id list is built from the parameter, which matches the value just saved.
        chatJoinWayReqDTO.setChatIdList(Arrays.asList(wxChatId));
        chatJoinWayReqDTO.setState(cldo.getQrCodeState());
        CommonResult<ChatJoinWayRespDTO> stringCommonResult = chatApi.addOrEditChatJoinWay(chatJoinWayReqDTO);
        // On success the returned config id and QR code URL are saved with a second update, and
        // the local chat id is returned.
        if(stringCommonResult.isSuccess()){
            cldo.setMpConfigId(stringCommonResult.getData().getConfigId());
            cldo.setMpQrCode(stringCommonResult.getData().getQrCodeUrl());
            this.updateById(cldo);
            return cldo.getId();
        } else {
            throw ServiceExceptionUtil.exception(new ErrorCode(stringCommonResult.getCode(), stringCommonResult.getMsg()));
        }

    }

    /**
     * 根据群id查询群详情
     * @param chatId 群id
     * @return
     */
    @Override
    public ChatDetailRespVO queryChatDetailById(String chatId) {
        // The mapper detail row is copied into the view by matching field names.
        ChatLibDO cldo = this.chatLibMapper.queryChatDetailById(chatId);
        ChatDetailRespVO vo = BeanUtils.toBean(cldo, ChatDetailRespVO.class);

        // Set explicitly because the stored field is named chatGroupId and is not copied onto
        // groupId by name.
        vo.setGroupId(cldo.getChatGroupId());
        // Tags come from the statistics rows for this chat, as tag type, record text as label and
        // record id as value.
        vo.setTagList(tagOperateStatsRecordService.getTagOperateStatsRecordList(TagOperateStatsRecordReqDTO.builder()
                .chatIdNotNull(true)
                .isCloseTeamSelected(true)
                .chatId(chatId)
                .build()).stream().map(tosrdo -> {
                    HospitalEnumRespDTO dto = new HospitalEnumRespDTO();
                    dto.setType(tosrdo.getTagLibType());
                    dto.setLabel(tosrdo.getTagLibRecordValue());
                    dto.setValue(tosrdo.getTagLibRecordId());
                    return dto;
        }).toList());

        // A group id whose record no longer exists leaves groupName unset.
        if(StringUtil.isNotEmpty(cldo.getChatGroupId())){
            TagLibRecordDO tlrdo = tagLibRecordService.getById(cldo.getChatGroupId());
            if(tlrdo != null) {
                vo.setGroupName(tlrdo.getValue());
            }
        }
        ChatMemberReqDTO chatMemberReqDTO = new ChatMemberReqDTO();
        chatMemberReqDTO.setChatId(chatId);
        // Members are fetched with empty keywords.
        chatMemberReqDTO.setKeywords("");
        vo.setMemberList(chatMemberService.queryChatMemberList(chatMemberReqDTO));
        // Attachment info is stored as a JSON string by saveOrUpdateChat; an empty string fails to
        // parse and lands in the catch below.
        if(cldo.getAttachmentExtraInfo() != null)  {
            try{
                String attachmentExtraInfo = cldo.getAttachmentExtraInfo();

                // 如果以引号包围，移除它们（处理JSON字符串的额外引号）
                if (attachmentExtraInfo.startsWith("\"") && attachmentExtraInfo.endsWith("\"")) {
                    // Handles a double-encoded value. For example "[{\"id\":1}]" wrapped in quotes
                    // becomes [{"id":1}]. Escaped quotes are restored before escaped backslashes.
                    attachmentExtraInfo = attachmentExtraInfo.substring(1, attachmentExtraInfo.length() - 1)
                                                            .replace("\\\"", "\"")  // 替换转义引号
                                                            .replace("\\\\", "\\"); // 替换转义反斜杠
                }

                // 尝试解析为JSON数组
                vo.setAttachments(JSONArray.parseArray(attachmentExtraInfo, AttachmentVO.class));
            } catch (Exception e){
                // A parse error is only logged, so the detail is still returned, with no
                // attachments.
                log.error("解析附件信息失败: ", e);
            }
        }

        return vo;
    }

    /**
     * 创建消息
     * @param messageSaveDTO 消息数据
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public String createChatMessage(MessageSaveDTO messageSaveDTO) {
        // Same login check; the user's id is written as creator on every row this method creates.
        UserLoginInfoRespDTO loginUser = userService.getLoginUserAuth();
        if(loginUser == null || StringUtil.isEmpty(loginUser.getId())){
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.AUTH_NOT_LOGIN);
        }
        // Only chats with status "1" are candidates.
        ChatParamVO paramVO = ChatParamVO.builder().status("1").build();
        //基于权限处理团队
        if(StringUtil.isNotEmpty(messageSaveDTO.getTeamId()) && !"-1".equals(messageSaveDTO.getTeamId())){
            if(loginUser.getTeamIds() != null && loginUser.getTeamIds().size() > 0
                    && !loginUser.getTeamIds().contains(messageSaveDTO.getTeamId())){
                throw ServiceExceptionUtil.exception(ErrorCodeConstants.MSG_CHAT_EMPTY);
            }
            paramVO.setTeamId(messageSaveDTO.getTeamId());
        } else{
            paramVO.setTeamIdList(loginUser.getTeamIds());
        }

        // "ALL" targets every group; any other value is used as a group id.
        if(!"ALL".equals(messageSaveDTO.getSendTarget())){
            paramVO.setGroupId(messageSaveDTO.getSendTarget());
        }

        // PERSONAL mode limits the send to chats owned by the login user.
        if(SendModeEnum.PERSONAL.name().equals(messageSaveDTO.getSendMode())){
            paramVO.setOwnerId(loginUser.getId());
        }
        //查询群列表
        List<ChatLibDO> chatLibList = chatLibMapper.listByParam(paramVO);

        // No matching chat throws MSG_CHAT_EMPTY before anything is written.
        if(chatLibList == null || chatLibList.size() == 0){
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.MSG_CHAT_EMPTY);
        }
        //群发消息主体数据
        MessageDO messageDO = new MessageDO();
        messageDO.setContent(messageSaveDTO.getContent());
        //附件id以逗号拼接
        messageDO.setAttachments(messageSaveDTO.getAttachments().stream().collect(Collectors.joining(",")));
        messageDO.setMsgType(MsgTypeEnum.GROUP);
        messageDO.setHospId(loginUser.getHospId());
        // valueOf throws IllegalArgumentException when a send mode or reminder type name is
        // unknown.
        messageDO.setSendMode(SendModeEnum.valueOf(messageSaveDTO.getSendMode()));
        messageDO.setSendTarget(messageSaveDTO.getSendTarget());
        messageDO.setTeamId(messageSaveDTO.getTeamId());
        messageDO.setReminderType(SendTypeEnum.valueOf(messageSaveDTO.getReminderType()));
        // Immediate sends get the current time and EXECUTE status. Scheduled sends get the parsed
        // time and keep the default status. Any other type gets no reminder time.
        if(SendTypeEnum.IMMEDIATELY.equals(messageDO.getReminderType())){//立即发送
            messageDO.setReminderTime(DateUtils.of(new Date()));
            messageDO.setStatus(MessageStatusEnum.EXECUTE.getStatus());
        } else if(SendTypeEnum.REGULAR.equals(messageDO.getReminderType())){//定时发送
            messageDO.setReminderTime(DateUtils.parseDate(messageSaveDTO.getReminderTime(), "yyyy-MM-dd HH:mm:ss"));
        }
        messageDO.setFinishTime(DateUtils.parseDate(messageSaveDTO.getFinishTime(), "yyyy-MM-dd HH:mm:ss"));
        messageDO.setCreator(loginUser.getId());
        messageDO.setId(IdUtil.fastSimpleUUID());

        //相关执行数据
        List<MessageSenderDO> messageSenderDOList = new ArrayList<>();
        List<MessageReceiverDO> messageReceiverDOList = new ArrayList<>();
        List<PatientsWxTodoRecordDO> patientsWxTodoRecordDOList = new ArrayList<>();

        List<String> ownerIds = new ArrayList<>();
        // Owners are de-duplicated so a single query loads them all within the login hospital.
        ownerIds.addAll(chatLibList.stream().map(ChatLibDO::getOwnerId).distinct().collect(Collectors.toList()));
        Map<String, HospitalUserDO> userDOMap = new HashMap<>();
        if(ownerIds != null && ownerIds.size() > 0){
            userDOMap = userService.mapInIDsAndHospId(ownerIds, loginUser.getHospId());
        }

        //整理归属人id，仅需要获取一次发送人相关数据
        List<String> chatWxIds = new ArrayList<>();
        Set<String> ownerSet = new HashSet<>();
        for(ChatLibDO chatLibDO: chatLibList){
            // A chat whose owner is not found in the hospital gets no receiver row and is left out
            // of an immediate send.
            if(!userDOMap.containsKey(chatLibDO.getOwnerId())){
                continue;
            }
            // One receiver row per chat, tied to that chat's owner.
            MessageReceiverDO messageReceiverDO = new MessageReceiverDO();
            messageReceiverDO.setId(IdUtil.fastSimpleUUID());
            messageReceiverDO.setChatId(chatLibDO.getId());
            messageReceiverDO.setCreator(loginUser.getId());
            messageReceiverDO.setOrgUserId(chatLibDO.getOwnerId());
            messageReceiverDO.setMsgId(messageDO.getId());
            messageReceiverDOList.add(messageReceiverDO);

            // WeChat chat ids are gathered for the immediate send request.
            chatWxIds.add(chatLibDO.getWxChatId());
            //新增处理发送人、待办数据
            if(ownerSet.contains(chatLibDO.getOwnerId())){
                continue;
            }
            //生成发送人数据
            MessageSenderDO messageSenderDO = new MessageSenderDO();
            messageSenderDO.setId(IdUtil.fastSimpleUUID());
            messageSenderDO.setMsgId(messageDO.getId());
            messageSenderDO.setUserId(chatLibDO.getOwnerId());
            messageSenderDO.setCreator(loginUser.getId());
            messageSenderDOList.add(messageSenderDO);

            PatientsWxTodoRecordDO patientsWxTodoRecordDO = new PatientsWxTodoRecordDO();
            patientsWxTodoRecordDO.setEventType(EventTypeEnum.MESSAGE);
            patientsWxTodoRecordDO.setUserId(chatLibDO.getOwnerId());
            patientsWxTodoRecordDO.setExecutionTime(messageDO.getReminderTime());
            patientsWxTodoRecordDO.setHospId(messageDO.getHospId());
            patientsWxTodoRecordDO.setCreator(loginUser.getId());
            patientsWxTodoRecordDO.setId(IdUtil.fastSimpleUUID());
            patientsWxTodoRecordDO.setEventId(messageDO.getId());
            patientsWxTodoRecordDOList.add(patientsWxTodoRecordDO);

            ownerSet.add(chatLibDO.getOwnerId());
        }

        // Receivers are saved first; an empty list means every chat owner was unresolved.
        if(messageReceiverDOList == null || messageReceiverDOList.size() == 0){
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.MSG_CHAT_EMPTY);
        }
        messageReceiverService.saveBatch(messageReceiverDOList);

        // A non-empty receiver list always produced at least one sender, so this check mostly
        // guards the batch save.
        if(messageSenderDOList == null || messageSenderDOList.size() == 0){
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.MSG_SENDER_EMPTY);
        }
        messageSenderService.saveBatch(messageSenderDOList);

        //待办数据
        messageDO.setPersonNum(messageSenderDOList.size()); //数量为发送人数量
        messageDO.setTodoNum(messageSenderDOList.size());
        if(patientsWxTodoRecordDOList != null && patientsWxTodoRecordDOList.size() > 0){
            wxTodoRecordService.saveBatch(patientsWxTodoRecordDOList);
        }

        //保存主体数据
        messageService.save(messageDO);


        //立即发送则直接发送消息处理
        if(SendTypeEnum.IMMEDIATELY.equals(messageDO.getReminderType())){
            // The send request targets WeChat chat ids and carries the local message id.
            MessageSendReqDTO dto = new MessageSendReqDTO();
            dto.setContent(messageDO.getContent());
            dto.setHospId(messageDO.getHospId());
            dto.setMsgType(messageDO.getMsgType().name());
            dto.setSendTime(messageDO.getReminderTime());
            dto.setMessageId(messageDO.getId());
            if (messageDO.getAttachments() != null && !"".equals(messageDO.getAttachments())) {
                // Restores the attachment id list from the comma-joined string saved on the
                // message.
                dto.setAttachmentIds(Arrays.stream(messageDO.getAttachments().split(",")).toList());
            }
            dto.setChatIdList(chatWxIds);

            //独立线程处理
            new Thread(()->{
                //处理消息实际批量发送接口、处理执行人数据
                CommonResult<String> wxResp = wxMessageApi.sendQwMessage(dto);

                // Only a successful response with a non-empty id is recorded, on the message and
                // on every sender row of this message; failures leave no trace here.
                if (wxResp.isSuccess() && wxResp.getData() != null && !wxResp.getData().isEmpty()) {
                    messageDO.setMsgId(wxResp.getData());

                    //更新消息的msgId
                    messageService.updateById(messageDO);

                    //更新MessageSender的微信消息id
                    LambdaUpdateWrapper<MessageSenderDO> senderUpdateWrapper = Wrappers.<MessageSenderDO>lambdaUpdate()
                            .eq(MessageSenderDO::getMsgId, messageDO.getId())
                            .set(MessageSenderDO::getWxMsgId, wxResp.getData());
                    // Updates by message id, so all sender rows created above get the same WeChat
                    // message id.
                    messageSenderService.update(senderUpdateWrapper);
                }
            }).start();
        }
        // Returns the local message id right away; the immediate send finishes in the background
        // thread.
        return messageDO.getId();
    }

    /**
     * 基于群id获取群信息
     * @param chatIds 群id
     * @return
     */
    @Override
    public List<PatientChatLibDTO> queryChatLibList(List<String> chatIds) {
        // Null or empty input returns a new mutable empty list without querying.
        if(chatIds == null || chatIds.size() == 0){
            return new ArrayList<>();
        }
        // Loads chats with an IN query on the given ids; unknown ids are simply missing from the
        // result.
        List<ChatLibDO> chatLibDOList = list(Wrappers.<ChatLibDO>lambdaQuery().in(ChatLibDO::getId, chatIds));
        return BeanUtils.toBean(chatLibDOList, PatientChatLibDTO.class);
    }
}
