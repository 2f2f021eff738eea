/*
 * Keeps a plan's reminder tasks in step with what callers submit and reads them back for display.
 * saveOrUpdateTask matches a plan's whole submitted task list against its stored rows in one
 * transaction, updating, inserting or deleting rows. listTaskByPlanId turns rows back into DTOs,
 * resolves attachment ids to material records and sorts the tasks. Attachment id lists are stored
 * as comma-joined strings and split again on read. saveOrUpdatePatientTask upserts one task, and
 * sendAiChatMessage hands converted messages to the AI chat API.
 */
package np.module.base.service.plan.impl;

import cn.hutool.core.util.IdUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import jodd.util.StringUtil;

import np.edc.receive.api.aiChat.dto.AiChatMessageDTO;
import np.framework.common.util.object.BeanUtils;
import np.module.base.api.material.dto.resp.MaterialsSimpleRespDTO;
import np.module.base.api.message.dto.resp.MessageTaskRespDTO;
import np.module.base.api.plan.dto.req.PlanPatientTaskReqDTO;
import np.module.base.api.plan.dto.resp.PlanDetailRespDTO;
import np.module.base.dal.dataobject.plan.PlanTaskDO;
import np.module.base.dal.mysql.plan.PlanTaskMapper;
import np.module.base.enums.event.SendTypeEnum;
import np.module.base.service.material.MaterialService;
import np.module.base.service.plan.PlanTaskService;
import np.module.system.api.aiChat.AiChatMessageApi;
import np.module.system.controller.admin.plan.vo.AiChatMessageSendReqVO;
import np.module.system.controller.admin.plan.vo.PlanTaskParamVO;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
* @Description 计划任务信息 Service 实现类
*/

@Service
public class PlanTaskServiceImpl extends ServiceImpl<PlanTaskMapper, PlanTaskDO> implements PlanTaskService {

    /**
     * Mapper used directly for parameterised task queries; the inherited service methods handle
     * batch writes.
     */
    @Resource
    private PlanTaskMapper planTaskMapper;
    /**
     * Resolves attachment ids to material summaries when tasks are listed.
     */
    @Resource
    private MaterialService materialService;
    @Resource
    private AiChatMessageApi aiChatMessageApi;


    /****************************************************
     * 新增或更新计划任务
     * @param reqDTO:
     * @return : void
    ****************************************************/
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void saveOrUpdateTask(PlanDetailRespDTO reqDTO) {

        // Rows with an incoming id go to updates; rows without one get a fresh id and go to saves.
        List<PlanTaskDO> updates = new ArrayList<>();
        List<PlanTaskDO> saves = new ArrayList<>();
        // Starts as every stored id of the plan; ids matched by the loop are removed, so what is
        // left gets deleted. Example: stored A, B, C and incoming A plus one new task gives one
        // update (A), one insert and deletion of B and C.
        List<String> delTaskIds = this.planTaskMapper.selectListByParams(PlanTaskParamVO.builder().planId(reqDTO.getId()).build()).stream().map(PlanTaskDO::getId).collect(Collectors.toList());
        if(delTaskIds!=null && delTaskIds.size()>0){
            //保存一份原有任务id
            reqDTO.setTaskIds(new ArrayList<>());
            reqDTO.getTaskIds().addAll(delTaskIds);
        }
        // An empty or null task list returns before any insert, update or delete, so stored rows
        // stay as they are.
        if(reqDTO.getTaskList()==null || reqDTO.getTaskList().size()==0) return;

        for (MessageTaskRespDTO mtrdo : reqDTO.getTaskList()) {
            PlanTaskDO ptdo = new PlanTaskDO();
            ptdo.setPlanId(reqDTO.getId());
            ptdo.setTaskType(mtrdo.getReminderType());
            ptdo.setContent(mtrdo.getContent());
            ptdo.setTimeType(mtrdo.getTimeType());
            ptdo.setStartTime(mtrdo.getStartTime());
            ptdo.setTimeCycle(mtrdo.getTimeCycle());
            ptdo.setTimeUnit(mtrdo.getTimeUnit());
            if(mtrdo.getAttachmentIds()!=null && mtrdo.getAttachmentIds().size()>0){
                // Ids are joined with commas, e.g. ["m1","m2"] becomes "m1,m2"; a null or empty
                // list leaves the column unset on this object.
                ptdo.setAttachments(mtrdo.getAttachmentIds().stream().collect(Collectors.joining(",")));
            }
            if(mtrdo.getSmsAttachmentIds()!=null && mtrdo.getSmsAttachmentIds().size()>0){
                ptdo.setSmsAttachments(mtrdo.getSmsAttachmentIds().stream().collect(Collectors.joining(",")));
            }

            //判断新增还是更新
            if(mtrdo.getId()!=null && !mtrdo.getId().isEmpty()){
                ptdo.setId(mtrdo.getId());
                // Only updated rows get validFlag 1 here; new rows leave it unset.
                ptdo.setValidFlag(1);
                // An incoming id not among the stored ids changes nothing in the delete list, but
                // that row is still sent as an update.
                delTaskIds.remove(mtrdo.getId());
                updates.add(ptdo);
            }else{
                String taskId = IdUtil.fastSimpleUUID();
                ptdo.setId(taskId);
                // The generated id is written back onto the caller's DTO so the request carries
                // ids for the new tasks.
                mtrdo.setId(taskId);
                saves.add(ptdo);
            }
        }

        // Writes run as updates, then inserts, then the delete of leftover ids, all in the
        // surrounding transaction.
        if(updates.size()>0){
            this.updateBatchById(updates);
        }
        if(saves.size()>0){
            this.saveBatch(saves);
        }
        if(delTaskIds.size()>0){
            this.remove(new QueryWrapper<PlanTaskDO>().lambda().in(PlanTaskDO::getId,delTaskIds));
        }

    }


