/*
 * Exposes HTTP endpoints that let an operator change another user's role and page through users
 * with their roles. Both endpoints read the logged-in user and scope their queries to that user's
 * corp id.
 */
package np.wx.msg.role.controller;

import com.baomidou.mybatisplus.core.metadata.IPage;

import javax.annotation.Resource;
import javax.validation.Valid;

import np.wx.core.controller.BaseController;
import np.wx.core.http.R;
import np.wx.msg.role.enums.RoleEnum;
import np.wx.msg.role.model.param.RoleSetParam;
import np.wx.msg.role.model.param.RoleUserPageParam;
import np.wx.msg.role.model.result.RoleUserResult;
import np.wx.msg.user.entity.UserInfo;
import np.wx.msg.user.service.IUserInfoService;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/msg/role")
public class RoleController extends BaseController {
    @Resource
    private IUserInfoService userInfoService;

    @PostMapping("/set")
    public R<String> setRole(@Valid @RequestBody RoleSetParam param) {
        UserInfo byUserId = userInfoService.getByUserId(getLoginUserId());
        // Only a caller whose own role is OPERATOR may assign roles; other callers get an error
        // and nothing is written.
        if (!RoleEnum.OPERATOR.equals(byUserId.getRole())) {
            return R.error("设置失败，该账号权限不足");
        }
        // The target is matched by corp and user id; if several rows match, the one with the
        // highest id is taken.
        UserInfo byUserId1 = userInfoService.lambdaQuery().eq(UserInfo::getCorpId, getLoginUser().getCorpId())
                .eq(UserInfo::getUserId, param.getUserId()).orderByDesc(UserInfo::getId).last("limit 1").one();
        if (null == byUserId1) {
            return R.error("用户不存在");
        }
        byUserId1.setRole(param.getRole());
        userInfoService.updateById(byUserId1);
        return R.ok();
    }

    @PostMapping("/userList")
    public R<IPage<RoleUserResult>> userList(@RequestBody RoleUserPageParam param) {
        // Any corp id sent by the client is overwritten, so the page covers only the caller's
        // corp.
        param.setCorpId(getLoginUser().getCorpId());
        return R.ok(userInfoService.page(param, getLoginUser().getSuiteId()));
    }
}
