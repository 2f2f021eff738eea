/*
 * REST endpoints under /msg/external that list external contacts and group chats for the logged-in
 * user's corp. Each endpoint first gathers a list of member user ids, either from the request body
 * or from department and corp lookups. It then hands the ids to getUsersPage or getGroupPage.
 * These split the ids into batches of 100 and call getUsers or getGroups, which follow next_cursor
 * recursively. The collected details are placed into a HashSet, and the returned cursor is always
 * empty.
 */
package np.wx.msg.external.controller;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.validation.Valid;

import np.wx.common.api.CorpWechatApi;
import np.wx.common.model.param.QyGroupDetailParam;
import np.wx.common.model.result.GroupChatResult;
import np.wx.common.model.result.QyExternalDetailResult;
import np.wx.common.model.result.QyGroupDetailResult;
import np.wx.common.model.result.QyGroupResult;
import np.wx.core.controller.BaseController;
import np.wx.core.http.R;
import np.wx.msg.department.service.IDepartmentService;
import np.wx.msg.external.model.param.ExternalUserParam;
import np.wx.msg.external.model.result.ExternalListResult;
import np.wx.msg.user.entity.UserInfo;
import np.wx.msg.user.service.IDepartmentUserService;
import np.wx.msg.user.service.IUserInfoService;
import np.wx.service.common.Wx.WxService;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 外部联系人
 **/
@RestController
@RequestMapping("/msg/external")
public class ExternalController extends BaseController {

    private final static Logger log= LoggerFactory.getLogger(ExternalController.class);

    @Resource
    private WxService wxService;
    @Resource
    private IUserInfoService userInfoService;
    @Resource
    private CorpWechatApi corpWechatApi;

    @Resource
    private IDepartmentUserService departmentUserService;
    @Resource
    private IDepartmentService departmentService;


    /**
     * 获取某个员工的所有的外部联系人
     * @return
     */
    @PostMapping("/userList")
    public R<ExternalListResult> getUserList(@Valid @RequestBody ExternalUserParam param){
        // The corp comes from the logged-in user, never from the request, so callers can only list
        // contacts of their own corp.
        String corpId = getLoginUser().getCorpId();
        List<ExternalListResult.ExternalDetail> details = new ArrayList<>();
        getUsersPage(details,param.getUserIds(),corpId);
        ExternalListResult listResult = new ExternalListResult();
        // The HashSet collapses duplicates only as far as ExternalDetail's equality allows. The
        // same contact can come back from several members or batches.
        listResult.setUsers(new HashSet<>(details));
        // The cursor is empty because every page has already been fetched on the server side.
        listResult.setCursor("");
        return R.ok(listResult);
    }

    /**
     * 当前可使用部门下的所有外部联系人
     * @return
     */
    @GetMapping("/list")
    public R<ExternalListResult> getList(
            @RequestParam(value = "limit",required = false,defaultValue = "100") Integer limit,
            @RequestParam(value = "cursor",required = false) String cursor){
        UserInfo loginUser = getLoginUser();
        String corpId = loginUser.getCorpId();
        Set<Integer> allDepartment;
        // An admin covers all departments of the corp. Other users cover their own departments
        // expanded through childDepartment.
        if (loginUser.getAdmin()) {
            //管理员
            allDepartment = departmentService.getAllDepartment(corpId);
        }else{
            List<Integer> userDepartments = departmentUserService.getUserDepartments(corpId,loginUser.getOpenUserId(),loginUser.getSuiteId());
            allDepartment = departmentService.childDepartment(corpId, userDepartments);
        }
        // Department members are resolved to open ids and then mapped to user ids. Those user ids
        // feed the same batching path used by /userList.
        Set<String> openIds = departmentUserService.listUserByDeparts(corpId, new ArrayList<>(allDepartment),getLoginUser().getSuiteId());
        List<String> userIds = userInfoService.listByOpenIds(new ArrayList<>(openIds), corpId);

        List<ExternalListResult.ExternalDetail> details = new ArrayList<>();
        getUsersPage(details,userIds,corpId);
        ExternalListResult listResult = new ExternalListResult();
        listResult.setUsers(new HashSet<>(details));
        listResult.setCursor("");
        return R.ok(listResult);
    }

    /**
     * 获取群列表
     * @return
     */
    @PostMapping("/userGroupList")
    public R<GroupChatResult> userGroupList(@Valid @RequestBody ExternalUserParam param){
        List<String> userIds = param.getUserIds();

        List<GroupChatResult.GroupDetail> details = new ArrayList<>();
        getGroupPage(details,userIds,getLoginUser().getCorpId());

        GroupChatResult groupChatResult = new GroupChatResult();
        groupChatResult.setGroups(new HashSet<>(details));
        groupChatResult.setCursor("");
        return R.ok(groupChatResult);
    }

