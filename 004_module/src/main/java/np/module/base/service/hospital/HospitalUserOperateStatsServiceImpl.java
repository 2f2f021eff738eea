/*
 * Builds and reads per-user operation statistics (chat, message, new-contact and to-do counts)
 * stored through HospitalUserOperateStatsMapper. updateCustomerCount writes rows, taking customer
 * data from WxCustomerApi and to-do counts from a caller-supplied list. The read methods all go
 * through queryHospitalUserStats, which resolves the target users and always returns at least one
 * row. getHospitalUserStats splits a date range into fixed-length windows and keeps one row per
 * window. getUserTodoStats returns per-user rows with name, avatar, department and a finish rate,
 * and the two sorted variants reorder and trim those rows.
 */
package np.module.base.service.hospital;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.IdUtil;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import np.framework.common.util.collection.CollectionUtils;
import np.framework.common.util.date.DateUtils;
import np.framework.common.util.string.StrUtils;
import np.module.base.api.hospital.dto.req.HospitalUserReqDTO;
import np.module.base.dal.dataobject.hospital.HospitalDeptDO;
import np.module.base.dal.dataobject.hospital.HospitalOrgDO;
import np.module.base.dal.dataobject.hospital.HospitalUserDO;
import np.module.base.dal.dataobject.hospital.HospitalUserOperateStatsDO;
import np.module.base.dal.dataobject.team.TeamMembersDO;
import np.module.base.dal.mysql.hospital.HospitalUserOperateStatsMapper;
import np.module.base.service.team.TeamMembersService;
import np.module.system.api.wx.WxCustomerApi;
import np.module.system.controller.admin.hospital.vo.req.HospitalUserStatsReqVO;
import np.module.system.controller.admin.hospital.vo.resp.HospitalUserStatsListRespVO;
import np.module.system.controller.admin.hospital.vo.resp.HospitalUserStatsRespVO;
import np.wx.api.dto.customer.CustomerCountReqDTO;
import np.wx.api.dto.customer.CustomerCountRespDTO;
import np.wx.api.dto.customer.WeCustomerRespDTO;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * 用户操作数据统计表 服务实现类
 * </p>
 *
 */
@Service
public class HospitalUserOperateStatsServiceImpl extends ServiceImpl<HospitalUserOperateStatsMapper, HospitalUserOperateStatsDO> implements HospitalUserOperateStatsService {


    /**
     * Source of customer data: batchUpdateCustomerList for an explicit user list, and
     * getCustomerCount once per user for the organization-wide sweep.
     */
    @Resource
    private WxCustomerApi wxCustomerApi;

    /**
     * Used only to pick the organization whose users are swept when no user ids are given.
     */
    @Resource
    private HospitalOrgService hospitalOrgService;
    /**
     * Resolves users by id, by hospital or page by page, and supplies names, avatars, departments
     * and hospital ids for the to-do statistics.
     */
    @Resource
    private HospitalUserService hospitalUserService;
    /**
     * Maps team ids to member user ids when a query names teams but no users.
     */
    @Resource
    private TeamMembersService teamMembersService;
    @Resource
    private HospitalUserOperateStatsMapper hospitalUserOperateStatsMapper;
    /**
     * Looks up department names for the users returned by getUserTodoStats.
     */
    @Resource
    private HospitalDeptService deptService;

