/*
 * Queries message receiver rows. One method pages a user's receiver rows, grouped so each message
 * appears once. Another builds a list from optional single-value and multi-value criteria on
 * message, org user, patient and status. A third is bound to mapped SQL that returns
 * MessageRespDTO rows.
 */
package np.module.base.dal.mysql.message;

import java.util.List;

import np.framework.common.pojo.PageResult;
import np.framework.mybatis.core.mapper.BaseMapperX;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.module.base.api.message.dto.req.MessageListReqDTO;
import np.module.base.api.patient.dto.resp.MessageRespDTO;
import np.module.base.dal.dataobject.message.MessageReceiverDO;
import np.module.system.controller.admin.message.vo.MessageReceiverParamsVO;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface MessageReceiverMapper extends BaseMapperX<MessageReceiverDO> {

    /**
     * reqDTO supplies both the filter values and the paging, because it is passed as the page
     * argument of the inherited selectPage.
     */
    default PageResult<MessageReceiverDO> selectPage(MessageListReqDTO reqDTO) {
        LambdaQueryWrapperX<MessageReceiverDO> wrapperX = new LambdaQueryWrapperX<>();
        // MyBatis-Plus always places GROUP BY before ORDER BY, whatever order the calls are
        // chained in. Rows are therefore grouped by msgId, and the groups are sorted by update
        // time, newest first.
        wrapperX.eqIfPresent(MessageReceiverDO::getUserId,reqDTO.getWxUserId())
                .eqIfPresent(MessageReceiverDO::getValidFlag,reqDTO.getValidFlag())
                .orderByDesc(MessageReceiverDO::getUpdateTime)
                .groupBy(MessageReceiverDO::getMsgId);
        return selectPage(reqDTO, wrapperX);
    }

    /**
     * A single-value and a list criterion on the same column are ANDed. With msgId 5 and msgIds
     * [5, 7], only message 5 matches; with msgId 5 and msgIds [7], nothing matches. neStatus then
     * drops rows whose status equals it.
     */
    default List<MessageReceiverDO> listByParams(MessageReceiverParamsVO paramsVO){
        return selectList(new LambdaQueryWrapperX<MessageReceiverDO>()
                .eqIfPresent(MessageReceiverDO::getMsgId,paramsVO.getMsgId())
                .inIfPresent(MessageReceiverDO::getMsgId,paramsVO.getMsgIds())
                .eqIfPresent(MessageReceiverDO::getOrgUserId,paramsVO.getOrgUserId())
                .inIfPresent(MessageReceiverDO::getOrgUserId,paramsVO.getOrgUserIds())
                .eqIfPresent(MessageReceiverDO::getPatientId,paramsVO.getPatientId())
                .inIfPresent(MessageReceiverDO::getPatientId,paramsVO.getPatientIds())
                .eqIfPresent(MessageReceiverDO::getStatus,paramsVO.getStatus())
                .neIfPresent(MessageReceiverDO::getStatus, paramsVO.getNeStatus()));
    }

    /**
     * With one unannotated parameter, the mapped SQL can name reqDTO's properties directly.
     */
    List<MessageRespDTO> selectMessageReceiverByPage(MessageListReqDTO reqDTO);
}
