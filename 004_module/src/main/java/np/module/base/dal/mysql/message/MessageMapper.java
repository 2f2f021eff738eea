/*
 * Reads message rows in two ways: a default method collects the ids of PLAN-class messages in
 * statuses 1 to 3, newest id first, and a second method is bound to a mapped SQL statement that
 * returns MessagePatientRespVO rows for a MessagePatientParamVO filter.
 */
package np.module.base.dal.mysql.message;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import np.framework.mybatis.core.mapper.BaseMapperX;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.module.base.dal.dataobject.message.MessageDO;
import np.module.system.controller.admin.message.vo.MessagePatientParamVO;
import np.module.system.controller.admin.message.vo.MessagePatientRespVO;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface MessageMapper extends BaseMapperX<MessageDO> {

    default List<String> getPlanMessageList() {
        // The status filter covers the string codes "1", "2" and "3", so messages in any other
        // status are left out.
        List<String> statusList=new ArrayList<String>();
        statusList.add("1");
        statusList.add("2");
        statusList.add("3");
        List<MessageDO> list =selectList(new LambdaQueryWrapperX<MessageDO>()
                .eqIfPresent(MessageDO::getMessageClass, "PLAN")
                .inIfPresent(MessageDO::getStatus,statusList)
                .orderByDesc(MessageDO::getId));
        // Only the ids are kept, still in descending id order, so a caller gets an empty list when
        // nothing matches.
        List<String> messageIds = list.stream().map(MessageDO::getId).collect(Collectors.toList());
        return messageIds;
    }

    /**
     * The argument is bound under the name paramVO, so the mapped SQL must refer to its fields
     * through paramVO.
     */
    List<MessagePatientRespVO> listByMessagePatientParam(@Param("paramVO") MessagePatientParamVO paramVO);
}