    /**
     * Works in two modes. With userIdList it writes one row per user that has returned customers,
     * then returns early. Otherwise it sweeps every user of one organization in background pages.
     * In both modes the to-do counts come from the cronList entry with a matching userId, and the
     * statistic time is parsed from reqDTO's endTime with the yyyy-MM-dd HH:mm:ss pattern.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void updateCustomerCount(HospitalUserStatsReqVO reqDTO, List<HospitalUserStatsRespVO> cronList) {
        if(!CollUtil.isEmpty(reqDTO.getUserIdList())){
            // Keyed by wechat id so that each returned customer's follow-info user id can be
            // mapped back to its hospital user.
            Map<String, HospitalUserDO> userMap = CollectionUtils.convertMap(
                    hospitalUserService.getHospitalUserList(HospitalUserReqDTO
                            .builder()
                            .userIdList(reqDTO
                                    .getUserIdList())
                            .build()), HospitalUserDO::getWechatId);
            List<String> wechatIdList = new ArrayList<>(userMap.keySet().stream().collect(Collectors.toList()));
            List<WeCustomerRespDTO> respDTOList = wxCustomerApi.batchUpdateCustomerList(wechatIdList).getData();
            // Groups customers by hospital user id; a user with no returned customers gets no
            // group and so no row.
            Map<String, List<WeCustomerRespDTO>> collect = new HashMap<>();
            respDTOList.stream().forEach(weCustomerRespDTO -> {
                HospitalUserDO hospitalUserDO = userMap.get(weCustomerRespDTO.getFollowInfo().getUserId());
                if(CollUtil.isEmpty(collect.get(hospitalUserDO.getId()))){
                    collect.put(hospitalUserDO.getId(),new ArrayList<>());
                }
                collect.get(hospitalUserDO.getId()).add(weCustomerRespDTO);
            });
            List<HospitalUserOperateStatsDO> listDo = new ArrayList<>();
            // One row per group: newContactCnt is the group size (4 customers give 4), and chat
            // and message counts stay 0.
            collect.keySet().forEach(key->{
               List<WeCustomerRespDTO> tmp = collect.get(key);
               HospitalUserOperateStatsDO operateStatsDO = new HospitalUserOperateStatsDO();
               operateStatsDO.setChatCnt(0);
               operateStatsDO.setMessageCnt(0);
               operateStatsDO.setNewContactCnt(tmp.size());
               operateStatsDO.setUserId(key);
               operateStatsDO.setStatisticTime(DateUtils.of(DateUtils.parseDate(reqDTO.getEndTime(), "yyyy-MM-dd HH:mm:ss")));
               // Scans the whole cronList. If several entries share the user id, the last one's
               // to-do counts win; with no match the to-do fields are left unset.
               for (HospitalUserStatsRespVO data : cronList) {
                   if (data.getUserId().equals(operateStatsDO.getUserId())) {
                       operateStatsDO.setTodoExecuteCnt(data.getTodoExecuteCnt());
                       operateStatsDO.setTodoTotalCnt(data.getTodoTotalCnt());
                   }
               }
               operateStatsDO.setId(IdUtil.fastSimpleUUID());
                listDo.add(operateStatsDO);
            });
            hospitalUserOperateStatsMapper.insertBatch(listDo);
            return;
        }
        // The sweep takes whichever organization comes first in the iteration order of
        // getHospitalOrgMap's values.
        HospitalOrgDO hospitalOrgDO = hospitalOrgService.getHospitalOrgMap().values().stream().findFirst().orElse(null);
        // A pool of 10 threads plus a semaphore with 10 permits. The loop blocks on acquire before
        // each submit, so at most 10 pages are queued or running at once. The finally block
        // releases the permit even when a page fails.
        ExecutorService executorService = Executors.newFixedThreadPool(10);
        AtomicInteger total = new AtomicInteger(hospitalUserService.getTotal(hospitalOrgDO.getId()));
        Semaphore semaphore = new Semaphore(10);
        // Steps by the page size of 100, so i maps to page i/100+1. With a total of 250, i takes
        // 0, 100 and 200, and pages 1, 2 and 3 are loaded.
        for (int i = 0; i < total.get(); i+=100) {
            int finalI = i;
            semaphore.acquireUninterruptibly();
            executorService.execute(() ->{
                try {
                    Page<HospitalUserDO> page = new Page<>(finalI/100+1,100);
                    Page<HospitalUserDO> pageList = hospitalUserService.getPageList(hospitalOrgDO.getId(), page);
                    List<HospitalUserOperateStatsDO> listDo = new ArrayList<>();
                    pageList.getRecords().forEach(hospitalUserDO ->
                    {
                        // Users without a wechat id are skipped and get no row.
                        if(hospitalUserDO.getWechatId()!=null){
                            CustomerCountReqDTO customerCountReqDTO = new CustomerCountReqDTO();
                            customerCountReqDTO.setStartTime(reqDTO.getStartTime());
                            customerCountReqDTO.setEndTime(reqDTO.getEndTime());
                            // One request per user, carrying a single wechat id plus the caller's
                            // start and end time.
                            customerCountReqDTO.setUserWeChatIdList(Arrays.asList(hospitalUserDO.getWechatId()));
                            List<CustomerCountRespDTO> data = wxCustomerApi.getCustomerCount(customerCountReqDTO).getData();
                            HospitalUserOperateStatsDO operateStatsDO = new HospitalUserOperateStatsDO();
                            operateStatsDO.setChatCnt(0);
                            operateStatsDO.setMessageCnt(0);
                            operateStatsDO.setNewContactCnt(0);
                            operateStatsDO.setTodoExecuteCnt(0);
                            operateStatsDO.setTodoTotalCnt(0);
                            operateStatsDO.setUserId(hospitalUserDO.getId());
                            operateStatsDO.setStatisticTime(DateUtils.of(DateUtils.parseDate(reqDTO.getEndTime(), "yyyy-MM-dd HH:mm:ss")));
                            // Folds every returned count into operateStatsDO, which serves as the
                            // identity and is mutated in place. The stream is sequential, so the
                            // combiner is never called. Entries with chat counts 2 and 3 give
                            // chatCnt 5.
                            data.stream().reduce(operateStatsDO, (p, m) -> {
                                p.setChatCnt(p.getChatCnt() + m.getChatCnt());
                                p.setMessageCnt(p.getMessageCnt() + m.getMessageCnt());
                                p.setNewContactCnt(p.getNewContactCnt()+m.getNewContactCnt());
                                return p;
                            }, (p, m) -> null);
                            for (HospitalUserStatsRespVO data2 : cronList) {
                                if (data2.getUserId().equals(operateStatsDO.getUserId())) {
                                    operateStatsDO.setTodoExecuteCnt(data2.getTodoExecuteCnt());
                                    operateStatsDO.setTodoTotalCnt(data2.getTodoTotalCnt());
                                }
                            }
                            // Only rows with at least one non-zero count get an id and are
                            // inserted, so an idle user produces nothing.
                            if(operateStatsDO.getChatCnt()!=0 || operateStatsDO.getMessageCnt()!=0 || operateStatsDO.getNewContactCnt()!=0 || operateStatsDO.getTodoExecuteCnt()!=0 || operateStatsDO.getTodoTotalCnt()!=0){
                                operateStatsDO.setId(IdUtil.fastSimpleUUID());
                                listDo.add(operateStatsDO);
                            }
                        }
                    });
                    // One batch insert per page, run on the worker thread.
                    hospitalUserOperateStatsMapper.insertBatch(listDo);
                } catch (Exception e) {
                    Thread.currentThread().interrupt();
                    e.printStackTrace();
                } finally {
                    semaphore.release();
                }
            });
        }
        // shutdown stops new submissions but does not wait, so this method can return while pages
        // are still being inserted. Those inserts run on pool threads, outside this method's
        // transaction.
        executorService.shutdown();
    }

    /**
     * Returns one row per window. The window count is the day difference divided by the interval,
     * plus one. If the difference is 6 days and the interval is 3, periodCount is 2, and the
     * windows begin at start, start+3 and start+6, each 3 days long.
     */
    @Override
    public List<HospitalUserStatsRespVO> getHospitalUserStats(HospitalUserStatsReqVO reqDTO) {
        List<HospitalUserStatsRespVO> resultList = new ArrayList<>();
        Date startDate = DateUtils.of(DateUtils.parseDate(reqDTO.getStartTime(), "yyyy-MM-dd"));
        Date endDate = DateUtils.of(DateUtils.parseDate(reqDTO.getEndTime(), "yyyy-MM-dd"));
        // A null or non-positive interval falls back to 1 day, which also keeps the division below
        // from dividing by zero.
        Integer dateInterval = Objects.nonNull(reqDTO.getInterval()) && reqDTO.getInterval() > 0 ? reqDTO.getInterval() : 1;
        Integer periodCount = DateUtils.differentDaysByMillisecond(startDate, endDate)/dateInterval;
        // 字段 5 即 Calendar.DATE，按天偏移
        for (int i = 0; i <= periodCount; i++) {
            HospitalUserStatsReqVO tempReqDTO = new HospitalUserStatsReqVO();
            // dataType 为 0 时从 1970 年起累计统计
            if(!StrUtils.isEmpty(reqDTO.getDataType()) && reqDTO.getDataType().equals("0")) {
                tempReqDTO.setType("0");
                tempReqDTO.setStartTime("1970-01-01 00:00:00");
                // Every window shares the same start, and the end moves forward one interval per
                // step. With interval 1, row i counts everything before start plus i+1 days.
                tempReqDTO.setEndTime(DateUtils.parseDateToStr(DateUtils.addDate(startDate, 5, (i+1)*dateInterval), "yyyy-MM-dd") + " 00:00:00");
            }else{
                // Type defaults to 0, so each window's row is an aggregate without a user id
                // unless type 1 is requested.
                tempReqDTO.setType(Objects.nonNull(reqDTO.getType()) ? reqDTO.getType() : "0");
                tempReqDTO.setStartTime(DateUtils.parseDateToStr(DateUtils.addDate(startDate, 5, i*dateInterval), "yyyy-MM-dd") + " 00:00:00");
                tempReqDTO.setEndTime(DateUtils.parseDateToStr(DateUtils.addDate(startDate, 5, (i+1)*dateInterval), "yyyy-MM-dd") + " 00:00:00");
            }
            // The filters go into a fresh request because queryHospitalUserStats overwrites
            // userIdList on the object it receives.
            tempReqDTO.setUserIdList(reqDTO.getUserIdList());
            tempReqDTO.setTeamIdList(reqDTO.getTeamIdList());
            tempReqDTO.setHospIdList(reqDTO.getHospIdList());
            // Only the first row is kept. queryHospitalUserStats never returns an empty list, so
            // get(0) always has an element.
            resultList.add(queryHospitalUserStats(tempReqDTO).get(0));
        }
        return resultList;
    }

