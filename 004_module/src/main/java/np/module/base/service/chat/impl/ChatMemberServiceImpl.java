/*
 * Serves group member records: a mapper query returns every matching member, which is then paged
 * in memory and enriched per patient with names and tags from the tag statistics service; a second
 * lookup groups active members of given WeChat ids by chat. Each member row carries patient ids
 * and names as comma-separated strings, which are split and paired by position. The paging method
 * collects patient ids from the current page only and makes one batched tag lookup for them. It
 * then builds response rows from the shared id-to-name map and the tag map.
 */
package np.module.base.service.chat.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import np.framework.common.pojo.PageResult;
import np.framework.common.util.object.BeanUtils;
import np.module.base.api.chat.dto.ChatMemberDTO;
import np.module.base.api.chat.dto.req.ChatMemberReqDTO;
import np.module.base.api.tag.dto.req.TagOperateStatsRecordReqDTO;
import np.module.base.dal.dataobject.chat.ChatMemberDO;
import np.module.base.dal.mysql.chat.ChatMemberMapper;
import np.module.base.service.chat.ChatMemberService;
import np.module.base.service.tag.TagOperateStatsRecordService;
import np.module.system.controller.admin.chat.vo.ChatMemberPatientVO;
import np.module.system.controller.admin.chat.vo.resp.ChatMemberRespVO;

import org.springframework.stereotype.Service;

/**
 * 群成员记录 Service 实现类
 */
@Service
public class ChatMemberServiceImpl extends ServiceImpl<ChatMemberMapper, ChatMemberDO> implements ChatMemberService {

    @Resource
    private ChatMemberMapper chatMemberMapper;
    @Resource
    private TagOperateStatsRecordService tagOperateStatsRecordService;

    @Override
    public List<ChatMemberDTO> queryChatMemberList(ChatMemberReqDTO reqDTO) {
        return chatMemberMapper.selectChatMemberList(reqDTO);
    }

    @Override
    public PageResult<ChatMemberRespVO> queryChatMemberListByPage(ChatMemberReqDTO reqDTO) {
        // Loads every matching row and slices afterwards, so the total set below counts all
        // matches, not just the page.
        List<ChatMemberDTO> chatMemberList = queryChatMemberList(reqDTO);
        int defaultSize = 50;
        int pageSize = reqDTO.getPageSize() == null ? defaultSize : reqDTO.getPageSize();
        int pageIndex = reqDTO.getPageNo() == null ? 1 : reqDTO.getPageNo();

        // Page numbers start at 1, and both bounds are clamped to the list size; e.g. 120 rows
        // with size 50: page 3 gives rows 100 to 119, page 4 gives an empty list.
        int start = Math.min((pageIndex - 1) * pageSize, chatMemberList.size());
        int end = Math.min(start + pageSize, chatMemberList.size());
        List<ChatMemberDTO> subList = chatMemberList.subList(start, end);

        // Filled as a side effect of the stream below and read later for each patient entry; an id
        // listed under several members keeps the name from the last one processed.
        Map<String, String> idNameMap = new HashMap<>();
        // Collecting into a set removes duplicate ids, so each patient is sent to the tag service
        // once.
        List<String> patientIdList = subList.stream()
                .filter(chatMemberDTO -> chatMemberDTO.getPatientIds() != null)
                .<String>mapMulti((chatMemberDTO, str) -> {
                    List<String> idArray = Arrays.stream(chatMemberDTO.getPatientIds().split(",")).toList();
                    // Names pair with ids by index; an id without a name at its position maps to
                    // null.
                    List<String> nameArray = chatMemberDTO.getPatientNames() != null ? Arrays.stream(chatMemberDTO.getPatientNames().split(",")).toList() : List.of();
                    for (int i = 0; i < idArray.size(); i++) {
                        idNameMap.put(idArray.get(i), i < nameArray.size() ? nameArray.get(i) : null);
                        str.accept(idArray.get(i));
                    }
                })
                .map(String::toString)
                .collect(java.util.stream.Collectors.toSet())
                .stream().toList();

        // A single batched tag query for this page's patients, restricted to the three listed tag
        // library class codes.
        var tagMap = tagOperateStatsRecordService.mapPatientIdByParams(
                TagOperateStatsRecordReqDTO.builder()
                        .patientIdList(patientIdList)
                        .tagLibClassCodeList(List.of("ZDBQ", "ZLBQ", "GLBQ"))
                        .build());

        List<ChatMemberRespVO> chatMemberVOS = subList.stream().map(chatMember -> {
            ChatMemberRespVO chatMemberRespVO = BeanUtils.toBean(chatMember, ChatMemberRespVO.class);
            List<String> patientIds = chatMember.getPatientIds() != null ? Arrays.stream(chatMember.getPatientIds().split(",")).toList() : new ArrayList<String>();
            List<ChatMemberPatientVO> patientVOList = new ArrayList<>();
            patientIds.forEach(patientId -> {
                ChatMemberPatientVO v = new ChatMemberPatientVO();
                v.setPatientId(patientId);
                v.setPatientName(idNameMap.get(patientId));
                // Patients with no tags get an empty list rather than null.
                v.setTagList(tagMap.getOrDefault(patientId, List.of()));
                patientVOList.add(v);
            });
            chatMemberRespVO.setPatientList(patientVOList);
            return chatMemberRespVO;
        }).collect(Collectors.toList());

        PageResult<ChatMemberRespVO> result = new PageResult<>();
        result.setList(chatMemberVOS);
        result.setTotal((long) chatMemberList.size());
        return result;
    }

    @Override
    public Map<String, List<ChatMemberDO>> queryChatMemberMapList(List<String> wxUserIds) {
        // Returns an immutable empty map without querying when no ids are given.
        if (wxUserIds == null || wxUserIds.isEmpty()) {
            return Map.of();
        }
        // Fetches only rows with user type "2" and status "1", newest join time first.
        List<ChatMemberDO> list = this.list(new LambdaQueryWrapper<ChatMemberDO>()
                .in(ChatMemberDO::getWechatId, wxUserIds)
                .eq(ChatMemberDO::getUserType, "2")
                .eq(ChatMemberDO::getStatus, "1")
                .orderByDesc(true, ChatMemberDO::getJoinTime));

        // Each chat id's group keeps the join-time descending order from the query.
        return list.stream().collect(java.util.stream.Collectors.groupingBy(ChatMemberDO::getChatId));
    }
}