    /**
     * 所有群
     * @return
     */
    @GetMapping("/groupList")
    public R<GroupChatResult> groupList(@RequestParam(value = "cursor", required = false) String cursor) {
        String corpId = getLoginUser().getCorpId();
        // Uses every user of the corp for the login user's suite, so this call fans out over all
        // members.
        List<String> userIds = userInfoService.listByCorp(corpId, getLoginUser().getSuiteId()).stream().map(UserInfo::getUserId).collect(Collectors.toList());

        List<GroupChatResult.GroupDetail> details = new ArrayList<>();
        getGroupPage(details,userIds,corpId);

        GroupChatResult groupChatResult = new GroupChatResult();
        groupChatResult.setGroups(new HashSet<>(details));
        groupChatResult.setCursor("");
        return R.ok(groupChatResult);
    }

    private void getGroupPage(List<GroupChatResult.GroupDetail> details, List<String> userIds, String corpId) {
        //分批 100 一批
        int size = userIds.size();
        // With 250 ids the batches are [0,100), [100,200) and [200,250). subList returns views of
        // userIds, so the list must not be changed while batching.
        for (int i = 0; i < size; i+=100) {
            int end = i + 100;
            if (end > size) {
                end = size;
            }
            // Each batch starts from an empty cursor. getGroups then follows later pages for that
            // batch itself.
            List<GroupChatResult.GroupDetail> groups = getGroups(corpId,userIds.subList(i,end),"");
            details.addAll(groups);
        }
    }

    private List<GroupChatResult.GroupDetail> getGroups(String corpId,List<String> userIds,String cursor){
        QyGroupResult result = wxService.listChat(corpId, userIds, cursor);
        // Each listed chat costs one more getGroupDetail call. The chat id and name come from that
        // detail response, not from the list entry.
        List<GroupChatResult.GroupDetail> details = result.getGroup_chat_list().stream().map(t -> {
            QyGroupDetailParam detailParam = new QyGroupDetailParam();
            detailParam.setChat_id(t.getChat_id());
            QyGroupDetailResult groupDetail = corpWechatApi.getGroupDetail(corpId, detailParam);
            GroupChatResult.GroupDetail detail = new GroupChatResult.GroupDetail();
            detail.setChatId(groupDetail.getGroup_chat().getChat_id());
            detail.setChatName(groupDetail.getGroup_chat().getName());
            return detail;
        }).collect(Collectors.toList());
        // Another page is requested only when this page mapped exactly 1000 chats and next_cursor
        // is non-empty. A shorter page ends the recursion, and each further page adds one level of
        // recursion.
        if (details.size() == 1000 && StringUtils.isNotEmpty(result.getNext_cursor())) {
            List<GroupChatResult.GroupDetail> groups = getGroups(corpId,userIds,result.getNext_cursor());
            details.addAll(groups);
        }
        return details;
    }

    private void getUsersPage(List<ExternalListResult.ExternalDetail> details, List<String> userIds, String corpId) {
        //分批 100 一批
        int size = userIds.size();
        for (int i = 0; i < size; i+=100) {
            int end = i + 100;
            if (end > size) {
                end = size;
            }
            List<ExternalListResult.ExternalDetail> users = getUsers(corpId,userIds.subList(i,end),"");
            details.addAll(users);
        }
    }

    private List<ExternalListResult.ExternalDetail> getUsers(String corpId,List<String> userIds,String cursor){
        // Requests up to 100 contacts per page for the given batch of member ids.
        QyExternalDetailResult result = wxService.getExternalDetail(corpId, userIds, cursor,100);
        List<ExternalListResult.ExternalDetail> details = result.getExternal_contact_list().stream().map(t -> {
            ExternalListResult.ExternalDetail detail = new ExternalListResult.ExternalDetail();
            detail.setName(t.getExternal_contact().getName());
            detail.setUserId(t.getExternal_contact().getExternal_userid());
            return detail;
        }).collect(Collectors.toList());
        // Recursion continues only on a full page of 100 with a non-empty next_cursor. The results
        // of later pages are appended after the current page.
        if (details.size() == 100 && StringUtils.isNotEmpty(result.getNext_cursor())) {
            List<ExternalListResult.ExternalDetail> users = getUsers(corpId,userIds,result.getNext_cursor());
            details.addAll(users);
        }
        return details;
    }
}
