/*
 * Serves course packets: paged listing scoped by the user's teams, saving with version bumps,
 * reading a packet with its articles, per-patient read status, sending and soft deletion. Link
 * rows go through CoursePacketArticleService, which archives and re-inserts them on each save, so
 * a packet's version ties it to the article set it had at that point. Both page methods build a
 * CoursePacketParamVO from the request and the user's team ids and pass it to the mapper's
 * pageByParam. In that filter, "-1" stands for packets with no team. getCoursePacketDetailById
 * builds on getCoursePacketById and overlays read status taken from WeChat material records, and
 * status "0" on a packet marks it deleted.
 */
package np.module.base.service.material.impl;

import cn.hutool.core.util.IdUtil;

import com.alibaba.cloud.commons.lang.StringUtils;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import jodd.util.StringUtil;

import np.framework.common.exception.util.ServiceExceptionUtil;
import np.framework.common.pojo.PageResult;
import np.framework.common.util.date.DateUtils;
import np.framework.common.util.object.BeanUtils;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.module.base.api.hospital.dto.resp.UserLoginInfoRespDTO;
import np.module.base.api.material.dto.req.CoursePacketReqDTO;
import np.module.base.api.material.dto.resp.CoursePacketArticleRespDTO;
import np.module.base.api.material.dto.resp.CoursePacketListRespDTO;
import np.module.base.api.material.dto.resp.CoursePacketRespDTO;
import np.module.base.api.material.dto.resp.MaterialsSimpleRespDTO;
import np.module.base.dal.dataobject.hospital.HospitalOrgDO;
import np.module.base.dal.dataobject.hospital.HospitalUserDO;
import np.module.base.dal.dataobject.material.CoursePacketDO;
import np.module.base.dal.dataobject.material.MaterialSendRecordDO;
import np.module.base.dal.dataobject.patient.PatientsWxMaterialRecordDO;
import np.module.base.dal.dataobject.team.TeamDO;
import np.module.base.dal.mysql.material.CoursePacketMapper;
import np.module.base.dal.mysql.patient.PatientsWxMaterialRecordMapper;
import np.module.base.service.hospital.HospitalOrgService;
import np.module.base.service.hospital.HospitalUserService;
import np.module.base.service.material.CoursePacketArticleService;
import np.module.base.service.material.CoursePacketService;
import np.module.base.service.material.MaterialSendRecordService;
import np.module.base.service.message.MessageService;
import np.module.base.service.team.TeamService;
import np.module.system.controller.admin.material.vo.CoursePacketParamVO;
import np.module.system.enums.ErrorCodeConstants;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 课程包表 服务实现类
 *
 */
@Service
public class CoursePacketServiceImpl extends ServiceImpl<CoursePacketMapper, CoursePacketDO> implements CoursePacketService {