    /**
     * 获取用户待办执行统计
     * @param reqDTO 请求参数
     * @return 查询结果
     */
    @Override
    public List<HospitalUserStatsRespVO> getUserTodoStats(HospitalUserStatsReqVO reqDTO) {
        // Widens the dates to whole days, 00:00:00 to 23:59:59, and writes them back into reqDTO,
        // which changes the caller's request object.
        Date startDate = DateUtils.of(DateUtils.parseDate(reqDTO.getStartTime(), "yyyy-MM-dd"));
        Date endDate = DateUtils.of(DateUtils.parseDate(reqDTO.getEndTime(), "yyyy-MM-dd"));
        // Type defaults to 1 so the query keeps per-user rows instead of blanking their user ids.
        if (StrUtils.isEmpty(reqDTO.getType())) {
            reqDTO.setType("1");
        }
        reqDTO.setStartTime(DateUtils.parseDateToStr(startDate, "yyyy-MM-dd") + " 00:00:00");
        reqDTO.setEndTime(DateUtils.parseDateToStr(endDate, "yyyy-MM-dd") + " 23:59:59");
        // After this call, reqDTO's userIdList holds the resolved users (from user ids, teams or
        // the first hospital) and is never null.
        List<HospitalUserStatsRespVO> resultList = queryHospitalUserStats(reqDTO);
        List<String> tempUserIdList = resultList.stream().map(HospitalUserStatsRespVO::getUserId).distinct().toList();
        Map<String, HospitalUserDO> userInfoMap;
        // When fewer rows come back than there are resolved users, each missing user gets a zero
        // row stamped with endTime, and details are loaded for all resolved users. Otherwise
        // details are loaded only for users present in the result.
        if (reqDTO.getUserIdList() != null
                && resultList != null
                && resultList.size() < reqDTO.getUserIdList().size()) {
            userInfoMap = hospitalUserService.mapInIDsAndHospId(reqDTO.getUserIdList(), "");
            reqDTO.getUserIdList()
                    .stream().filter(tempUserId -> !tempUserIdList.contains(tempUserId))
                    .collect(Collectors.toList()).stream()
                    .forEach(item -> {
                        HospitalUserStatsRespVO operateStatsDO = new HospitalUserStatsRespVO();
                        operateStatsDO.setUserId(item);
                        operateStatsDO.setStatisticTime(DateUtils.of(DateUtils.parseDate(reqDTO.getEndTime(), "yyyy-MM-dd HH:mm:ss")));
                        operateStatsDO.setChatCnt(0);
                        operateStatsDO.setMessageCnt(0);
                        operateStatsDO.setNewContactCnt(0);
                        operateStatsDO.setTodoTotalCnt(0);
                        operateStatsDO.setTodoExecuteCnt(0);
                        resultList.add(operateStatsDO);
                    });
        } else {
            userInfoMap = hospitalUserService.mapInIDsAndHospId(tempUserIdList, "");
        }
        // 获取部门名称
        List<String> tempDeptIds = userInfoMap.values().stream().map(HospitalUserDO::getDepartment).toList();
        // The department lookup is scoped to the hospital of the first loaded user. An empty user
        // map makes get() throw NoSuchElementException.
        String tempHospId = userInfoMap.values().stream().findFirst().get().getHospId();
        Map<String, HospitalDeptDO> deptNameMap = deptService.getMapInIdsAndHospId(tempDeptIds, tempHospId);
        return resultList.stream().map(item -> {
            // Rows whose user is not in the map keep name, avatar and department unset, but still
            // get a finish rate.
            if (userInfoMap.containsKey(item.getUserId())) {
                HospitalUserDO tempUser = userInfoMap.get(item.getUserId());
                item.setAvatar(tempUser.getAvatar());
                item.setName(tempUser.getName());
                if (deptNameMap.containsKey(tempUser.getDepartment())) {
                    item.setDeptName(deptNameMap.get(tempUser.getDepartment()).getName());
                }
            }
            if (item.getTodoTotalCnt() != 0) {
                // A percentage with two decimals, truncated by integer division: 2 executed of 3
                // gives 20000/3 = 6666, then 66.66. A zero total yields 0.0 instead of dividing by
                // zero.
                item.setTodoFinishRate(Math.round((item.getTodoExecuteCnt() * 10000) / item.getTodoTotalCnt())/100.0);
            } else {
                item.setTodoFinishRate(0.0);
            }
            return item;
        }).toList();
    }

