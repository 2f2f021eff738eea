/*
 * Stores and reads the recipient rows of a message through MyBatis-Plus, where each row ties a
 * message id to an external user id, a name and a user type. save replaces the rows of one type,
 * while saveAll only appends, so replacing rows of mixed types needs removeMessage before saveAll.
 * Every read filters by message id. getUp, countNum and pages keep only USER rows, while
 * getSimpleByMessage builds a short label from the first two names and the total of all types.
 */
package np.wx.msg.external.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import np.wx.core.model.result.ExternalUserAllBean;
import np.wx.core.model.result.ExternalUserBean;
import np.wx.msg.external.entity.ExternalUser;
import np.wx.msg.external.enums.UserTypeEnum;
import np.wx.msg.external.mapper.ExternalUserMapper;
import np.wx.msg.external.model.param.MsgExternalPageParam;
import np.wx.msg.external.service.IExternalUserService;

import org.springframework.stereotype.Service;

@Service
public class ExternalUserServiceImpl extends ServiceImpl<ExternalUserMapper, ExternalUser> implements IExternalUserService {


    @Override
    public void save(int messageId, List<ExternalUserBean> userIds, String userId, UserTypeEnum userType) {
        //先删除
        remove(new QueryWrapper<ExternalUser>().lambda().eq(ExternalUser::getMessageId, messageId).eq(ExternalUser::getUserType, userType));
        // Wrapping the list in a HashSet drops beans that are equal under ExternalUserBean's
        // equals, and it loses the input order, so the ids of the new rows, which the reads sort
        // by, need not follow the caller's list.
        List<ExternalUser> externalUserList = new HashSet<>(userIds).stream().map(bean -> {
            ExternalUser user = new ExternalUser();
            user.setMessageId(messageId);
            user.setExternalUserid(bean.getId());
            user.setExternalName(bean.getName());
            user.setUserType(userType);
            user.setCreateBy(userId);
            return user;
        }).collect(Collectors.toList());
        saveBatch(externalUserList);
    }

    @Override
    public List<ExternalUser> getByMessage(Integer messageId, UserTypeEnum userType) {
        // Matches the rows of one type only, and ordering by id makes repeated calls return the
        // same sequence.
        LambdaQueryWrapper<ExternalUser> wrapper = new QueryWrapper<ExternalUser>().lambda().eq(ExternalUser::getMessageId, messageId).eq(ExternalUser::getUserType, userType).orderByAsc(ExternalUser::getId);
        return list(wrapper);
    }

    @Override
    public void saveAll(int messageId, List<ExternalUserAllBean> userIds, String userId) {
        // Unlike save, this deletes nothing first, keeps duplicates and takes each row's type from
        // its bean, so calling it twice for one message doubles the rows.
        List<ExternalUser> externalUserList = userIds.stream().map(bean -> {
            ExternalUser user = new ExternalUser();
            user.setMessageId(messageId);
            user.setExternalUserid(bean.getId());
            user.setExternalName(bean.getName());
            user.setUserType(bean.getUserType());
            user.setCreateBy(userId);
            return user;
        }).collect(Collectors.toList());
        saveBatch(externalUserList);
    }

    @Override
    public void removeMessage(int messageId) {
        // Deletes the rows of every user type for the message, not just USER rows.
        LambdaQueryWrapper<ExternalUser> wrapper = new QueryWrapper<ExternalUser>().lambda().eq(ExternalUser::getMessageId, messageId);
        remove(wrapper);
    }

    @Override
    public List<ExternalUserBean> getUp(int messageId) {
        // LIMIT 2 is appended as raw SQL, so at most the two lowest-id USER rows come back as a
        // preview of the recipient list.
        List<ExternalUser> list = list(new QueryWrapper<ExternalUser>().lambda()
                .eq(ExternalUser::getMessageId, messageId).eq(ExternalUser::getUserType, UserTypeEnum.USER).orderByAsc(ExternalUser::getId)
                .last("LIMIT 2"));

        return list.stream().map(user -> {
            ExternalUserBean bean = new ExternalUserBean();
            bean.setName(user.getExternalName());
            bean.setId(user.getExternalUserid());
            return bean;
        }).collect(Collectors.toList());
    }

    @Override
    public long countNum(int messageId) {
        // Counts only USER rows, so rows of other types saved for the same message are left out.
        return count(new QueryWrapper<ExternalUser>().lambda().eq(ExternalUser::getMessageId, messageId)
                .eq(ExternalUser::getUserType, UserTypeEnum.USER));
    }

    @Override
    public String getSimpleByMessage(int msgId) {
        LambdaQueryWrapper<ExternalUser> wrapper = new QueryWrapper<ExternalUser>().lambda().eq(ExternalUser::getMessageId, msgId);
        // The count is taken before ordering and LIMIT are added to the shared wrapper, and it
        // covers every user type, unlike countNum.
        long count = count(wrapper);
        wrapper.orderByAsc(ExternalUser::getId).last("LIMIT 2");
        StringBuffer buffer = new StringBuffer();
        List<ExternalUser> list = list(wrapper);
        // Names are joined with a comma and a space; StringBuffer writes a null name as the text
        // null.
        for (int i = 0; i < list.size(); i++) {
            if (i != 0) {
                buffer.append(", ");
            }
            buffer.append(list.get(i).getExternalName());
        }
        // Example: with names A, B, C and D the result is "A, B等4人", where the number is the total
        // and not the remainder. With two or fewer rows only the names are returned, and with no
        // rows the result is an empty string.
        if (count > 2) {
            buffer.append("等");
            buffer.append(count);
            buffer.append("人");
        }

        return buffer.toString();
    }

    @Override
    public IPage<ExternalUserBean> pages(MsgExternalPageParam param) {
        LambdaQueryWrapper<ExternalUser> wrapper = new QueryWrapper<ExternalUser>().lambda()
                .eq(ExternalUser::getMessageId, param.getMessageId())
                .eq(ExternalUser::getUserType, UserTypeEnum.USER)
                .orderByAsc(ExternalUser::getId);
        // The page object from the parameter supplies the page number and size. convert maps each
        // row to a bean with only the id and name and keeps the paging totals.
        IPage<ExternalUser> page = page(param.getPage(), wrapper);
        return page.convert(external_userid -> {
            ExternalUserBean bean = new ExternalUserBean();
            bean.setName(external_userid.getExternalName());
            bean.setId(external_userid.getExternalUserid());
            return bean;
        });
    }

    @Override
    public List<String> listBySender(int messageId, String sender) {
        // The raw DISTINCT select means the returned entities hold only external_userid. The
        // EXISTS subquery keeps recipients that have a follow record whose user_id equals the
        // sender, and the {0} placeholder is bound as a query parameter instead of being pasted
        // into the SQL.
        LambdaQueryWrapper<ExternalUser> wrapper = new QueryWrapper<ExternalUser>()
                .select("DISTINCT external_userid")
                .lambda()
                .eq(ExternalUser::getMessageId, messageId)
                .exists("SELECT * FROM follow_external_user" +
                        " WHERE external_user.external_userid = follow_external_user.external_user_id" +
                        " AND follow_external_user.user_id = {0}", sender);
        List<ExternalUser> exList = list(wrapper);
        // Yields each distinct external user id once, in no guaranteed order.
        return exList.stream().map(ExternalUser::getExternalUserid).collect(Collectors.toList());
    }
}