    /****************************************************
     * 依据计划id查询所有任务并排序
     * @param planId:
     * @return : java.util.List<np.module.base.api.message.dto.resp.MessageTaskRespDTO>
    ****************************************************/
    @Override
    public List<MessageTaskRespDTO> listTaskByPlanId(String planId){

        List<PlanTaskDO> taskDOS = planTaskMapper.selectListByParams(PlanTaskParamVO.builder().planId(planId).build());

        if(taskDOS==null || taskDOS.size()==0) return new ArrayList<>();

        // Gathers attachment ids from all tasks so the materials are fetched in one call;
        // duplicates are kept.
        List<String> attIds = taskDOS.stream().flatMap(ptdo -> {
            if(ptdo.getAttachments()==null || "".equals(ptdo.getAttachments())) return Stream.empty();
            else return Arrays.stream(ptdo.getAttachments().split(","));
        }).toList();

        Map<String, MaterialsSimpleRespDTO> materialRespDTOMap = materialService.mapInIds(attIds, "");

        List<MessageTaskRespDTO> result = taskDOS.stream().map(ptdo -> {
            MessageTaskRespDTO mtrdo = new MessageTaskRespDTO();
            mtrdo.setId(ptdo.getId());
            mtrdo.setContent(ptdo.getContent());
            mtrdo.setReminderType(ptdo.getTaskType());
            mtrdo.setTimeType(ptdo.getTimeType());
            mtrdo.setStartTime(ptdo.getStartTime());
            mtrdo.setTimeCycle(ptdo.getTimeCycle());
            mtrdo.setTimeUnit(ptdo.getTimeUnit());
            mtrdo.setAttachments(new ArrayList<>());
            if(!(ptdo.getAttachments()==null || "".equals(ptdo.getAttachments()))){
                // attachmentIds keeps every stored id, while attachments below only gets ids found
                // in the material map, in stored order.
                mtrdo.setAttachmentIds(Arrays.stream(ptdo.getAttachments().split(",")).toList());
                Arrays.stream(ptdo.getAttachments().split(",")).toList().forEach(item -> {
                    if (materialRespDTOMap.containsKey(item)) {
                        mtrdo.getAttachments().add(materialRespDTOMap.get(item));
                    }
                });
            }

            // SMS attachments are returned as ids only and are not resolved to materials.
            if(StringUtil.isNotEmpty(ptdo.getSmsAttachments())){
                mtrdo.setSmsAttachmentIds(Arrays.stream(ptdo.getSmsAttachments().split(",")).toList());
            }
            return mtrdo;
        }).collect(Collectors.toList());

        // taskDOS was non-empty, so result is non-empty here and is always sorted.
        if(result!=null && result.size()>0){
            return sortTaskList(result);
        }
        return result;
    }


    /****************************************************
     * 依据计划id查询所有计划任务
     * @param planId:
     * @return : java.util.List<np.module.base.dal.dataobject.plan.PlanTaskDO>
    ****************************************************/
    @Override
    public List<PlanTaskDO> listByPlanId(String planId){
        return this.planTaskMapper.selectListByParams(PlanTaskParamVO.builder().planId(planId).build());
    }


