/*
 * Declares the storage operations for the recipients attached to a message, keyed by message id
 * and split by user type. Writes replace or append recipient rows, and reads return the rows, the
 * first two names, a count or one page.
 */
package np.wx.msg.external.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;

import np.wx.core.model.result.ExternalUserAllBean;
import np.wx.core.model.result.ExternalUserBean;
import np.wx.msg.external.entity.ExternalUser;
import np.wx.msg.external.enums.UserTypeEnum;
import np.wx.msg.external.model.param.MsgExternalPageParam;

public interface IExternalUserService extends IService<ExternalUser> {

    void save(int messageId, List<ExternalUserBean> userIds, String userId, UserTypeEnum userType);

    List<ExternalUser> getByMessage(Integer messageId, UserTypeEnum userType);

    void saveAll(int messageId, List<ExternalUserAllBean> userIds, String userId);

    void removeMessage(int id);

    /**
     * The implementation returns at most two USER recipients, lowest id first.
     */
    List<ExternalUserBean> getUp(int id);

    long countNum(int id);

    String getSimpleByMessage(int msgId);

    IPage<ExternalUserBean> pages(MsgExternalPageParam param);

    List<String> listBySender(int messageId, String openUserId);
}
