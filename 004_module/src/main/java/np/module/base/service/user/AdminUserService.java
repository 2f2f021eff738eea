package np.module.base.service.user;

import cn.hutool.core.collection.CollUtil;

import jakarta.validation.Valid;

import java.io.InputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import np.framework.common.pojo.PageResult;
import np.framework.common.util.collection.CollectionUtils;
import np.module.base.controller.admin.user.vo.profile.UserProfileUpdatePasswordReqVO;
import np.module.base.controller.admin.user.vo.profile.UserProfileUpdateReqVO;
import np.module.base.controller.admin.user.vo.user.UserImportExcelVO;
import np.module.base.controller.admin.user.vo.user.UserImportRespVO;
import np.module.base.controller.admin.user.vo.user.UserPageReqVO;
import np.module.base.controller.admin.user.vo.user.UserRespVO;
import np.module.base.controller.admin.user.vo.user.UserSaveReqVO;
import np.module.base.dal.dataobject.user.AdminUserDO;

/**
 * 管理后台的用户 Service 接口
 *
 */
public interface AdminUserService {

    /**
     * 创建用户
     *
     * @param createReqVO 用户信息
     * @return 用户编号
     */
    Long createUser(@Valid UserSaveReqVO createReqVO);

    /**
     * 更新用户
     *
     * @param updateReqVO 用户信息
     */
    void updateUser(@Valid UserSaveReqVO updateReqVO);

    /**
     * 更新用户登录时间
     *
     * @param id 用户id
     * @param ip ip
     */
    void updateUserLogin(Long id, String ip);

    /**
     * 修改用户个人信息
     *
     * @param id 用户编号
     * @param reqVO 用户个人信息
     */
    void updateUserProfile(Long id, @Valid UserProfileUpdateReqVO reqVO);

    /**
     * 修改用户个人密码
     *
     * @param id 用户编号
     * @param reqVO 用户个人信息
     */
    void updateUserPassword(Long id, @Valid UserProfileUpdatePasswordReqVO reqVO);

    /**
     * 修改用户个人头像
     *
     * @param id 用户编号
     * @param avatar 头像文件
     * @return 图片 url
     */
    String updateUserAvatar(Long id, InputStream avatar) throws Exception;

    /**
     * 修改密码
     *
     * @param userId 用户编号
     * @param password 密码
     */
    void updateUserPassword(Long userId, String password);

    /**
     * 修改状态
     *
     * @param userId 用户编号
     * @param status 状态
     */
    void updateUserStatus(Long userId, Integer status);

    /**
     * 删除用户
     *
     * @param id 用户编号
     */
    void deleteUser(Long id);

    /**
     * 根据用户账号查找用户
     *
     * @param username 用户账号
     * @return 用户对象
     */
    AdminUserDO getUserByUsername(String username);

    /**
     * 根据手机号获取用户列表
     *
     * @param mobile 手机号
     * @return 用户对象
     */
    AdminUserDO getUserByMobile(String mobile);

    /**
     * 查找用户分页列表
     *
     * @param exportReqVO 分页条件
     * @return 用户分分页列表
     */
    PageResult<UserRespVO> getUserPage(UserPageReqVO exportReqVO);


    /**
     * 通过用户 ID 查询用户
     *
     * @param userId 用户ID
     * @return 用户对象信息
     */
    AdminUserDO getUser(Long userId);

    List<AdminUserDO> getUserListByPostIds(Collection<Long> postIds);

    /**
     * 获得用户信息列表
     *
     * @param ids 用户ID
     * @return 用户对象信息
     */
    List<AdminUserDO> getUserList(Collection<Long> ids);

    /**
     * 校验用户们是否有效。如下情况，视为无效：
     * 1. 用户编号不存在
     * 2. 用户被禁用
     *
     * @param ids 用户 id
     */
    void validateUserList(Collection<Long> ids);

    /**
     * 获得用户 Map
     *
     * @param ids 用户编号数组
     * @return 用户 Map
     */
    default Map<Long, AdminUserDO> getUserMap(Collection<Long> ids) {
        if (CollUtil.isEmpty(ids)) {
            return new HashMap<>();
        }
        return CollectionUtils.convertMap(getUserList(ids), AdminUserDO::getId);
    }

    List<AdminUserDO> getUserListByNickname(String nickname);


    /**
     * 导入用户数据
     * @param importUsers 导入用户
     * @param isUpdateSupport 是否更新支持
     * @return 导入结果
     */
    UserImportRespVO importUserList(List<UserImportExcelVO> importUsers, boolean isUpdateSupport);

    List<AdminUserDO> getUserListByStatus(Integer status);

    boolean isPasswordMatch(String rawPassword, String encodedPassword);
}