    /**
     * Used for the custom pageByParam and getListByParam queries; single-row reads and writes go
     * through the inherited ServiceImpl methods.
     */
    @Resource
    private CoursePacketMapper coursePacketMapper;
    @Resource
    private HospitalUserService userService;
    @Resource
    private TeamService teamService;
    @Resource
    private CoursePacketArticleService packetArticleService;
    @Resource
    private HospitalOrgService orgService;
    /**
     * Read in getCoursePacketDetailById to find per-patient read records for a packet's articles.
     */
    @Resource
    private PatientsWxMaterialRecordMapper wxMaterialRecordMapper;
    @Resource
    private MessageService messageService;
    /**
     * Supplies the version, event id, material id and send date of a send record.
     */
    @Resource
    private MaterialSendRecordService materialSendRecordService;
    /**
     * Takes the user from the request's userId when one is given, otherwise from the login
     * session. It throws AUTH_NOT_LOGIN when neither yields a user with an id.
     */
    @Override
    public PageResult<CoursePacketListRespDTO> getCoursePacketPage(CoursePacketReqDTO coursePacketReqDTO) {
        // 获取当前登录的用户
        UserLoginInfoRespDTO infoRespDTO;
        if(StringUtils.isNotEmpty(coursePacketReqDTO.getUserId())){
            infoRespDTO = userService.getLoginInfoById(coursePacketReqDTO.getUserId());
        }else{
            infoRespDTO = userService.getLoginUserInfo();
        }

        if(!Objects.isNull(infoRespDTO) && !StringUtils.isEmpty(infoRespDTO.getId())) {
            // 查询列表
            CoursePacketParamVO paramVO = CoursePacketParamVO.builder()
                    .packetName(coursePacketReqDTO.getName())
                    .hospId(coursePacketReqDTO.getHospId())
                    .pageNo(coursePacketReqDTO.getPageNo())
                    .pageSize(coursePacketReqDTO.getPageSize())
                    .build();
            // In exclude mode, a given teamId excludes that team and the no-team marker "-1".
            // Without a teamId, all of the user's teams plus "-1" are excluded, and a user in no
            // team gets an empty page.
            if(coursePacketReqDTO.getExcludeTeamFlag() != null && coursePacketReqDTO.getExcludeTeamFlag()){
                // 查询不属于当前团队的课程包
                if(StringUtil.isNotEmpty(coursePacketReqDTO.getTeamId())){
                    // 添加指定不在的团队
                    paramVO.setNeTeamIdList(List.of(coursePacketReqDTO.getTeamId(), "-1"));
                }else{
                    if(infoRespDTO.getTeamIds() == null || infoRespDTO.getTeamIds().size() <= 0){
                        return PageResult.empty();
                    }
                    paramVO.setNeTeamIdList(new ArrayList<>());
                    paramVO.getNeTeamIdList().addAll(infoRespDTO.getTeamIds());
                    // 同时排除无团队的公共课程包，“-1” 表示没有加入团队
                    paramVO.getNeTeamIdList().add("-1");
                }

            }else{
                // 查询属于当前团队的课程包
                if(StringUtils.isNotEmpty(coursePacketReqDTO.getTeamId())){
                    // Unlike getSimpleCoursePacketPage, a given teamId here filters to that team
                    // only and does not add the no-team packets.
                    paramVO.setTeamId(coursePacketReqDTO.getTeamId());

                }else{
                    // 查询所有属于团队的课程包
                    if(infoRespDTO.getTeamIds() != null && infoRespDTO.getTeamIds().size() > 0){
                        // A user in no team gets no team filter at all, so the page is not
                        // narrowed by team.
                        paramVO.setTeamIdList(new ArrayList<>());
                        paramVO.getTeamIdList().addAll(infoRespDTO.getTeamIds());
                        // 可以选择无团队的公共课程包，“-1” 表示没有加入团队
                        paramVO.getTeamIdList().add("-1");
                    }
                }
            }
            Page<CoursePacketDO> page = coursePacketMapper.pageByParam(paramVO);
            if(    Objects.isNull(page) || page.getRecords() == null || page.getRecords().size() == 0){
                return PageResult.empty();
            }
            // 封装其他属性数据
            List<String> teamIds = new ArrayList<>();
            List<String> userIds = new ArrayList<>();
            // Collects team ids and creator ids so that each lookup is one batch call rather than
            // one per record. Blank team ids and "-1", which has no team row, are skipped.
            for (CoursePacketDO record : page.getRecords()) {
                if(StringUtils.isNotEmpty(record.getTeamId()) && !"-1".equals(record.getTeamId())){
                    teamIds.add(record.getTeamId());
                }
                if(StringUtils.isNotEmpty(record.getCreator())){
                    userIds.add(record.getCreator());
                }
            }
            Map<String, TeamDO> teamMap = teamService.getMapInTeamIds(teamIds);
            Map<String, HospitalUserDO> userMap = userService.mapInIDsAndHospId(userIds, "");

            return new PageResult<>(
                    page.getRecords().stream().map(cpdo->{
                        CoursePacketListRespDTO listRespDTO = BeanUtils.toBean(cpdo, CoursePacketListRespDTO.class);
                        // The creator field is replaced by the user's name; when the user is not
                        // found it keeps the raw id. A packet whose team is not found gets no team
                        // name.
                        if(userMap.containsKey(cpdo.getCreator())){
                            listRespDTO.setCreator(userMap.get(cpdo.getCreator()).getName());
                        }
                        if(teamMap.containsKey(cpdo.getTeamId())){
                            listRespDTO.setTeamName(teamMap.get(cpdo.getTeamId()).getName());
                        }
                        return listRespDTO;
                    }).toList(),
                    page.getTotal()
            );
        }else{
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.AUTH_NOT_LOGIN);
        }
    }

    /**
     * Runs in one transaction, so archiving and inserting the article links roll back together
     * with the packet save on any exception. Only a non-empty article list sets courseNum and
     * touches the link rows; a null or empty list leaves the existing links as they are.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean saveOrUpdateCoursePacket(CoursePacketRespDTO coursePacketRespDTO) {
        // 1、课程包对象数据处理
        CoursePacketDO packetDO = BeanUtils.toBean(coursePacketRespDTO, CoursePacketDO.class);
        // A new packet gets its id here, before the URL and the article rows are built, because
        // both embed it.
        if(StringUtils.isEmpty(packetDO.getId())){
            // 为空则新增
            packetDO.setId(IdUtil.fastSimpleUUID());
        }else{
             // 查询对应的原数据
             CoursePacketDO old = this.getById(packetDO.getId());
             if(old != null){
                 // An existing packet's version goes up by one, for example from 2 to 3, and
                 // addOrUpdateByPacket stamps the new link rows with 3. If an id is given but no
                 // row exists, the version from the request is kept.
                 packetDO.setVersion(old.getVersion()+1);
             }
        }
        // 获取当前登录中的用户
        UserLoginInfoRespDTO loginUserInfo = userService.getLoginUserInfo();
        // The hospital comes from the login user, not from the request. Without a logged-in user
        // that has a hospital, hospId and packetUrl stay as copied from the request.
        if(Objects.nonNull(loginUserInfo) && StringUtils.isNotEmpty(loginUserInfo.getHospId() )){
            packetDO.setHospId(loginUserInfo.getHospId());
            // 获取对应医院
            HospitalOrgDO org = orgService.getHospitalOrg(loginUserInfo.getHospId());
            // The jump link is built from the hospital's domain and the packet id, and points to
            // the patient-side packet page.
            if(Objects.nonNull(org) && StringUtils.isNotEmpty(org.getOrgDomain())){
                // 设置课程的跳转链接
                packetDO.setPacketUrl("https://"+org.getOrgDomain()+"/pages/patients/CoursePacket?id="+packetDO.getId());
            }
        }
        // 封装课程包内容数据
        if(Objects.nonNull(coursePacketRespDTO.getArticleList()) && coursePacketRespDTO.getArticleList().size()>0){
            // 设置课程数量
            packetDO.setCourseNum(coursePacketRespDTO.getArticleList().size());
            // 保存/更新课程包和文章关联数据
            packetArticleService.addOrUpdateByPacket(packetDO,coursePacketRespDTO.getArticleList());
        }
        // 2、保存到数据库
        return this.saveOrUpdate(packetDO);
    }

    /**
     * Returns null when the packet does not exist. A null version reads the active links. A given
     * version reads every link row stamped with it, archived or not, which is the article set as
     * of that version.
     */
    @Override
    public CoursePacketRespDTO getCoursePacketById(String packetId,Integer version) {

        CoursePacketDO packetDO = this.getById(packetId);
        if(Objects.isNull(packetDO)){
            return null;
        }
        CoursePacketRespDTO dto = BeanUtils.toBean(packetDO, CoursePacketRespDTO.class);
        if(version != null){
            dto.setArticleList(packetArticleService.getListByPacketIdAndVersion(packetId,version));
        }else{
            dto.setArticleList(packetArticleService.getListByPacketId(packetId));
        }
        return dto;
    }

    /**
     * Lighter list for picking packets. It uses only the login user and applies no hospId filter.
     * Each packet maps to its id, its name and the fixed type "COURSE_PACKET", with no team or
     * creator lookups.
     */
    @Override
    public PageResult<MaterialsSimpleRespDTO> getSimpleCoursePacketPage(CoursePacketReqDTO coursePacketReqDTO) {
        // 获取当前登录的用户
        UserLoginInfoRespDTO infoRespDTO = userService.getLoginUserInfo();
        if(!Objects.isNull(infoRespDTO) && !StringUtils.isEmpty(infoRespDTO.getId())){
            // 查询列表
            CoursePacketParamVO paramVO = CoursePacketParamVO.builder()
                    .packetName(coursePacketReqDTO.getName())
                    .pageNo(coursePacketReqDTO.getPageNo())
                    .pageSize(coursePacketReqDTO.getPageSize())
                    .build();
            // The team rules match getCoursePacketPage, except that a given teamId in include mode
            // also admits the no-team packets "-1".
            if(coursePacketReqDTO.getExcludeTeamFlag() != null && coursePacketReqDTO.getExcludeTeamFlag()){
                // 查询不属于当前团队的课程包
                if(StringUtil.isNotEmpty(coursePacketReqDTO.getTeamId())){
                    // 添加指定不在的团队
                    paramVO.setNeTeamIdList(List.of(coursePacketReqDTO.getTeamId(), "-1"));

                }else{
                    if(infoRespDTO.getTeamIds() == null || infoRespDTO.getTeamIds().size() <= 0){
                        return PageResult.empty();
                    }
                    paramVO.setNeTeamIdList(new ArrayList<>());
                    paramVO.getNeTeamIdList().addAll(infoRespDTO.getTeamIds());
                    // 同时排除无团队的公共课程包，“-1” 表示没有加入团队
                    paramVO.getNeTeamIdList().add("-1");
                }

            }else{
                // 查询属于当前团队的课程包
                if(StringUtils.isNotEmpty(coursePacketReqDTO.getTeamId())){
                    // 获取指定团队下的课程包
                    paramVO.setTeamIdList(List.of(coursePacketReqDTO.getTeamId(),"-1"));
                }else{
                    // 查询所有属于团队的课程包
                    if(infoRespDTO.getTeamIds() != null && infoRespDTO.getTeamIds().size() > 0){
                        paramVO.setTeamIdList(new ArrayList<>());
                        paramVO.getTeamIdList().addAll(infoRespDTO.getTeamIds());
                        // 可以选择无团队的公共课程包，“-1” 表示没有加入团队
                        paramVO.getTeamIdList().add("-1");
                    }
                }
            }

            Page<CoursePacketDO> page = coursePacketMapper.pageByParam(paramVO);
            // 封装成DTO列表数据
            return new PageResult<>(
                    page.getRecords().stream().map(cpdo->{
                        MaterialsSimpleRespDTO dto = new MaterialsSimpleRespDTO();
                        dto.setId(cpdo.getId());
                        dto.setTitle(cpdo.getPacketName());
                        dto.setMaterialType("COURSE_PACKET");
                        return dto;
                    }).toList(),
                    page.getTotal()
            );
        }else{
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.AUTH_NOT_LOGIN);
        }
    }

    /**
     * When a send record id resolves, that record's version, event id and material id override the
     * request fields, and sendDate becomes the start of that day. Otherwise a yyyy-MM-dd sendDate
     * from the request is used. The request object is modified in place.
     */
    @Override
    public CoursePacketRespDTO getCoursePacketDetailById(CoursePacketReqDTO packetReqDTO) {
        // 获取指定版本的课程包内容，主要是获取指定课程的版本
        LocalDateTime sendDate = null;
        if(StringUtils.isNotEmpty(packetReqDTO.getSendRecordId())){
            MaterialSendRecordDO sendRecordDO = materialSendRecordService.getById(packetReqDTO.getSendRecordId());
            if(sendRecordDO != null){
                packetReqDTO.setVersion(sendRecordDO.getVersion());
                packetReqDTO.setEventId(sendRecordDO.getEventId());
                packetReqDTO.setId(sendRecordDO.getMaterialId());
                sendDate= sendRecordDO.getSendDate().withHour(0).withMinute(0).withSecond(0);
            }
        }
        if(sendDate == null && StringUtils.isNotEmpty(packetReqDTO.getSendDate())){
            sendDate = DateUtils.parseDate(packetReqDTO.getSendDate(), "yyyy-MM-dd");
        }
        // Without a packet id, from either the request or the send record, there is nothing to
        // load.
        if(StringUtils.isEmpty(packetReqDTO.getId())){
            return null;
        }
        CoursePacketRespDTO coursePacketRespDTO = getCoursePacketById(packetReqDTO.getId(), packetReqDTO.getVersion());
        // A packet with no articles is returned as it is, and the record query is skipped.
        if(coursePacketRespDTO == null || coursePacketRespDTO.getArticleList() == null || coursePacketRespDTO.getArticleList().size() == 0){
            return coursePacketRespDTO;
        }
        List<String> materialIds = coursePacketRespDTO.getArticleList().stream().map(dto->{return dto.getArticleId();}).toList();
        LambdaQueryWrapperX<PatientsWxMaterialRecordDO> queryWrapperX = new LambdaQueryWrapperX<>();
        queryWrapperX.eqIfPresent(PatientsWxMaterialRecordDO::getPatientWxUserIdRef,packetReqDTO.getWxUserId())
                .inIfPresent(PatientsWxMaterialRecordDO::getMaterialIdRef,materialIds)
                .eqIfPresent(PatientsWxMaterialRecordDO::getEventId,packetReqDTO.getEventId());
        if(sendDate != null){
            // The window runs from sendDate at 00:00:00 to 23:59:59 of the same date. For example,
            // a send at 14:30 matches records sent from midnight to 23:59:59 of that day.
            LocalDateTime endDate = DateUtils.of(DateUtils.buildTime(sendDate.getYear(), sendDate.getMonthValue(), sendDate.getDayOfMonth(), 23, 59, 59));
            queryWrapperX.ge(PatientsWxMaterialRecordDO::getSendDate,sendDate)
                    .le(PatientsWxMaterialRecordDO::getSendDate,endDate);
        }
        // Newest-first order matters for the loop below, which keeps the first record it meets per
        // article.
        queryWrapperX.orderByDesc(PatientsWxMaterialRecordDO::getCreateTime);
        List<PatientsWxMaterialRecordDO> list = wxMaterialRecordMapper.selectList(queryWrapperX);
        Map<String,PatientsWxMaterialRecordDO> recordDOMap = new HashMap<>();
        // The first (newest) record per article is kept, and a later, older record replaces it
        // only when its isRead is "0". So any unread record wins. Example: newest "1" and older
        // "0" for one article end as "0".
        for (PatientsWxMaterialRecordDO recordDO : list) {
            if(recordDOMap.containsKey(recordDO.getMaterialIdRef())){
                if("0".equals(recordDO.getIsRead())){
                    recordDOMap.put(recordDO.getMaterialIdRef(),recordDO);
                }
            }else{
                recordDOMap.put(recordDO.getMaterialIdRef(),recordDO);
            }
        }
        coursePacketRespDTO.getArticleList().stream().forEach(dto->{
            // The article's status becomes the chosen record's isRead. Articles with no record
            // keep the status copied from their link row.
            if(recordDOMap.containsKey(dto.getArticleId())){
                dto.setStatus(recordDOMap.get(dto.getArticleId()).getIsRead());
            }
        });
        return coursePacketRespDTO;
    }

    /**
     * Loads the packets that match paramVO, then fetches the active article links of all of them
     * in one call and attaches each packet's list. Packets with no active links do not have their
     * article list set.
     */
    @Override
    public List<CoursePacketRespDTO> getCoursePacketByParam(CoursePacketParamVO paramVO) {
        List<CoursePacketDO> listByParam = coursePacketMapper.getListByParam(paramVO);
        if(listByParam == null || listByParam.size() == 0){
            return new ArrayList<>();
        }
        List<String> packetIds = listByParam.stream().map(cpdo->{
            return cpdo.getId();
        }).toList();
        Map<String, List<CoursePacketArticleRespDTO>> articleRespDTOMap = packetArticleService.mapPacketIdByPacketIds(packetIds);

        return listByParam.stream().map(cpdo->{
            CoursePacketRespDTO dto = BeanUtils.toBean(cpdo, CoursePacketRespDTO.class);
            if(articleRespDTOMap.containsKey(cpdo.getId())){
                dto.setArticleList(articleRespDTOMap.get(cpdo.getId()));
            }
            return dto;
        }).toList();
    }

    /**
     * Returns messageService's result for an existing packet whose status is not "0". Otherwise it
     * returns null and sends nothing.
     */
    @Override
    public String singleCoursePacket(String packetId, String patientId, String userId) {
        CoursePacketDO packetDO = this.getById(packetId);
        if(!Objects.isNull(packetDO) && !"0".equals(packetDO.getStatus())){
            // 课程包存在且未被删除则下发
            return messageService.singlePacketMessage(packetDO, patientId, userId);
        }
        return null;
    }

    /**
     * Soft delete: status "0" keeps the row, and singleCoursePacket then refuses to send that
     * packet.
     */
    @Override
    public Boolean deleteCourseById(String packetId) {
        CoursePacketDO packetDO = this.getById(packetId);
        // 弱删除
        packetDO.setStatus("0");
        return this.updateById(packetDO);
    }
}