    /**
     * Runs getUserTodoStats once and returns three descending orderings of the same rows: by total
     * to-dos, executed to-dos and finish rate. Stream sorting is stable here, so ties keep their
     * original order.
     */
    @Override
    public HospitalUserStatsListRespVO getTypeSortedUserTodoStats(HospitalUserStatsReqVO reqDTO) {
        List<HospitalUserStatsRespVO> dataList = getUserTodoStats(reqDTO);
        List<HospitalUserStatsRespVO> todoTotalCntList = dataList
                .stream()
                .sorted(Comparator
                        .comparing(HospitalUserStatsRespVO::getTodoTotalCnt)
                        .reversed())
                .toList();
        List<HospitalUserStatsRespVO> todoExecuteCntList = dataList
                .stream()
                .sorted(Comparator
                        .comparing(HospitalUserStatsRespVO::getTodoExecuteCnt)
                        .reversed())
                .toList();
        List<HospitalUserStatsRespVO> todoFinishRateList = dataList
                .stream()
                .sorted(Comparator
                        .comparing(HospitalUserStatsRespVO::getTodoFinishRate)
                        .reversed())
                .toList();
        return HospitalUserStatsListRespVO.builder()
                .toDoTotalCntList(todoTotalCntList)
                .toDoExecuteCntList(todoExecuteCntList)
                .todoFinishRateList(todoFinishRateList)
                .build();
    }