    @Override
    public List<PlanTaskDO> listByPlanId(String planId, Integer timeType) {
        // Same query as above with the time type filter added.
        return this.planTaskMapper.selectListByParams(PlanTaskParamVO.builder().planId(planId).timeType(timeType).build());
    }

    /**
     * 依据条件查询任务信息
     *
     * @param paramsVO
     * @return
     */
    @Override
    public List<PlanTaskDO> listByParams(PlanTaskParamVO paramsVO) {
        return this.planTaskMapper.selectListByParams(paramsVO);
    }


    /****************************************************
     * 新增或更新用户计划任务
     * @param reqDTO:
     * @return : java.lang.String
     ****************************************************/
    @Override
    public String saveOrUpdatePatientTask(PlanPatientTaskReqDTO reqDTO) {
        PlanTaskDO ptdo = null;
        // A given id that matches no row leaves ptdo null, so a new object is built and inserted
        // under a newly generated id, not the requested one.
        if(StringUtil.isNotEmpty(reqDTO.getId())){
            ptdo = this.getById(reqDTO.getId());
        }
        if(Objects.isNull(ptdo) || StringUtil.isEmpty(ptdo.getId())){
            ptdo = new PlanTaskDO();
        }
        ptdo.setPlanId(reqDTO.getPlanId());
        ptdo.setTaskType(reqDTO.getReminderType());
        ptdo.setContent(reqDTO.getContent());
        ptdo.setTimeType(reqDTO.getTimeType());
        ptdo.setStartTime(reqDTO.getStartTime());
        ptdo.setTimeCycle(reqDTO.getTimeCycle());
        ptdo.setTimeUnit(reqDTO.getTimeUnit());
        // Unlike saveOrUpdateTask, an empty non-null list is stored as an empty string, and a null
        // list keeps the existing value on update.
        if(reqDTO.getAttachmentIds()!=null){
            ptdo.setAttachments(reqDTO.getAttachmentIds().stream().collect(Collectors.joining(",")));
        }
        if(reqDTO.getSmsAttachmentIds()!=null){
            ptdo.setSmsAttachments(reqDTO.getSmsAttachmentIds().stream().collect(Collectors.joining(",")));
        }

        if(StringUtil.isEmpty(ptdo.getId())){
            ptdo.setId(IdUtil.fastSimpleUUID());
            this.save(ptdo);
        }else{
            // The update time is set by hand only on the update path.
            ptdo.setUpdateTime(LocalDateTime.now());
            this.updateById(ptdo);
        }
        return ptdo.getId();
    }

    /**
     * 执行发送Ai聊天消息
     *
     * @param req
     */
    @Override
    public String sendAiChatMessage(List<AiChatMessageSendReqVO> req) {
        // Each VO is copied field by field into the API DTO; the method returns only the data part
        // of the API response.
        List<AiChatMessageDTO> dtoList = req.stream().map(vo -> BeanUtils.toBean(vo, AiChatMessageDTO.class)).toList();
        return this.aiChatMessageApi.executeSendAiChatMessage(dtoList).getData();
    }


    /****************************************************
     * 任务排序：定期任务优先，再按时间单位（天、周、其他）、开始时间、周期排序
     * @param taskList:
     * @return : java.util.List<np.module.base.api.message.dto.resp.MessageTaskRespDTO>
     ****************************************************/
    private List<MessageTaskRespDTO> sortTaskList(List<MessageTaskRespDTO> taskList){

        if(taskList==null || taskList.size()==0) return taskList;

        // Regular tasks rank 1 and all others 2; then day ranks 1, week 2 and any other unit, null
        // included, 3; then start time and cycle in natural order, so those two values must be
        // non-null. Example: a regular weekly task sorts before a non-regular daily task.
        Comparator<MessageTaskRespDTO> comparator = Comparator.comparing(MessageTaskRespDTO::getReminderType, Comparator.comparingInt(s -> SendTypeEnum.REGULAR.name().equals(s) ? 1 : 2))
                .thenComparing(MessageTaskRespDTO::getTimeUnit, Comparator.comparingInt(s -> "day".equals(s) ? 1 : "week".equals(s) ? 2 : 3))
                .thenComparing(MessageTaskRespDTO::getStartTime)
                .thenComparing(MessageTaskRespDTO::getTimeCycle);

        // Sorting produces a new list, and the input list keeps its order.
        List<MessageTaskRespDTO> sortedList = taskList.stream().sorted(comparator).collect(Collectors.toList());

        return sortedList;
    }

}
