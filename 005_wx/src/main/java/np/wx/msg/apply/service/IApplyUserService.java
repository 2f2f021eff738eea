/*
 * Contract for the approvers attached to a message. It covers membership checks, finding the
 * approvers at the current step, updating one approver's status, and message-level actions such as
 * urging, cancelling and revoking.
 */
package np.wx.msg.apply.service;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;

import np.wx.msg.apply.entity.ApplyUser;

public interface IApplyUserService extends IService<ApplyUser> {

    boolean inApply(String userId,int messageId);

    boolean isChecker(String userId,int messageId);

    List<ApplyUser> checkList(int messageId);

    void updateSpStatus(String spNo, String userId,String corpId,int order, int status);

    List<ApplyUser> getChecker(String corpId,String spNo);

    ApplyUser getSendApply(Integer messageId);

    boolean isEdit(Integer messageId);

    void urge(Integer messageId);

    void cancel(Integer messageId,  String loginName);

    void revoke(Integer messageId,String userId);

    Integer currentOrder(Integer messageId);
}