    /**
     * Same three orderings, each cut to its first 3 rows, such as the three users with the most
     * to-dos.
     */
    @Override
    public HospitalUserStatsListRespVO getTypeSortedLimitUserTodoStats(HospitalUserStatsReqVO reqDTO) {
        HospitalUserStatsListRespVO result = getTypeSortedUserTodoStats(reqDTO);
        int limitSize = 3;
        result.setToDoTotalCntList(result.getToDoTotalCntList().stream().limit(limitSize).toList());
        result.setToDoExecuteCntList(result.getToDoExecuteCntList().stream().limit(limitSize).toList());
        result.setTodoFinishRateList(result.getTodoFinishRateList().stream().limit(limitSize).toList());
        return result;
    }

    /**
     * Picks target users by precedence: explicit user ids, else members of the given teams, else
     * users of only the first hospital id; with none of these the list is empty. The resolved list
     * replaces reqDTO's userIdList before the mapper query.
     */
    private List<HospitalUserStatsRespVO> queryHospitalUserStats(HospitalUserStatsReqVO reqDTO) {
        List<String> userIdList = new ArrayList<>();
        if (!CollUtil.isEmpty(reqDTO.getUserIdList())) {
            userIdList.addAll(reqDTO.getUserIdList());
        } else if (!CollUtil.isEmpty(reqDTO.getTeamIdList())) {
            userIdList = teamMembersService.getMembersInTeamId(reqDTO.getTeamIdList())
                    .stream().map(TeamMembersDO::getUserId).toList();
        } else if (!CollUtil.isEmpty(reqDTO.getHospIdList())) {
            userIdList = hospitalUserService.getUsersByHospitalId(reqDTO.getHospIdList().get(0))
                    .stream().map(HospitalUserDO::getId).toList();
        }
        reqDTO.setUserIdList(userIdList);
        List<HospitalUserStatsRespVO> resultList = hospitalUserOperateStatsMapper.selectHospitalUserStats(reqDTO).stream().filter(Objects::nonNull).collect(Collectors.toList());
        // Any type other than 1 blanks the user id on every row, so rows read as aggregates rather
        // than per-user entries.
        if (!"1".equals(reqDTO.getType())) {
            resultList = resultList.stream().map(item -> {
                item.setUserId(null);
                return item;
            }).collect(Collectors.toList());
        }
        // An empty result becomes a single zero row, so callers can always take the first element.
        // The row carries the first resolved user id, or an empty string, and endTime is parsed
        // with the yyyy-MM-dd HH:mm:ss pattern.
        if (CollUtil.isEmpty(resultList)) {
            HospitalUserStatsRespVO operateStatsDO = new HospitalUserStatsRespVO();
            if (!userIdList.isEmpty()) {
                operateStatsDO.setUserId(userIdList.get(0));
            } else {
                operateStatsDO.setUserId("");
            }
            operateStatsDO.setStatisticTime(DateUtils.of(DateUtils.parseDate(reqDTO.getEndTime(), "yyyy-MM-dd HH:mm:ss")));
            operateStatsDO.setChatCnt(0);
            operateStatsDO.setMessageCnt(0);
            operateStatsDO.setNewContactCnt(0);
            operateStatsDO.setTodoTotalCnt(0);
            operateStatsDO.setTodoExecuteCnt(0);
            resultList.add(operateStatsDO);
        }
        return resultList;
    }

}
