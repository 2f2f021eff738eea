package np.wx.msg.work.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;

import np.wx.msg.apply.entity.ApplyUser;
import np.wx.msg.work.entity.UserWork;
import np.wx.msg.work.enums.WorkEventStatusEnum;
import np.wx.msg.work.enums.WorkStatusEnum;
import np.wx.msg.work.enums.WorkTypeEnum;
import np.wx.msg.work.model.param.RecordPageParam;
import np.wx.msg.work.model.param.WorkPageParam;
import np.wx.msg.work.model.result.WorkPageResult;

/**
 * 待办事项 Service
 *
 */
public interface IWorkService extends IService<UserWork> {

    /**
     * 待办事项
     *
     * @param param  参数
     * @param wxUser 接收人
     * @return：分页结果
     */
    IPage<WorkPageResult> getPage(WorkPageParam param, String wxUser);

    IPage<WorkPageResult> getPage(WorkPageParam param, String wxUser, WorkStatusEnum workStatus);

    /**
     * 工作状态 变更
     *
     * @param eventStatus 事件状态
     * @param referId     模型ID
     * @param wxUser      接收人
     * @param order       序号
     * @param workType    类别
     */
    void setWorkStatus(WorkTypeEnum workType, WorkEventStatusEnum eventStatus, String wxUser, Integer order, Integer referId);

    UserWork getByParam(WorkTypeEnum workType, Integer referId, Integer orders, String wxUser);

    /**
     * 获取事项 创建者
     *
     * @param workType 类型
     * @param referId  模型ID
     */
    UserWork getMsgCreator(WorkTypeEnum workType, Integer referId);

    void setCancel(WorkTypeEnum workType, Integer referId);

    /**
     * 保存代办
     *
     * @param checkers 审批
     * @param corpId   企业ID
     * @param spNO     OA审批ID
     */
    void saveByApply(List<ApplyUser> checkers, String spNO, String corpId);

    /**
     * 预警 更新待办状态为 已完成
     *
     * @param referId 模型ID
     * @param corpId  企业ID
     */
    void updateWatch(Integer referId, String corpId);

    /**
     * 事项 记录 页码
     *
     * @param param  参数
     * @param wxUser 接收人
     */
    IPage<WorkPageResult> getRecordPage(RecordPageParam param, String wxUser);
}
