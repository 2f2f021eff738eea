/*
 * Serves two POST endpoints that return a page of external contacts within the logged-in user's
 * corp, each by filling the request's userIds before calling listUsers. The user list endpoint
 * restricts the query to the caller's own user id. The department list endpoint collects
 * department ids, the members' open ids for those departments, then the matching user ids, and
 * queries with those.
 */
package np.wx.msg.external.controller;

import com.baomidou.mybatisplus.core.metadata.IPage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;
import javax.validation.Valid;

import np.wx.core.controller.BaseController;
import np.wx.core.http.R;
import np.wx.msg.department.service.IDepartmentService;
import np.wx.msg.external.model.param.NewExternalUserParam;
import np.wx.msg.external.model.result.NewExternalListResult;
import np.wx.msg.external.service.IFollowExternalUserService;
import np.wx.msg.user.entity.UserInfo;
import np.wx.msg.user.service.IDepartmentUserService;
import np.wx.msg.user.service.IUserInfoService;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 获取当前员工的所有客户
 **/
@RestController
@RequestMapping("/msg/external/v2")
public class NewExternalController extends BaseController {

    @Resource
    private IUserInfoService userInfoService;

    @Resource
    private IDepartmentUserService departmentUserService;
    @Resource
    private IDepartmentService departmentService;

    @Resource
    private IFollowExternalUserService externalUserService;

    /**
     * 获取当前员工的所有客户
     * @return
     */
    @PostMapping("/userList")
    public R<IPage<NewExternalListResult>> getUserList(@Valid @RequestBody NewExternalUserParam param) {
        UserInfo loginUser = getLoginUser();
        String corpId = loginUser.getCorpId();
        // Any userIds sent in the request body are replaced, so this endpoint only ever lists the
        // caller's contacts.
        param.setUserIds(Collections.singletonList(loginUser.getUserId()));
        IPage<NewExternalListResult> page = externalUserService.listUsers(param, corpId);
        return R.ok(page);
    }

    /**
     * 当前可使用部门下的所有外部联系人
     * @return
     */
    @PostMapping("/list")
    public R<IPage<NewExternalListResult>> getList(@Valid @RequestBody NewExternalUserParam param){
        UserInfo loginUser = getLoginUser();
        String corpId = loginUser.getCorpId();
        Set<Integer> allDepartment;
        // Admins get every department of the corp; others get only what childDepartment returns
        // for the departments they belong to.
        if (loginUser.getAdmin()) {
            //管理员
            allDepartment = departmentService.getAllDepartment(corpId);
        }else{
            List<Integer> userDepartments = departmentUserService.getUserDepartments(corpId,loginUser.getOpenUserId(),loginUser.getSuiteId());
            allDepartment = departmentService.childDepartment(corpId, userDepartments);
        }
        // The Set results are copied into ArrayLists because these service methods take Lists; the
        // suite id comes from the login user, like the other lookups.
        Set<String> openIds = departmentUserService.listUserByDeparts(corpId, new ArrayList<>(allDepartment),getLoginUser().getSuiteId());
        // Department membership is keyed by open user id, but listUsers filters by user id, so the
        // open ids are translated here.
        List<String> userIds = userInfoService.listByOpenIds(new ArrayList<>(openIds), corpId);
        param.setUserIds(userIds);
        IPage<NewExternalListResult> page = externalUserService.listUsers(param, corpId);
        return R.ok(page);
    }

}
