/*
 * Declares the service for plan task execution records, with entry points to run tasks in batch,
 * per task and patient, or per message list, and to find records by message ids, task ids and
 * plan.
 */
package np.module.base.service.plan;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.Collection;
import java.util.List;

import np.module.base.dal.dataobject.message.MessageDO;
import np.module.base.dal.dataobject.plan.PlanTaskExecuteRecordDO;

/**
 * <p>
 * 计划任务执行记录 服务类
 * </p>
 *
 */
public interface PlanTaskExecuteRecordService extends IService<PlanTaskExecuteRecordDO> {

    void executeBatchTask();

    void executePlanTaskByPlanId(String taskId, String patientId);

    void executePlanTaskByMessages(List<MessageDO> list, String planId);

    List<PlanTaskExecuteRecordDO> listByMsgIdsAndTaskIds(Collection<String> msgIds, Collection<String> taskIds, String planId);
}
