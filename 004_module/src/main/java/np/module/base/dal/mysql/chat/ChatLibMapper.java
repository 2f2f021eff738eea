/*
 * Builds the shared filter, keyword and sort wrapper for the chat group table, runs it as a page
 * or a full list, and looks up one chat by id. getSelectWrapper is the single place where filters
 * and ordering are defined, so the paged and list queries always agree on which rows match and in
 * what order.
 */
package np.module.base.dal.mysql.chat;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import java.util.List;

import jodd.util.StringUtil;

import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.module.base.dal.dataobject.chat.ChatLibDO;
import np.module.system.controller.admin.chat.vo.ChatParamVO;

import org.apache.ibatis.annotations.Mapper;

/**
 * 基础-合作-社群配置表(ChatLib)数据Mapper
 *
 */
@Mapper
public interface ChatLibMapper extends BaseMapper<ChatLibDO> {

    default Page<ChatLibDO> getPageByParam(ChatParamVO param) {
        return this.selectPage(new Page<>(param.getPageNo(), param.getPageSize()), getSelectWrapper(param));
    }

    default List<ChatLibDO> listByParam(ChatParamVO param) {
        return this.selectList(getSelectWrapper(param));
    }

    /**
     * Member count bounds use ge and le, so a minimum of 10 and a maximum of 50 keep groups with
     * 10 through 50 members inclusive. The create time bounds work the same way.
     */
    default LambdaQueryWrapperX<ChatLibDO> getSelectWrapper(ChatParamVO param) {
        LambdaQueryWrapperX<ChatLibDO> queryWrapperX = new LambdaQueryWrapperX<>();
        queryWrapperX.eqIfPresent(ChatLibDO::getId, param.getId())
                .eqIfPresent(ChatLibDO::getTeamId, param.getTeamId())
                .eqIfPresent(ChatLibDO::getStatus, param.getStatus())
                .eqIfPresent(ChatLibDO::getOwnerId, param.getOwnerId())
                .eqIfPresent(ChatLibDO::getChatGroupId, param.getGroupId())
                .inIfPresent(ChatLibDO::getId, param.getIdList())
                .inIfPresent(ChatLibDO::getTeamId, param.getTeamIdList())
                .geIfPresent(ChatLibDO::getCreateTime, param.getCreateStartTime())
                .leIfPresent(ChatLibDO::getCreateTime, param.getCreateEndTime())
                .geIfPresent(ChatLibDO::getTotalMemberNum, param.getMinMemberNum())
                .leIfPresent(ChatLibDO::getTotalMemberNum, param.getMaxMemberNum());

        // Keyword search is wrapped in and(...) so that its ORs sit in parentheses and cannot
        // loosen the earlier filters. For example, keywords abc with group list [g1] yield the
        // earlier filters AND (name LIKE '%abc%' OR owner_name LIKE '%abc%' OR chat_group_id IN
        // (g1)). The keyword group list is used only when keywords are non-empty.
        if (StringUtil.isNotEmpty(param.getKeywords())) {
            if (param.getKeywordsGroupIdList() != null && param.getKeywordsGroupIdList().size() > 0) {
                queryWrapperX.and(wrapper -> wrapper.like(ChatLibDO::getName, param.getKeywords())
                        .or().like(ChatLibDO::getOwnerName, param.getKeywords()).or().in(ChatLibDO::getChatGroupId, param.getKeywordsGroupIdList()));
            } else {
                queryWrapperX.and(wrapper -> wrapper.like(ChatLibDO::getName, param.getKeywords())
                        .or().like(ChatLibDO::getOwnerName, param.getKeywords()));
            }

        }

        // Sorting needs both a field and an order, and the field is matched against three fixed
        // names, so the given text never becomes part of the SQL. An unknown field falls back to
        // the newest create time first, while a known field with an order other than exactly asc
        // or desc adds no ORDER BY at all.
        if (StringUtil.isNotEmpty(param.getSortField()) && StringUtil.isNotEmpty(param.getSortOrder())) {
            switch (param.getSortField()) {
                case "totalMemberNum":
                    if ("asc".equals(param.getSortOrder())) {
                        queryWrapperX.orderByAsc(ChatLibDO::getTotalMemberNum);
                    } else if ("desc".equals(param.getSortOrder())) {
                        queryWrapperX.orderByDesc(ChatLibDO::getTotalMemberNum);
                    }
                    break;
                case "accumulateAddNum":
                    if ("asc".equals(param.getSortOrder())) {
                        queryWrapperX.orderByAsc(ChatLibDO::getAccumulateAddNum);
                    } else if ("desc".equals(param.getSortOrder())) {
                        queryWrapperX.orderByDesc(ChatLibDO::getAccumulateAddNum);
                    }
                    break;
                case "accumulateLeaveNum":
                    if ("asc".equals(param.getSortOrder())) {
                        queryWrapperX.orderByAsc(ChatLibDO::getAccumulateLeaveNum);
                    } else if ("desc".equals(param.getSortOrder())) {
                        queryWrapperX.orderByDesc(ChatLibDO::getAccumulateLeaveNum);
                    }
                    break;
                default:
                    queryWrapperX.orderByDesc(ChatLibDO::getCreateTime);
            }
        } else {
            queryWrapperX.orderByDesc(ChatLibDO::getCreateTime);
        }

        return queryWrapperX;
    }

    /**
     * Matches on the id together with a valid flag of 1, so a row whose flag holds any other value
     * makes the method return null.
     */
    default ChatLibDO queryChatDetailById(String chatId){
        return selectOne(new LambdaQueryWrapperX<ChatLibDO>()
                .eq(ChatLibDO::getId, chatId)
                .eq(ChatLibDO::getValidFlag, 1));
    }

}
