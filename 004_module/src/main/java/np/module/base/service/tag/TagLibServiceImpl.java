/*
 * Manages tag definitions (TagLibDO, keyed by code), their option records (TagLibRecordDO, linked
 * by parentCode) and the assignment rows (TagOperateStatsRecordDO) that bind options to patients,
 * teams, scenes or chats. The read methods merge three scopes: system tags, hospital tags and team
 * tags, and a team tag counts only when an assignment row links it to a team. addOrEditTag stores
 * a definition and then its options, and a team tag is passed on to saveOrUpdateTag.
 * saveOrUpdateTag may create the patient, turns off earlier assignment rows, saves text and date
 * options and writes new rows through saveOrUpdateTagOperateStatsRecord. It then starts a
 * background thread for in-hospital info and plan tasks.
 */
package np.module.base.service.tag;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.cloud.commons.lang.StringUtils;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import jodd.util.StringUtil;

import np.framework.common.exception.util.ServiceExceptionUtil;
import np.framework.common.pojo.PageResult;
import np.framework.common.util.date.DateUtils;
import np.framework.common.util.object.BeanUtils;
import np.framework.common.util.string.StrUtils;
import np.framework.mybatis.core.dataobject.BaseNoLogicDO;
import np.module.base.api.hospital.dto.resp.HospitalEnumRespDTO;
import np.module.base.api.hospital.dto.resp.UserLoginInfoRespDTO;
import np.module.base.api.tag.dto.TagDTO;
import np.module.base.api.tag.dto.TagLibDTO;
import np.module.base.api.tag.dto.TagLibRecordDTO;
import np.module.base.api.tag.dto.req.FileFieldReqDTO;
import np.module.base.api.tag.dto.req.TagEditReqDTO;
import np.module.base.api.tag.dto.req.TagLibRecordReqDTO;
import np.module.base.api.tag.dto.req.TagListReqDTO;
import np.module.base.api.tag.dto.req.TagOperateStatsRecordReqDTO;
import np.module.base.api.tag.dto.req.TagOptionDTO;
import np.module.base.api.tag.dto.req.TagOptionListDTO;
import np.module.base.api.tag.dto.resp.FileFieldRespDTO;
import np.module.base.api.tag.dto.resp.TagListRespDTO;
import np.module.base.api.tag.dto.resp.TagRespDTO;
import np.module.base.api.tag.dto.resp.TagSimpleListRespDTO;
import np.module.base.api.team.dto.resp.TeamRespDTO;
import np.module.base.dal.dataobject.hospital.HospitalUserDO;
import np.module.base.dal.dataobject.patient.PatientsDO;
import np.wx.dal.dataobject.scene.SceneDO;
import np.module.base.dal.dataobject.tag.TagLibDO;
import np.edc.receive.common.dal.dataobject.tag.TagLibRecordDO;
import np.module.base.dal.dataobject.tag.TagOperateStatsRecordDO;
import np.module.base.dal.dataobject.team.TeamDO;
import np.module.base.dal.mysql.tag.TagLibMapper;
import np.module.base.dal.mysql.tag.TagLibRecordMapper;
import np.module.base.dal.mysql.tag.TagOperateStatsRecordMapper;
import np.module.base.enums.hospital.StatusEnum;
import np.module.base.enums.tag.TagAttrEnum;
import np.module.base.enums.tag.TagClassEnum;
import np.module.base.enums.tag.TagTypeEnum;
import np.module.base.service.hospital.HospitalUserService;
import np.module.base.service.patient.PatientsService;
import np.module.base.service.patient.PatientsWxUsersService;
import np.module.base.service.plan.PlanLibService;
import np.module.base.service.scene.SceneService;
import np.module.base.service.team.TeamMembersService;
import np.module.base.service.team.TeamService;
import np.module.system.api.patient.PatientInHospitalInfoApi;
import np.module.system.controller.admin.tag.vo.TagOptionVO;
import np.module.system.controller.admin.tag.vo.TagRecordParamVO;
import np.module.system.controller.app.patient.vo.PatientsWxUsersRespVO;
import np.module.system.enums.ErrorCodeConstants;
import np.module.system.enums.patient.TagSourceTypeEnum;
import np.module.system.util.PageUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 *  标签库实现类
 *
 */
@Service
public class TagLibServiceImpl extends ServiceImpl<TagLibMapper, TagLibDO> implements TagLibService {

    private static final Logger log = LoggerFactory.getLogger(TagLibServiceImpl.class);
    /**
     * Used for database paging, direct selects and the duplicate check; the other queries use the
     * inherited ServiceImpl list, update and save helpers on the same table.
     */
    @Resource
    private TagLibMapper tagLibMapper;

    /**
     * Option-record table, used to upsert a tag's options and to page option records by parent
     * codes.
     */
    @Resource
    private TagLibRecordMapper tagLibRecordMapper;




    @Resource
    private HospitalUserService userService;
    /**
     * Option-record service, used to group options by parent, change their status with the tag and
     * save text or date options.
     */
    @Resource
    private TagLibRecordService tagLibRecordService;


    /**
     * Assignment-row service, used for every lookup, count and batch write of tag-to-patient,
     * team, scene or chat links.
     */
    @Resource
    private TagOperateStatsRecordService tagOperateStatsRecordService;

    @Resource
    TagOperateStatsRecordMapper tagOperateStatsRecordMapper;

    /**
     * Used to read a patient's WeChat user id and to create or update a patient from submitted
     * tags.
     */
    @Resource
    private PatientsService patientsService;

    @Resource
    private TeamMembersService teamMemberService;
    @Resource
    private TeamService teamService;

    /**
     * Resolves a WeChat user id in the DOCTOR flow of saveOrUpdateTag when no patient id is given.
     */
    @Resource
    private PatientsWxUsersService wxUsersService;

    /**
     * Called only from the background thread of saveOrUpdateTag to start immediate plan tasks for
     * a patient.
     */
    @Resource
    private PlanLibService planLibService;

    /**
     * Called only from the background thread of saveOrUpdateTag to find the team behind a scene.
     */
    @Resource
    private SceneService sceneService;

    /**
     * Called from the background thread of saveOrUpdateTag with the patient name, the patient id
     * and a team type.
     */
    @Resource
    private PatientInHospitalInfoApi patientInHospitalInfoApi;

    @Override
    public PageResult<TagListRespDTO> getTagListPage(TagListReqDTO listReqDTO) {
        // The page number and page size are unboxed here, so a request without them fails before
        // any query runs.
        int pageNo = listReqDTO.getPageNo() ;
        int pageSize = listReqDTO.getPageSize() ;
        // Base filters that both branches share: the class code is always applied, while status,
        // hospital and name search are added only when they are non-empty. The else branch clones
        // this wrapper, so every clone carries these filters plus its own attr condition.
        LambdaQueryWrapper<TagLibDO> query = new QueryWrapper<TagLibDO>().lambda()
                .eq(TagLibDO::getClassCode, listReqDTO.getClassCode())
                .eq(StringUtil.isNotEmpty(listReqDTO.getStatus()), TagLibDO::getStatus, listReqDTO.getStatus())
                .eq(StringUtil.isNotEmpty(listReqDTO.getHospId()), TagLibDO::getHospId, listReqDTO.getHospId())
                .like(StringUtils.isNotEmpty(listReqDTO.getSearch()), TagLibDO::getName, listReqDTO.getSearch())
                .orderByDesc(TagLibDO::getCreateTime);
        List<TagLibDO> tagLibDOS = new ArrayList<>();
        Page<TagLibDO> pp =  null;
        long total = 0L;
        // Maps each tag code to its active team assignment rows, so the deploying teams of each
        // TEAM tag can be listed later without another query.
        Map<String, List<TagOperateStatsRecordDO>> listMap = new HashMap<>();//标签库id：标签部署的团队记录
        // Collects every team id seen in the assignment rows, so all team names come from one
        // batched lookup.
        Set<String> teamIds = new HashSet<>();
        //团队标签时，用户系统记录的标签部署团队id
        if(StringUtils.isNotEmpty(listReqDTO.getTeamId()) && !"-1".equals(listReqDTO.getTeamId())){
            // In this branch only TEAM-attribute tags are eligible. System and hospital tags never
            // appear.
            query.eq(TagLibDO::getAttr,TagAttrEnum.TEAM);
            // Loads the active (status 1) rows of this one team that carry a team id. Their tag
            // codes limit the query below.
            List<TagOperateStatsRecordDO> teamTagIds = tagOperateStatsRecordService.getTagOperateStatsRecordList(TagOperateStatsRecordReqDTO.builder().teamIdNotNull(true).status(1).teamIdList(List.of(listReqDTO.getTeamId())).build());
            Set<String> teamTagLibIds = new HashSet<>();
            for (TagOperateStatsRecordDO mapper : teamTagIds) {
                teamTagLibIds.add(mapper.getTagLibId());
                teamIds.add(mapper.getTeamId());
                // Groups rows by tag code. One tag deployed to the same team through several rows
                // gets several entries, and these are removed again when teams are listed.
                if (!listMap.containsKey(mapper.getTagLibId())) {
                    listMap.put(mapper.getTagLibId(), new ArrayList<>());
                }
                listMap.get(mapper.getTagLibId()).add(mapper);
            }
            // With no tag deployed to the team, an empty page is returned before the tag table is
            // queried.
            if (teamTagLibIds.isEmpty())
                return PageResult.empty();
            query.in(TagLibDO::getCode,teamTagLibIds);
            Page<TagLibDO> pR = new Page<>(pageNo, pageSize);
            // The database does the paging and its total becomes the result total.
            pp =  tagLibMapper.selectPage(pR,query);
            if (pp != null){
                total = pp.getTotal();
                tagLibDOS.addAll(pp.getRecords());
            }
        }
        else {
            List<TagLibDO> doList = new ArrayList<>();
//            先查系统自带标签
            List<TagLibDO> systemDOList= this.getSystemTagList(listReqDTO.getClassCode(), listReqDTO.getSearch(), listReqDTO.getStatus());
            doList.addAll(systemDOList);
            total += systemDOList.size();
//           再查本院标签
            LambdaQueryWrapper<TagLibDO> hospitalQuery = query.clone();
            hospitalQuery.eq(TagLibDO::getAttr, TagAttrEnum.HOSPITAL);
            List<TagLibDO> hospitalDOList = tagLibMapper.selectList(hospitalQuery);
            doList.addAll(hospitalDOList);
            total += hospitalDOList.size();
            //查询团队标签
            if(! "-1".equals(listReqDTO.getTeamId())){
                LambdaQueryWrapper<TagLibDO> query2 = query.clone();
                query2.eq(TagLibDO::getAttr, TagAttrEnum.TEAM);
                // Unlike the team branch, this loads the active team assignments of all teams. Any
                // TEAM tag deployed anywhere is listed, and its teams are collected for display.
                List<TagOperateStatsRecordDO> teamTagIds = tagOperateStatsRecordService.getTagOperateStatsRecordList(TagOperateStatsRecordReqDTO.builder().status(1).teamIdNotNull(true).build());
                Set<String> teamTagLibIds = new HashSet<>();
                for (TagOperateStatsRecordDO mapper : teamTagIds) {
                    teamTagLibIds.add(mapper.getTagLibId());
                    teamIds.add(mapper.getTeamId());
                    if (!listMap.containsKey(mapper.getTagLibId())) {
                        listMap.put(mapper.getTagLibId(), new ArrayList<>());
                    }
                    listMap.get(mapper.getTagLibId()).add(mapper);
                }

                // Without any team assignment the team query is skipped, so the team part adds
                // nothing to the list or the total.
                if (! teamTagLibIds.isEmpty()){
                    query2.in(TagLibDO::getCode,teamTagLibIds);
                    List<TagLibDO> teamDoList = tagLibMapper.selectList(query2);
                    doList.addAll(teamDoList);
                    total += teamDoList.size();
                }
            }
            //分页
            PageResult<TagLibDO> pR = PageUtils.startPage(doList, pageNo, pageSize);
            tagLibDOS = pR.getList();
        }
        // A page beyond the data still returns the full total with an empty list.
        if (tagLibDOS.isEmpty()) {return new PageResult<>(new ArrayList<>(), total);}
        // Creator ids and tag codes from the current page only drive the batched user lookup and
        // the patient count.
        Set<String> operatorIds = new HashSet<>();
        List<String> tagCodeList = new ArrayList<>();
        for (TagLibDO tldo : tagLibDOS) {
            tagCodeList.add(tldo.getCode());
            if(StringUtils.isNotEmpty(tldo.getCreator())){
                operatorIds.add(tldo.getCreator());
            }
        }
        Map<String,HospitalUserDO> userMap;
        if(operatorIds.isEmpty()){
            userMap = new HashMap<>();
        }
        else {
            // Creator names are resolved within the requested hospital. A creator not found there
            // is shown by raw id below.
            userMap = userService.mapInIDsAndHospId(operatorIds.stream().toList(), listReqDTO.getHospId());
        }

        //查团队名称所需的团队信息
        Map<String, TeamDO> teamMap;
        if (teamIds.isEmpty()){
            teamMap = new HashMap<>();
        }else {
            teamMap = teamService.getMapInTeamIds(teamIds.stream().toList());
        }
        // Counts the patients per tag code from active rows that have a patient id. Tags without
        // any keep the DTO's default personNum.
        Map<String, Integer> tagTeamNumberMap = tagOperateStatsRecordService.countTagPatientsMap(TagOperateStatsRecordReqDTO.builder().tagLibIdList(tagCodeList).patientIdNotNull(true).status(1).build());

        List<TagListRespDTO> respDTOList = tagLibDOS.stream().map(item -> {
            TagListRespDTO respDTO = BeanUtil.copyProperties(item, TagListRespDTO.class);
            if(userMap.containsKey(item.getCreator())){
                respDTO.setCreator(userMap.get(item.getCreator()).getName());
            }
            else {respDTO.setCreator(item.getCreator());}
            // Attr and status are replaced by their display texts, so the response does not carry
            // the raw enum or status code.
            respDTO.setAttr(TagAttrEnum.getAliasByType(item.getAttr()));
            respDTO.setStatus(StatusEnum.getMessage(item.getStatus()));
            if (tagTeamNumberMap.containsKey(item.getCode())) {
                respDTO.setPersonNum(tagTeamNumberMap.get(item.getCode()));
            }

            // Only TEAM tags with collected assignment rows get a teamTag list. Hospital and
            // system tags leave it unset.
            if (TagAttrEnum.TEAM.equals(item.getAttr()) && listMap.containsKey(item.getCode())){//处理标签部署的团队
                List<TagOperateStatsRecordDO> recordDOList = listMap.get(item.getCode());
                respDTO.setTeamTag(new ArrayList<>());
                Set<String> teamId = new HashSet<>();

                for (TagOperateStatsRecordDO mapperrecord : recordDOList) {
                    // Adds a team once per tag and only when its TeamDO was found, so two rows for
                    // the same team yield one entry.
                    if (teamMap.containsKey(mapperrecord.getTeamId()) && !teamId.contains(mapperrecord.getTeamId())){
                        TagRespDTO teamTagRespDTO = new TagRespDTO();
                        teamTagRespDTO.setTeamId(mapperrecord.getTeamId());
                        teamTagRespDTO.setTeamName(teamMap.get(mapperrecord.getTeamId()).getName());
                        respDTO.getTeamTag().add(teamTagRespDTO);
                        teamId.add(mapperrecord.getTeamId());
                    }
                }
            }
            // For system tags a fixed label replaces the creator, overriding any name resolved
            // above.
            if (TagAttrEnum.SYSTEM.equals(item.getAttr())){
                respDTO.setCreator("系统");
            }
            return respDTO;
        }).toList();
        return new PageResult<>(respDTOList, total);
    }

    @Override
    public String addOrEditTag(TagEditReqDTO editReqDTO) {
        // Copies the request onto the entity. An empty code marks a new tag, and a non-empty code
        // marks an edit of that code.
        TagLibDO tldo = BeanUtil.copyProperties(editReqDTO, TagLibDO.class);
        if (StrUtils.isEmpty(tldo.getCode())) {
            //标签库存在做提示
            boolean exists = tagLibMapper.validatedTagExist(tldo);
            if (exists){
                // A duplicate is reported as a returned message, not as an exception, and nothing
                // is saved.
                return "标签已存在";
            }
            // New tags get a random UUID without dashes as their code, which also serves as the id
            // that saveOrUpdate selects by.
            tldo.setCode(IdUtil.fastSimpleUUID());
        }
        saveOrUpdate(tldo);
        // Drops options whose value is exactly the empty string. Options with a null value are
        // kept.
        List<TagOptionDTO> finalTagOptionDTOList = editReqDTO.getTagOptionVOList().stream().filter(item -> !"".equals(item.getValue())).collect(Collectors.toList());
        if(finalTagOptionDTOList!= null && finalTagOptionDTOList.size() > 0){
            // Each kept option takes the tag's type and its position as sorted. For the values
            // ["A", "", "B"], A gets 0 and B gets 1, because positions are counted after
            // filtering.
            for (int i = 0; i< finalTagOptionDTOList.size(); i++ ) {
                TagOptionDTO item = finalTagOptionDTOList.get(i);
                item.setType(editReqDTO.getType());
                item.setSorted(i);
            }
        }
        // Upserts the options under the tag code. The returned list supplies the option ids used
        // when the tag is propagated to a team below.
        List<TagOptionDTO> dealingList = tagLibRecordMapper.saveOrUpdateTagLibRecord(finalTagOptionDTOList, tldo.getCode());
        // Only TEAM tags are written as team assignments. Hospital and system tags end after the
        // option save.
        if(TagAttrEnum.TEAM.equals(tldo.getAttr())) {
            TagDTO saveTagDTO = TagDTO.builder()
                    .patientId(editReqDTO.getPatientId())
                    .teamId(editReqDTO.getTeamId())
                    .wxUserId(editReqDTO.getWxUserId())
                    .hospId(editReqDTO.getHospId())
                    .tagLibDTOList(new ArrayList<>())
                    .build();

            TagLibDTO tagLibDTO = new TagLibDTO();
            tagLibDTO.setAttr(tldo.getAttr().name());
            tagLibDTO.setId(tldo.getCode());
            tagLibDTO.setName(tldo.getName());
            tagLibDTO.setType(tldo.getType());
            tagLibDTO.setClassCode(tldo.getClassCode().name());
            tagLibDTO.setTagLibRecordList(new ArrayList<>());
            // Template record holding the parent code and type. Each option below is a bean copy
            // of it with its own value and id.
            TagLibRecordDTO tagLibRecordDTO = new TagLibRecordDTO();
            tagLibRecordDTO.setParentCode(tldo.getCode());
            tagLibRecordDTO.setType(tldo.getType());

            if (dealingList != null && dealingList.size() > 0) {
                for (TagOptionDTO dto : dealingList) {
                    TagLibRecordDTO tagLibRecord = (TagLibRecordDTO) BeanUtils.toBean(tagLibRecordDTO, TagLibRecordDTO.class);
                    tagLibRecord.setValue(dto.getValue());
                    // An option without an id gets a fresh UUID here, so every propagated record
                    // has an id.
                    if (dto.getId() == null || dto.getId().isEmpty()){
                        tagLibRecord.setId(IdUtil.fastSimpleUUID());
                    }
                    else {
                        tagLibRecord.setId(dto.getId());
                    }
                    tagLibDTO.getTagLibRecordList().add(tagLibRecord);
                }
            } else {
                // A team tag without options is propagated as one record whose value is the tag
                // name.
                tagLibRecordDTO.setId(IdUtil.fastSimpleUUID());
                tagLibRecordDTO.setValue(tldo.getName());
                tagLibDTO.getTagLibRecordList().add(tagLibRecordDTO);
            }
            saveTagDTO.getTagLibDTOList().add(tagLibDTO);

            // TEAM as the source makes saveOrUpdateTag clear the patient, scene and chat ids. The
            // rows it writes are then scoped only by the team id from the request.
            saveOrUpdateTag(saveTagDTO, TagSourceTypeEnum.TEAM);
        }
        return "操作成功";
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void changeStatus(String code, String status){

        // Sets the status on the tag itself. The same call below sets the status of all its
        // options, and the transaction rolls both back on any exception.
        LambdaUpdateWrapper<TagLibDO> wrapper = new UpdateWrapper<TagLibDO>().lambda()
                .eq(TagLibDO::getCode, code)
                .set(TagLibDO::getStatus, status);
        update(wrapper);
        tagLibRecordService.changeStatusByParentId(code, status);
    }

    @Override
    public void deleteTag(String code) {
        // Soft delete: the row stays with validFlag 0, and its options and assignment rows are not
        // touched.
        LambdaUpdateWrapper<TagLibDO> wrapper = new UpdateWrapper<TagLibDO>().lambda()
                .eq(TagLibDO::getCode, code)
                .set(TagLibDO::getValidFlag, 0);
        update(wrapper);
    }

    @Override
    public Map<String, List<HospitalEnumRespDTO>> searchTag(TagListReqDTO reqDTO) {
        List<TagLibDO> otherLibList = new ArrayList<>();
        List<TagLibDO> teamLibList = new ArrayList<>();
        String teamId = reqDTO.getTeamId();
//        先根据条件查询所有
        otherLibList.addAll(this.list(
                new QueryWrapper<TagLibDO>().lambda().ne(TagLibDO::getAttr, TagAttrEnum.TEAM)
                        .eq( TagLibDO::getStatus, StatusEnum.ENABLE.getStatus())
        ).stream().filter(item -> TagTypeEnum.CHECKBOX.name().equals(item.getType()) || TagTypeEnum.RADIO.name().equals(item.getType())).toList());

        LambdaQueryWrapper<TagLibDO> teamQuery = new QueryWrapper<TagLibDO>().lambda()
                .eq(TagLibDO::getAttr, TagAttrEnum.TEAM)
                .eq( TagLibDO::getStatus, StatusEnum.ENABLE.getStatus());
        // Enabled team tags, with the same type filter. They are kept below only when linked to
        // the requested team.
        teamLibList = this.list(teamQuery).stream().filter(item -> TagTypeEnum.CHECKBOX.name().equals(item.getType()) || TagTypeEnum.RADIO.name().equals(item.getType())).toList();

        //团队标签
        List<TagOperateStatsRecordDO> teamRecordList = new ArrayList<>();
        List<String> tagLibIdList = new ArrayList<>();

        // Team tags count only when a team id is given. Assignment rows of any status link a tag
        // to that team.
        if (teamLibList.size() > 0 && teamId != null){
            List<String> tagLibids = teamLibList.stream().map(TagLibDO::getCode).collect(Collectors.toList());
            teamRecordList.addAll(tagOperateStatsRecordService.getTagOperateStatsRecordList(TagOperateStatsRecordReqDTO.builder().tagLibIdList(tagLibids).teamIdList(List.of(teamId)).build()));
            // Distinct tag codes that have at least one row for the team.
            tagLibIdList.addAll(teamRecordList.stream().map(teamItem -> teamItem.getTagLibId()).collect(Collectors.toSet()).stream().toList());

        }
        List<TagLibDO> firstTeamLibList = teamLibList.stream().filter(item -> tagLibIdList.contains(item.getCode())).toList();
        otherLibList.addAll(firstTeamLibList);
        List<String> tagLibidList = otherLibList.stream().map(item -> item.getCode()).toList();

        // Loads the enabled options of the chosen tags whose values match the search text, grouped
        // by parent code.
        Map<String, List<TagLibRecordDO>> map = tagLibRecordService.mapByParentAndSearch(tagLibidList, reqDTO.getSearch(), StatusEnum.ENABLE.getStatus(),null);
        Map<String, List<HospitalEnumRespDTO>> respDTOMap = new HashMap<>();
        otherLibList.forEach(item -> {
            if (map.containsKey(item.getCode())) {
                List<TagLibRecordDO> tagLibRecordDOS = map.get(item.getCode());
                // The result is keyed by tag name, so two tags with the same name share one list
                // of options. Each option becomes label = value, value = id.
                if (!respDTOMap.containsKey(item.getName())) {
                    respDTOMap.put(item.getName(), new ArrayList<>());
                }
                tagLibRecordDOS.forEach(tagLibRecordDO -> {
                    HospitalEnumRespDTO hospitalEnumRespDTO = new HospitalEnumRespDTO();
                    hospitalEnumRespDTO.setLabel(tagLibRecordDO.getValue());
                    hospitalEnumRespDTO.setValue(tagLibRecordDO.getId());
                    respDTOMap.get(item.getName()).add(hospitalEnumRespDTO);
                });
            }
        });
        return respDTOMap;
    }

    @Override
    public List<TagOptionVO> queryTagLibByClassCode(String hospId, String classCode) {
        List<TagLibDO> tagLibDOList = new ArrayList<>();
        // System tags of the class, all enabled, come first.
        tagLibDOList.addAll(getSystemTagList(classCode, "", StatusEnum.ENABLE.getStatus()));
        // Adds enabled non-system tags of this hospital and class, team tags included. Team tags
        // are filtered further below.
        tagLibDOList.addAll(this.list(
                new QueryWrapper<TagLibDO>().lambda()
                        .eq( TagLibDO::getHospId,hospId)
                        .eq( TagLibDO::getClassCode, classCode)
                        .ne(TagLibDO::getAttr, TagAttrEnum.SYSTEM)
                .eq( TagLibDO::getStatus, StatusEnum.ENABLE.getStatus())));
        // Team ids of the logged-in user decide which team tags are visible.
        List<String> teamId = userService.getLoginUserAuth().getTeamIds();
        // Only CHECKBOX and RADIO codes are checked for team assignment, so a team tag of another
        // type never passes the final filter.
        List<String> tagLibIdList = tagLibDOList.stream().filter(item -> TagTypeEnum.CHECKBOX.name().equals(item.getType()) || TagTypeEnum.RADIO.name().equals(item.getType())).map(TagLibDO::getCode).distinct().toList();
        //团队标签
        List<String> tagTeamLibIdList = tagOperateStatsRecordService.getTagOperateStatsRecordList(TagOperateStatsRecordReqDTO.builder().tagLibIdList(tagLibIdList).teamIdList(teamId)
                .build()).stream().map(TagOperateStatsRecordDO::getTagLibId).distinct().toList();
        List<TagOptionVO> tagOptionVOList = BeanUtils.toBean(tagLibDOList, TagOptionVO.class);
        // System and hospital tags pass whatever their type. A TEAM tag passes only when a row of
        // any status links it to one of the user's teams.
        List<TagOptionVO> finalList = tagOptionVOList.stream().filter(item -> {
            if (item.getAttr() == TagAttrEnum.SYSTEM || item.getAttr() == TagAttrEnum.HOSPITAL || (item.getAttr() == TagAttrEnum.TEAM && tagTeamLibIdList.contains(item.getCode()))) {
                return true;
            }
            return false;
        }).toList();

        return finalList;
    }

    @Override
    public List<TagOptionVO> queryTagClass() {
        List<TagOptionVO> tagOptionVOList = new ArrayList<>();
        for (TagClassEnum value : TagClassEnum.values()) {
            // QFZBQ is left out of the class list. Each class is exposed with its alias as name
            // and its enum name as code.
            if (value != TagClassEnum.QFZBQ) {
                TagOptionVO tagOptionVO = new TagOptionVO();
                tagOptionVO.setName(value.getAlias());
                tagOptionVO.setCode(value.toString());
                tagOptionVOList.add(tagOptionVO);
            }
        }
        // GLBQ sorts first and ZDBQ second. The stable sort keeps all other classes in enum order,
        // so X, ZDBQ, GLBQ, Y becomes GLBQ, ZDBQ, X, Y.
        Comparator<TagOptionVO> comparator = Comparator
                .comparing(TagOptionVO::getCode, Comparator.comparingInt(s -> TagClassEnum.GLBQ.name().equals(s) ? 1 : 2))
                .thenComparing(TagOptionVO::getCode, Comparator.comparingInt(s -> TagClassEnum.ZDBQ.name().equals(s) ? 1 : 2));
        return tagOptionVOList.stream().sorted(comparator).toList();
    }

    @Override
    public List<TagListRespDTO> getTagContentList(TagListReqDTO listReqDTO) {

        // Newest tags first, optionally limited to one hospital, never class QFZBQ.
        LambdaQueryWrapper<TagLibDO> query = new QueryWrapper<TagLibDO>().lambda()
                .eq(StrUtil.isNotEmpty(listReqDTO.getHospId()), TagLibDO::getHospId, listReqDTO.getHospId())
                .ne(TagLibDO::getClassCode,TagClassEnum.QFZBQ)
                .orderByDesc(TagLibDO::getCreateTime);
        if (!StrUtils.isEmpty(listReqDTO.getClassCode())) {
            // The class code may list several classes separated by commas, such as "A,B".
            query.in(TagLibDO::getClassCode, StrUtil.split(listReqDTO.getClassCode(),","));
        }

        if (!CollUtil.isEmpty(listReqDTO.getCodes())) {
            query.in(TagLibDO::getCode, listReqDTO.getCodes());
        }
        List<TagLibDO> tagLibDOList = list(query);
        List<String> codeList = new ArrayList<>();
        List<String> userIdList = new ArrayList<>();
        // Collects tag codes for the option lookup and tag creators for the single user lookup.
        tagLibDOList.stream().forEach(item -> {
            if (item.getCode() != null && !item.getCode().isEmpty()){
                codeList.add(item.getCode());
            }
            if (item.getCreator() != null && !item.getCreator().isEmpty()){
                userIdList.add(item.getCreator());
            }
        });
        // Options of these tags, filtered by search text and status and limited to CHECKBOX and
        // RADIO types, grouped by parent code.
        Map<String,List<TagLibRecordDO>> tagRecordMap = tagLibRecordService.mapByParentAndSearch(codeList, listReqDTO.getSearch(), listReqDTO.getStatus()
                , Arrays.asList(TagTypeEnum.CHECKBOX, TagTypeEnum.RADIO));

        List<TagLibRecordDO> list = tagRecordMap.values().stream().flatMap(Collection::stream).collect(Collectors.toList());
        List<String> idList = new ArrayList<>();
        // Option creators join the tag creators, and option ids feed the per-option patient count.
        list.stream().forEach(item -> {
            if (item.getId() != null && !item.getId().isEmpty()){
                idList.add(item.getId());
            }
            if (item.getCreator() != null && !item.getCreator().isEmpty()){
                userIdList.add(item.getCreator());
            }
        });
        // Duplicate user ids are removed before one lookup covers the creators of both tags and
        // options.
        Map<String, HospitalUserDO> userDOMap = userService.mapInIDsAndHospId(userIdList.stream().distinct().toList(), listReqDTO.getHospId());
        // Counts are keyed by option id, unlike getTagListPage, which counts per tag code.
        Map<String, Integer> tagPersonCountMap = tagOperateStatsRecordService.countTagPatientsMap(TagOperateStatsRecordReqDTO.builder().tagLibRecordIdList(idList.stream().distinct().toList()).patientIdNotNull(true).status(1).build());
        // Every tag found is returned. A tag without matching options keeps tagContent unset
        // instead of an empty list.
        List<TagListRespDTO> respDTOList = tagLibDOList.stream().map(item -> {
            TagListRespDTO respDTO = BeanUtil.copyProperties(item, TagListRespDTO.class);
            if (tagRecordMap.containsKey(item.getCode())) {
                respDTO.setTagContent(tagRecordMap.get(item.getCode()).stream().map(e -> {
                    TagListRespDTO.TagContentRespDTO tagContentRespDTO = new TagListRespDTO.TagContentRespDTO();
                    tagContentRespDTO.setValue(e.getValue());
                    tagContentRespDTO.setType(e.getType());
                    tagContentRespDTO.setParentCode(e.getParentCode());
                    tagContentRespDTO.setId(e.getId());
                    tagContentRespDTO.setCreateTime(e.getCreateTime());
                    tagContentRespDTO.setStatus(StatusEnum.getMessage(e.getStatus()));
                    if (tagPersonCountMap.containsKey(e.getId())){
                        tagContentRespDTO.setPersonNum(tagPersonCountMap.get(e.getId()));
                    }
                    // Falls back to the raw creator id when the creator is not in the hospital's
                    // users.
                    if(userDOMap.containsKey(e.getCreator()))
                    {tagContentRespDTO.setCreator(userDOMap.get(e.getCreator()).getName());}
                    else {tagContentRespDTO.setCreator(e.getCreator());}
                    return tagContentRespDTO;
                }).collect(Collectors.toList()));
            }
            return respDTO;
        }).collect(Collectors.toList());

        return respDTOList;
    }

    @Override
    public List<TagLibDTO> getTagLibContentList(TagListReqDTO listReqDTO) {

        // Reuses getTagContentList with the same filters and maps each tag to a TagLibDTO, using
        // the tag code as id.
        List<TagListRespDTO> tagListRespDTOS = getTagContentList(listReqDTO);
        List<TagLibDTO> tagLibDTOS = tagListRespDTOS
                .stream().map(item -> {
                    TagLibDTO tagLibDTO = TagLibDTO.builder().id(item.getCode())
                            .name(item.getName())
                            .type(item.getType())
                            .attr(item.getAttr())
                            .classCode(item.getClassCode().toString())
                            .build();
                    // Options are bean-copied into TagLibRecordDTO. A tag without options keeps
                    // its record list unset.
                    if (!CollUtil.isEmpty(item.getTagContent())) {
                        tagLibDTO.setTagLibRecordList(item.getTagContent().stream().map(sub -> {
                            return (TagLibRecordDTO) BeanUtils.toBean(sub, TagLibRecordDTO.class);
                        }).collect(Collectors.toList()));
                    }
                    return tagLibDTO;
                }).collect(Collectors.toList());

        return tagLibDTOS;
    }


    @Override
    public PageResult<TagLibDTO> getTagTreeByClassCode(TagListReqDTO reqDTO) {
        // A valid login token wins. The request's userId is consulted only when there is no login
        // id.
        UserLoginInfoRespDTO loginInfo = userService.getLoginUserAuth();
//        已登陆直接读token
        if ((loginInfo == null || StringUtil.isEmpty(loginInfo.getId()))
                && StringUtil.isNotEmpty(reqDTO.getUserId())) {
//            未登陆读取userId，查用户信息
            loginInfo = userService.getLoginInfoById(reqDTO.getUserId());
        }

        // Fails with AUTH_NOT_LOGIN when neither the token nor the userId gives a user with an id.
        if (loginInfo == null || StringUtil.isEmpty(loginInfo.getId())){
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.AUTH_NOT_LOGIN);
        }
        // Enabled tags, newest first, with the class filter only when one is given. Tags whose
        // isBaseArchive is "1" are excluded, and no hospital filter applies.
        List<TagLibDO> tagLibs = this.list(new LambdaQueryWrapper<TagLibDO>()
                .eq(StringUtils.isNotEmpty(reqDTO.getClassCode()), TagLibDO::getClassCode, reqDTO.getClassCode())
                .eq(
                        TagLibDO::getStatus, StatusEnum.ENABLE.getStatus()
                ).ne(
                        TagLibDO::getIsBaseArchive, "1"

                )

                .orderByDesc(TagLibDO::getCreateTime)
        );
        if (tagLibs == null || tagLibs.isEmpty()) {
            return PageResult.empty();
        }
        List<String> tagLibIds = tagLibs.stream().map(TagLibDO::getCode).collect(Collectors.toList());

        // Classes ZDBQ and ZLBQ are paged by option record, not by tag, and this path skips the
        // team permission check below.
        if (TagClassEnum.ZDBQ.name().equals(reqDTO.getClassCode())
                || TagClassEnum.ZLBQ.name().equals(reqDTO.getClassCode())) {
            Map<String, List<TagLibRecordDO>> recordMap = new HashMap<>();
//            展示选中标签
            List<String> patientTagRecordIdList = new ArrayList<>();
            // With a patient id, loads the patient's active selected options and groups their
            // option records by tag code.
            if (StringUtil.isNotEmpty(reqDTO.getPatientId())){
                List<TagOperateStatsRecordDO> hadTagList = tagOperateStatsRecordService.getTagOperateStatsRecordList(TagOperateStatsRecordReqDTO.builder()
                        .patientId(reqDTO.getPatientId())
                        .tagLibIdList(tagLibIds)
                        .patientIdNotNull(true)
                        .isCloseTeamSelected(true)
                        .status(1).build());
                if (hadTagList !=null && hadTagList.size()>0) {
                    patientTagRecordIdList.addAll(hadTagList.stream().map(TagOperateStatsRecordDO::getTagLibRecordId).toList());
                    recordMap.putAll(tagLibRecordService.listByIds(patientTagRecordIdList).stream().collect(Collectors.groupingBy(TagLibRecordDO::getParentCode)));
                }
            }
            // Pages active options of these tags matching the search. The patient's selected
            // options are excluded, so they do not show twice.
            Page<TagLibRecordDO> sResult = tagLibRecordMapper.selectPageByParam(TagRecordParamVO.builder()
                    .parentCodes(tagLibIds)
                    .status("1")
                    .value(reqDTO.getSearch())
                    .noSelectIdList(patientTagRecordIdList)
                    .pageNo(reqDTO.getPageNo())
                    .pageSize(reqDTO.getPageSize())
                    .build());
            // 根据过滤，确定最终返回的标签
            if (sResult == null || sResult.getRecords() == null || sResult.getRecords().isEmpty()) {
                return PageResult.empty();
            }
            // Groups the page's options by tag. Tags with no option on this page drop out below.
            Map<String, List<TagLibRecordDO>> retRecordMap = sResult.getRecords().stream().collect(Collectors.groupingBy(TagLibRecordDO::getParentCode));
            List<TagLibDTO> retList = new ArrayList<>();
            // Only page 1 prepends the tags that hold the patient's selected options, each
            // carrying just those options.
            if (recordMap != null && recordMap.size()>0 && 1 == reqDTO.getPageNo().intValue()) {
                retList.addAll(tagLibs.stream().filter(item->recordMap.containsKey(item.getCode()))
                        .map(item->{
                            TagLibDTO tagLibDTO = new TagLibDTO();
                            tagLibDTO.setId(item.getCode());
                            tagLibDTO.setName(item.getName());
                            tagLibDTO.setType(item.getType());
                            tagLibDTO.setAttr(item.getAttr().name());
                            tagLibDTO.setClassCode(item.getClassCode().name());
                            tagLibDTO.setIsBaseArchive(item.getIsBaseArchive());

                            if (recordMap.containsKey(item.getCode())) {
                                tagLibDTO.setTagLibRecordList(BeanUtils.toBean(recordMap.get(item.getCode()), TagLibRecordDTO.class).stream().sorted(
                                        Comparator.comparing(TagLibRecordDTO::getSorted, Comparator.nullsFirst(Comparator.naturalOrder()))
                                ).toList());
                            }
                            return tagLibDTO;
                        }).toList());
            }
            // A tag can appear twice on page 1: once with its selected options and once with its
            // unselected ones. Options are ordered by sorted, with nulls first.
            retList.addAll(tagLibs.stream().filter(item->retRecordMap.containsKey(item.getCode())).map(item->{
                TagLibDTO tagLibDTO = new TagLibDTO();
                tagLibDTO.setId(item.getCode());
                tagLibDTO.setName(item.getName());
                tagLibDTO.setType(item.getType());
                tagLibDTO.setAttr(item.getAttr().name());
                tagLibDTO.setClassCode(item.getClassCode().name());
                tagLibDTO.setIsBaseArchive(item.getIsBaseArchive());
                if (retRecordMap.containsKey(item.getCode()) ) {
                    tagLibDTO.setTagLibRecordList(BeanUtils.toBean(retRecordMap.get(item.getCode()), TagLibRecordDTO.class).stream().sorted(Comparator.comparing(TagLibRecordDTO::getSorted,Comparator.nullsFirst(Comparator.naturalOrder()))).toList());
                }
                return tagLibDTO;
            }).toList());
            // The total counts unselected matching options, not tags.
            return new PageResult<>(retList, sResult.getTotal());
        }
//        标签权限过滤
        List<TagOperateStatsRecordDO> recordDOList = tagOperateStatsRecordService.getTagOperateStatsRecordList(TagOperateStatsRecordReqDTO.builder()
                .tagLibIdList(tagLibIds)
                .teamIdList(loginInfo.getTeamIds())
                .build());
        List<String> authedTagIds = recordDOList.stream().map(TagOperateStatsRecordDO::getTagLibId).distinct().toList();
        // TEAM tags not linked to the user's teams are dropped. System and hospital tags always
        // pass.
        List<String> finalTagLibIds = tagLibs.stream().filter(item ->{
                    if (TagAttrEnum.TEAM.equals(item.getAttr()) && !authedTagIds.contains(item.getCode())){//团队标签
                        return false;
                    }
                    return true;
                }
                ).map(TagLibDO::getCode).toList();
        if (finalTagLibIds == null || finalTagLibIds.size() == 0) {
            return PageResult.empty();
        }
        // Re-sorts the permitted tags newest first. Reversing a nulls-first comparator puts tags
        // without a creation time last.
        List<TagLibDO> finalTagLibs = tagLibs.stream().filter(item -> finalTagLibIds.contains(item.getCode())).sorted(Comparator.comparing(TagLibDO::getCreateTime, Comparator.nullsFirst(Comparator.naturalOrder())).reversed()).toList();
        List<String> patientTagRecordIdList = new ArrayList<>();
        //展示选中标签
        if (StringUtil.isNotEmpty(reqDTO.getPatientId())){
            List<TagOperateStatsRecordDO> hadTagList = tagOperateStatsRecordService.getTagOperateStatsRecordList(TagOperateStatsRecordReqDTO.builder().patientId(reqDTO.getPatientId())
                    .tagLibIdList(finalTagLibIds)
                    .status(1)
                    .patientIdNotNull(true)
                    .build());
            if (hadTagList != null && hadTagList.size()> 0) {
                patientTagRecordIdList.addAll(hadTagList.stream().map(TagOperateStatsRecordDO::getTagLibId).toList());
            }
        }
        List<TagLibDO> selectResultList = new ArrayList<>();
        List<TagLibDO> normalList = new ArrayList<>();
        // Splits the tags into those the patient already has and the rest. Only the rest are
        // paged.
        if (patientTagRecordIdList.size() > 0){
            for (TagLibDO item : finalTagLibs) {

                if (patientTagRecordIdList.contains(item.getCode())){
                    selectResultList.add(item);
                    continue;
                }
                normalList.add(item);
            }
        }
        else {
            normalList.addAll(finalTagLibs);
        }
        // The page is cut from the unselected tags only.
        PageResult<TagLibDO> sResult = PageUtils.startPage(normalList, reqDTO.getPageNo(), reqDTO.getPageSize());
        List<TagLibDO> pageResultList = sResult.getList();
        List<String> pageResultTagLibIds = new ArrayList<>();
        // When this page has no unselected tags, an empty result is returned even if selected tags
        // exist.
        if (pageResultList.size() > 0) {
            pageResultTagLibIds.addAll(pageResultList.stream().map(TagLibDO::getCode).toList());
            if (1 == reqDTO.getPageNo().intValue() && selectResultList.size() > 0) {
                pageResultTagLibIds.addAll(selectResultList.stream().map(TagLibDO::getCode).toList());
            }
            // Loads the options of all tags shown, whatever their status, and groups them by
            // parent code.
            Map<String, List<TagLibRecordDO>> pageResultRecordMap = tagLibRecordMapper.selectList(TagLibRecordReqDTO.builder()
                            .tagLibIds(pageResultTagLibIds)
                            .build()).stream()
                    .collect(Collectors.groupingBy(TagLibRecordDO::getParentCode));
            List<TagLibDTO> retList = new ArrayList<>();
            // Page 1 puts the patient's tags first, each with its full option list, ahead of the
            // page's own tags.
            if (1 == reqDTO.getPageNo().intValue() && selectResultList.size() > 0) {
                retList.addAll(selectResultList.stream()
                        .map(selectResultItem -> {
                            TagLibDTO tagLibDTO = new TagLibDTO();
                            tagLibDTO.setId(selectResultItem.getCode());
                            tagLibDTO.setName(selectResultItem.getName());
                            tagLibDTO.setType(selectResultItem.getType());
                            tagLibDTO.setAttr(selectResultItem.getAttr().name());
                            tagLibDTO.setClassCode(selectResultItem.getClassCode().name());
                            tagLibDTO.setIsBaseArchive(selectResultItem.getIsBaseArchive());
                            if (pageResultRecordMap.containsKey(selectResultItem.getCode())) {
                                tagLibDTO.setTagLibRecordList(BeanUtils.toBean(pageResultRecordMap.get(selectResultItem.getCode()), TagLibRecordDTO.class).stream().sorted(Comparator.comparing(TagLibRecordDTO::getSorted, Comparator.nullsFirst(Comparator.naturalOrder()))).toList());
                            }
                            return tagLibDTO;
                        }).toList());
           }
            retList.addAll(pageResultList.stream().map(pageResultItem -> {
                TagLibDTO tagLibDTO = new TagLibDTO();
                tagLibDTO.setId(pageResultItem.getCode());
                tagLibDTO.setName(pageResultItem.getName());
                tagLibDTO.setType(pageResultItem.getType());
                tagLibDTO.setAttr(pageResultItem.getAttr().name());
                tagLibDTO.setClassCode(pageResultItem.getClassCode().name());
                tagLibDTO.setIsBaseArchive(pageResultItem.getIsBaseArchive());
                if (pageResultRecordMap.containsKey(pageResultItem.getCode())) {
                    tagLibDTO.setTagLibRecordList(BeanUtils.toBean(pageResultRecordMap.get(pageResultItem.getCode()), TagLibRecordDTO.class).stream().sorted(Comparator.comparing(TagLibRecordDTO::getSorted,Comparator.nullsFirst(Comparator.naturalOrder()))).toList());
                }
                return tagLibDTO;
            }).toList());
            // The total counts all permitted tags, selected ones included. With 10 tags, 2 of them
            // selected, and a page size of 5, page 1 holds 2 + 5 = 7 tags and the total is 10.
            return new PageResult<>(retList, (long) finalTagLibs.size());
        }
        return PageResult.empty();
    }

    @Override
    public String saveOrUpdateTag(TagDTO tagDTO, TagSourceTypeEnum tagSourceType) {
        // The start time is logged only for PATIENT and PATIENT_DETAIL sources, and the end time
        // only for PATIENT.
        long startTime = System.currentTimeMillis();
        // 患者建档耗时追踪
        if (tagSourceType == TagSourceTypeEnum.PATIENT || tagSourceType == TagSourceTypeEnum.PATIENT_DETAIL) {
            log.info("患者建档开始：{}", startTime);
        }

//        表示当前档案是否为更新
        Boolean hasPatientId = StringUtil.isNotEmpty(tagDTO.getPatientId());
        Boolean canExecuteBatch = false;

        // The scene id is kept in a local variable because the patient branch below sets it to
        // null on tagDTO, while the background thread still needs it.
        String sceneId = tagDTO.getSceneId();
        String wxId = tagDTO.getWxUserId();
        // For DOCTOR requests, the WeChat user id comes from the stored patient. Without a patient
        // id, the given WeChat id is kept only if that user exists.
        if (TagSourceTypeEnum.DOCTOR == tagSourceType) {
            if (StringUtil.isNotEmpty(tagDTO.getPatientId())) {
                PatientsDO pDO = patientsService.getById(tagDTO.getPatientId());
                if (Objects.nonNull(pDO) && StringUtil.isNotEmpty(pDO.getWxUserId())) {
                    tagDTO.setWxUserId(pDO.getWxUserId());
                }
            } else if (StringUtil.isNotEmpty(wxId)) {
                PatientsWxUsersRespVO wxDO = wxUsersService.getUserById(wxId);
                if (Objects.nonNull(wxDO) && StringUtil.isNotEmpty(wxDO.getId())) {
                    tagDTO.setWxUserId(wxDO.getId());
                }
            }
        }
//        创建患者档案
        List<TagLibDTO> tagLibDTOList = tagDTO.getTagLibDTOList();
        List<TagEditReqDTO> handledMap = new ArrayList<>();
        // Turns each submitted tag into an edit request that carries the request's patient, team,
        // WeChat user, hospital and creator, with the source name as source.
        tagLibDTOList.forEach(item -> {
            List<TagOptionDTO> optionDTOList = BeanUtils.toBean(item.getTagLibRecordList(), TagOptionDTO.class);
            if ("TEXT".equals(item.getType().toUpperCase()) || "DATE_TIME".equals(item.getType().toUpperCase())) {
//                文本单独处理
                TagOptionListDTO textDTO = new TagOptionListDTO();
                textDTO.setTagOptionVOList(optionDTOList);
                textDTO.setParentCode(item.getId());
                // For TEXT and DATE_TIME tags, the record list is replaced by a converted copy of
                // the same options.
                item.setTagLibRecordList(BeanUtils.toBean(optionDTOList, TagLibRecordDTO.class));
            }
            TagEditReqDTO editReqDTO = new TagEditReqDTO();
            editReqDTO.setPatientId(tagDTO.getPatientId());
            editReqDTO.setTeamId(tagDTO.getTeamId());
            editReqDTO.setWxUserId(tagDTO.getWxUserId());
            editReqDTO.setHospId(tagDTO.getHospId());
            editReqDTO.setCreator(tagDTO.getCreator());
            editReqDTO.setCode(item.getId());
            editReqDTO.setName(item.getName());
            editReqDTO.setType(item.getType());
            editReqDTO.setAttr(item.getAttr());
            editReqDTO.setClassCode(item.getClassCode());
            editReqDTO.setSource(tagSourceType.name());
            editReqDTO.setTagOptionVOList(optionDTOList);
            handledMap.add(editReqDTO);
        });

        // Patient sources create or update the patient from the edit requests. Only the first team
        // id is passed, or "" when there is none.
        if (TagSourceTypeEnum.PATIENT == tagSourceType || TagSourceTypeEnum.DOCTOR == tagSourceType || TagSourceTypeEnum.PATIENT_DETAIL == tagSourceType){
            log.info("建档者: {}", tagSourceType);
            PatientsDO patientsDO;
            if (tagDTO.getTeamId() != null && tagDTO.getTeamId().size() > 0){
                patientsDO = patientsService.createPatientTag(handledMap, tagDTO.getSceneId(), tagDTO.getTeamId().get(0));
            }else {
                patientsDO = patientsService.createPatientTag(handledMap, tagDTO.getSceneId(), "");
            }

            // Without a patient id from creation, null is returned and no assignment, text save or
            // background work happens.
            if (Objects.isNull(patientsDO) || StringUtil.isEmpty(patientsDO.getId())){
                return null;
            }
            // The patient id and name come from the created or updated patient. The name also
            // enables the background thread at the end.
            tagDTO.setPatientId(patientsDO.getId());
            tagDTO.setPatientName(patientsDO.getName());
            // For DOCTOR, all existing rows of the patient for the submitted tags are set to
            // status 0 before new rows are written.
            if (TagSourceTypeEnum.DOCTOR == tagSourceType) {
                List<TagOperateStatsRecordDO> mapperList = tagOperateStatsRecordService.getTagOperateStatsRecordList(TagOperateStatsRecordReqDTO.builder().patientId(tagDTO.getPatientId()).build());
                List<String> tagIds = tagDTO.getTagLibDTOList().stream().map(TagLibDTO::getId).toList();
                if (mapperList !=null && mapperList.size() > 0){
                    List<TagOperateStatsRecordDO> result = mapperList.stream().filter(item -> tagIds.contains(item.getTagLibId())).map(item -> {
                        item.setStatus(0);
                        return item;
                    }).collect(Collectors.toList());
                    tagOperateStatsRecordService.updateBatchById(result);
                }
            }
        }

        // Only its emptiness is read later: it records whether any scope below matched, and the
        // rows are written only then.
        Map<String,String> tagRecordOperatorStatsMap = new HashMap<>();
        //        如果是团队类型标签
        if (TagSourceTypeEnum.TEAM == tagSourceType && Objects.nonNull(tagDTO.getTeamId()) && tagDTO.getTeamId().size() > 0) {
            tagDTO.setPatientId(null);
            tagDTO.setSceneId(null);
            tagDTO.setChatId(null);
            tagRecordOperatorStatsMap.put("teamId", tagDTO.getTeamId().get(0));
        }
        //        如果是个人类型标签
        if ((TagSourceTypeEnum.PATIENT == tagSourceType || TagSourceTypeEnum.DOCTOR == tagSourceType || TagSourceTypeEnum.PATIENT_DETAIL == tagSourceType) && Objects.nonNull(tagDTO.getPatientId())) {
            tagDTO.setSceneId(null);
            tagDTO.setTeamId(null);
            tagDTO.setChatId(null);
            tagRecordOperatorStatsMap.put("patientId", tagDTO.getPatientId());
            // Clears old text and date assignments when the patient is new or the source is
            // PATIENT_DETAIL, but not for an update of an existing patient from another source.
            if (!hasPatientId || TagSourceTypeEnum.PATIENT_DETAIL == tagSourceType) {
                // 先查询历史关联关系，再执行清除操作
                List<TagOperateStatsRecordDO> existingStatLists = tagOperateStatsRecordService.getTagOperateStatsRecordList(
                        TagOperateStatsRecordReqDTO.builder()
                                .patientId(tagDTO.getPatientId())
                                .tagLibIdList(tagDTO.getTagLibDTOList().stream().filter(item ->
                                                        !"手机号".equals(item.getName())
                                                                && "TEXT".equals(item.getType().toUpperCase())
                                                                || "DATE_TIME".equals(item.getType().toUpperCase()))
                                                .map(TagLibDTO::getId).toList())
                                .build());

                if (existingStatLists !=null && existingStatLists.size() > 0) {
                    existingStatLists.forEach(item -> {
                        item.setStatus(0);
                        item.setUpdateTime(DateUtils.of(new Date()));
                    });
                }
                tagOperateStatsRecordService.updateBatchById(existingStatLists);
            }
        }
        //        如果是场景类型标签
        if (TagSourceTypeEnum.SCENE == tagSourceType && Objects.nonNull(tagDTO.getSceneId())) {
            tagDTO.setTeamId(null);
            tagDTO.setPatientId(null);
            tagDTO.setChatId(null);
            tagRecordOperatorStatsMap.put("sceneId", tagDTO.getSceneId());
        }
        //        如果是聊天类型标签
        if (TagSourceTypeEnum.CHAT == tagSourceType && Objects.nonNull(tagDTO.getChatId())) {
            tagDTO.setTeamId(null);
            tagDTO.setSceneId(null);
            tagDTO.setPatientId(null);
            tagRecordOperatorStatsMap.put("chatId",tagDTO.getChatId());
        }
        // Text and date options are saved through the option service. Each tag's record list is
        // replaced with the returned records before the rows are built from them.
        if (handledMap.size()>0){
            tagLibDTOList.forEach(item->{
                List<TagOptionDTO> optionDTOList = BeanUtils.toBean(item.getTagLibRecordList(), TagOptionDTO.class);
                if ("TEXT".equals(item.getType().toUpperCase()) || "DATE_TIME".equals(item.getType().toUpperCase())) {
//                文本单独处理
                    TagOptionListDTO textDTO = new TagOptionListDTO();
                    textDTO.setTagOptionVOList(optionDTOList);
                    textDTO.setParentCode(item.getId());
                    item.setTagLibRecordList(BeanUtils.toBean(tagLibRecordService.addOrEditTagRecord(textDTO), TagLibRecordDTO.class));
                }
            });
        }

        // A source with no matching scope, such as TEAM without team ids, writes no assignment
        // rows.
        if (!tagRecordOperatorStatsMap.isEmpty()){
            saveOrUpdateTagOperateStatsRecord(tagDTO);
        }

        // 使用异步处理任务执行
        new Thread(() -> {
            if (tagDTO.getPatientName() != null) {
                String teamId = null;
                SceneDO sceneDO = null;
                // Stays "OTHER" unless a scene resolves to a team with a type.
                String ret = "OTHER";
                // Reads the team ids when the thread runs. The patient branch has already set them
                // to null, so for patient sources the scene's team is used instead.
                if (tagDTO.getTeamId() != null && tagDTO.getTeamId().size() > 0) {
                    teamId = tagDTO.getTeamId().get(0);
                }
                if (sceneId != null) {
                    sceneDO = sceneService.getById(sceneId);
                    TeamRespDTO teamRespDTO = teamService.getTeamById(sceneDO.getTeamId());
                    if (teamRespDTO != null && teamRespDTO.getType() != null) {
                        ret = teamRespDTO.getType();
                    }
                }
                // Passes the patient name, the patient id and the team type or "OTHER".
                patientInHospitalInfoApi.executePatientInHospInfoByPatient(tagDTO.getPatientName(), tagDTO.getPatientId(), ret);

                // Plan tasks start for the request's first team when one survives, otherwise for
                // the scene's team, and not at all when neither exists.
                if (StringUtil.isNotEmpty(teamId)) {
                    planLibService.executeImmediateTaskByPatient(tagDTO.getPatientId(), teamId);
                } else if (sceneDO != null && StringUtil.isNotEmpty(sceneDO.getTeamId())) {
                    planLibService.executeImmediateTaskByPatient(tagDTO.getPatientId(), sceneDO.getTeamId());
                }

            }
        }).start(); // 异步线程执行

        // 患者建档耗时结束
        if (tagSourceType == TagSourceTypeEnum.PATIENT) {
            long endTime = System.currentTimeMillis();
            log.info("患者({})手动建档耗时：{} 毫秒", tagDTO.getPatientName(), (endTime - startTime));
        }

        // Returns the patient id. TEAM, SCENE and CHAT sources with a matched scope have set it to
        // null, so they return null.
        return tagDTO.getPatientId();
    }

    private Boolean saveOrUpdateTagOperateStatsRecord (TagDTO tagDTO){
        List<TagOperateStatsRecordDO> operatorList = new ArrayList<>();
        List<TagLibDTO> tagLibDTOList = tagDTO.getTagLibDTOList();
        List<String> teamIdList = tagDTO.getTeamId();
        // One row is built per option per team, or one per option with no team. For example, 3
        // options and 2 team ids give 6 rows.
        tagLibDTOList.forEach(tagLibDTO -> {
            List<TagLibRecordDTO> tagLibRecordDTOList = tagLibDTO.getTagLibRecordList();
            tagLibRecordDTOList.forEach(tagLibRecordDTO -> {
                if (Objects.nonNull(teamIdList) && teamIdList.size() >= 1) {
                    for (int i = 0; i < teamIdList.size(); i++) {
                        TagOperateStatsRecordDO record = new TagOperateStatsRecordDO();
                        record.setPatientId(tagDTO.getPatientId());
                        record.setTeamId(teamIdList.get(i));
                        record.setSceneId(tagDTO.getSceneId());
                        record.setChatId(tagDTO.getChatId());
                        record.setTagLibId(tagLibDTO.getId());
                        record.setTagLibAttr(tagLibDTO.getAttr());
                        record.setTagLibClassCode(tagLibDTO.getClassCode());
                        record.setTagLibType(tagLibDTO.getType());
                        record.setTagLibRecordId(tagLibRecordDTO.getId());
                        record.setTagLibRecordValue(tagLibRecordDTO.getValue());
                        // The row's status comes from the option's isSelectedTag flag, so an
                        // unselected option is stored as an inactive row.
                        record.setStatus(tagLibRecordDTO.getIsSelectedTag());
                        operatorList.add(record);
                    }
                } else {
                    TagOperateStatsRecordDO record = new TagOperateStatsRecordDO();
                    record.setPatientId(tagDTO.getPatientId());
                    record.setTeamId(null);
                    record.setSceneId(tagDTO.getSceneId());
                    record.setChatId(tagDTO.getChatId());
                    record.setTagLibId(tagLibDTO.getId());
                    record.setTagLibAttr(tagLibDTO.getAttr());
                    record.setTagLibClassCode(tagLibDTO.getClassCode());
                    record.setTagLibType(tagLibDTO.getType());
                    record.setTagLibRecordId(tagLibRecordDTO.getId());
                    record.setTagLibRecordValue(tagLibRecordDTO.getValue());
                    record.setStatus(tagLibRecordDTO.getIsSelectedTag());
                    operatorList.add(record);
                }

            });
        });
        // Hands the rows to the service together with the scope (patient, scene, team ids, chat,
        // isCloseTeamSelected) that the service uses to upsert them. The method always returns
        // true.
        tagOperateStatsRecordService.saveOrUpdateTagOperateStatsRecordList(operatorList, TagOperateStatsRecordReqDTO.builder().patientId(tagDTO.getPatientId()).isCloseTeamSelected(tagDTO.isCloseTeamSelected()).sceneId(tagDTO.getSceneId()).teamIdList(tagDTO.getTeamId()).chatId(tagDTO.getChatId()).build());
        return true;
    }

    @Override
    public Map<String, TagLibDO> mapInIds(List<String> ids) {
        // An empty id list returns an empty map without querying. Collectors.toMap throws when two
        // rows share a code.
        if (ids.isEmpty()) return new HashMap<>();
        return this.list(new QueryWrapper<TagLibDO>().lambda()
                .in(TagLibDO::getCode, ids))
                .stream().collect(Collectors.toMap(TagLibDO::getCode, item -> item));
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public boolean saveOrUpdate(TagLibDO tagLibDO) {
        // The tag code is used as the primary key: a missing row is inserted and an existing one
        // is updated with all copied fields.
        TagLibDO attr = tagLibMapper.selectById(tagLibDO.getCode());
        if (attr == null) {
//            没有查到，插入
            save(tagLibDO);
        } else {
//            查到了，更新
            updateById(tagLibDO);
        }
        return true;
    }
    @Override
    public  List<FileFieldRespDTO> getFileField(FileFieldReqDTO reqDTO){
        List<TagLibDO> tagLibList = new ArrayList<>();
        // JCBQ fields start with the enabled system tags, oldest first.
        tagLibList.addAll(this.list(
                new QueryWrapper<TagLibDO>().lambda()
                        .eq( TagLibDO::getAttr, TagAttrEnum.SYSTEM).eq(TagLibDO::getClassCode,TagClassEnum.JCBQ.name())
                        .eq( TagLibDO::getStatus, StatusEnum.ENABLE.getStatus()).orderByAsc(TagLibDO::getCreateTime)
        ));
        // Then the enabled JCBQ tags of the given hospital.
        tagLibList.addAll(this.list(new QueryWrapper<TagLibDO>().lambda()
                .eq( TagLibDO::getAttr, TagAttrEnum.HOSPITAL)
                .eq( TagLibDO::getHospId,reqDTO.getHospId())
                .eq( TagLibDO::getClassCode, TagClassEnum.JCBQ)
                .eq( TagLibDO::getStatus, StatusEnum.ENABLE.getStatus())));
        List<String> teamIds = new ArrayList<>();
        if(StringUtil.isNotEmpty(reqDTO.getTeamId())) {
            teamIds.add(reqDTO.getTeamId());
            // Team tags linked to the given team by rows of any status are added last. Each field
            // exposes only the tag code and name.
            List<String> tagLibIdList = tagOperateStatsRecordService.getTagOperateStatsRecordList(TagOperateStatsRecordReqDTO.builder().teamIdList(teamIds).build()).stream().map(TagOperateStatsRecordDO::getTagLibId).toList();
            if (tagLibIdList != null && tagLibIdList.size() > 0){
                tagLibList.addAll(this.list(new QueryWrapper<TagLibDO>().lambda().eq(TagLibDO::getAttr, TagAttrEnum.TEAM)
                        .eq(TagLibDO::getClassCode,TagClassEnum.JCBQ)
                        .eq(TagLibDO::getStatus, StatusEnum.ENABLE.getStatus()).in(TagLibDO::getCode, tagLibIdList)));
            }
        }
        List<FileFieldRespDTO> finalList = tagLibList.stream().map(item -> {
            FileFieldRespDTO filedDTO = new FileFieldRespDTO();
            filedDTO.setId(item.getCode());
            filedDTO.setName(item.getName());
            return filedDTO;
        }).collect(Collectors.toList());

        return finalList;
    }

    /**
     * 获取系统标签列表
     */
    @Override
    public List<TagLibDO> getSystemTagList(String classCode, String keyword, String status) {
        // Empty or null class code, status and keyword are ignored. QFZBQ is always excluded, no
        // hospital filter applies, and results come newest first.
        return this.list(
                new QueryWrapper<TagLibDO>().lambda()
                        .eq( TagLibDO::getAttr, TagAttrEnum.SYSTEM)
                        // 根据标签分类筛选
                        .eq(classCode != null && !classCode.isEmpty(), TagLibDO::getClassCode, classCode)

                        // 根据标签状态筛选
                        .eq(status != null && !status.isEmpty(), TagLibDO::getStatus, status)

                        // 排除分类为"QFZBQ"的标签
                        .ne(TagLibDO::getClassCode, TagClassEnum.QFZBQ.name())

                        // 模糊查询
                        .like(keyword != null && !keyword.isEmpty(), TagLibDO::getName, keyword)

                        // 根据创建时间降序排列
                        .orderByDesc(TagLibDO::getCreateTime)
        );
    }

    @Override
    public List<TagSimpleListRespDTO> getSimpleTagList(String hospId, String classCode) {
        // 返回结果列表，使用ArrayList实现
        List<TagSimpleListRespDTO> result = new ArrayList<>();

        // 创建用于存储标签DO的临时列表
        List<TagLibDO> tagList = new ArrayList<>();

        // 获取系统级标签列表
        tagList.addAll(getSystemTagList(classCode, "", StatusEnum.ENABLE.getStatus()));
        // System tags come back newest first, so they are re-sorted oldest first before hospital
        // and team tags are appended.
        tagList.sort(Comparator.comparing(BaseNoLogicDO::getCreateTime));

        // 查询医院级标签
        tagList.addAll(this.list(
                new QueryWrapper<TagLibDO>().lambda()
                        .eq( TagLibDO::getHospId, hospId)
                        .eq( TagLibDO::getAttr, TagAttrEnum.HOSPITAL)
                        .eq(StringUtil.isNotEmpty(classCode), TagLibDO::getClassCode, classCode)
                        .eq( TagLibDO::getStatus, StatusEnum.ENABLE.getStatus())
        ));

        // 查询团队标签列表
        List<TagLibDO> teamTagList = this.list(
                new QueryWrapper<TagLibDO>().lambda()
                        .eq(TagLibDO::getHospId, hospId)
                        .eq( TagLibDO::getStatus, StatusEnum.ENABLE.getStatus())
                        .eq(StringUtil.isNotEmpty(classCode), TagLibDO::getClassCode, classCode)
                        .eq( TagLibDO::getAttr, TagAttrEnum.TEAM));
        List<String> tagLibIds = new ArrayList<>();
        if (teamTagList.size() > 0){
            tagLibIds.addAll(tagOperateStatsRecordService.getTagOperateStatsRecordList(TagOperateStatsRecordReqDTO.builder().tagLibIdList(teamTagList.stream().map(TagLibDO::getCode).collect(Collectors.toList())).build()).stream().map(item -> item.getTagLibId()).collect(Collectors.toSet()).stream().toList());

        }
        tagList.addAll(teamTagList.stream().filter(item -> tagLibIds.contains(item.getCode())).toList());

        // 将DO转换为简要响应DTO，并添加到结果列表中
        result.addAll(tagList.stream()
                .map(e -> TagSimpleListRespDTO.builder()
                        .code(e.getCode())
                        .name(e.getName())
                        .classCode(e.getClassCode().getAlias())
                        .type(e.getType())
                        .attr(e.getAttr().name())
                        .build())
                .collect(Collectors.toList()));

        return result;
    }
    @Override
    public List<TagLibDO> getBaseArchiveTag(){
        // Every tag flagged as base archive, oldest first, with no status or hospital filter.
        return this.list(new QueryWrapper<TagLibDO>().lambda().eq(TagLibDO::getIsBaseArchive,"1").orderByAsc(TagLibDO::getCreateTime));
    }

    @Override
    public PageResult<TagListRespDTO> getTagContentPageList(TagListReqDTO listReqDTO) {
        // Unlike getTagContentList, QFZBQ tags are not excluded and option types are not limited.
        LambdaQueryWrapper<TagLibDO> query = new QueryWrapper<TagLibDO>().lambda()
                .eq(StrUtil.isNotEmpty(listReqDTO.getHospId()), TagLibDO::getHospId, listReqDTO.getHospId())
                .orderByDesc(TagLibDO::getCreateTime);
        if (!StrUtils.isEmpty(listReqDTO.getClassCode())) {
            query.in(TagLibDO::getClassCode, StrUtil.split(listReqDTO.getClassCode(),","));
        }

        if (!CollUtil.isEmpty(listReqDTO.getCodes())) {
            query.in(TagLibDO::getCode, listReqDTO.getCodes());
        }
        List<TagLibDO> tagLibDOList = list(query);
        List<String> codeList = new ArrayList<>();
        List<String> userIdList = new ArrayList<>();
        tagLibDOList.stream().forEach(item -> {
            if (item.getCode() != null && !item.getCode().isEmpty()){
                codeList.add(item.getCode());
            }
            if (item.getCreator() != null && !item.getCreator().isEmpty()){
                userIdList.add(item.getCreator());
            }
        });
        // The database pages the option records of the matched tags, filtered by value, status and
        // the valueNoRepeat flag.
        Page<TagLibRecordDO> tlPage = tagLibRecordMapper.selectPageByParam(TagRecordParamVO.builder()
                .parentCodes(codeList)
                .value(listReqDTO.getSearch())
                .status(listReqDTO.getStatus())
                .valueNoRepeat(listReqDTO.getValueNoRepeat())
                .pageSize(listReqDTO.getPageSize())
                .pageNo(listReqDTO.getPageNo()).build());
        // No options on this page returns an empty result, even when tags matched.
        if (tlPage == null || tlPage.getRecords() == null || tlPage.getRecords().size() == 0) {
            return PageResult.empty();
        }
        List<String> idList = new ArrayList<>();
        Map<String,List<TagLibRecordDO>> tagRecordMap = new HashMap<>();
        // Groups the page's options by parent code, collects option ids for the counts and adds
        // option creators to the user lookup.
        tlPage.getRecords().stream().forEach(item -> {
            if (item.getId() != null && !item.getId().isEmpty()){
                idList.add(item.getId());
            }
            if (item.getCreator() != null && !item.getCreator().isEmpty()){
                userIdList.add(item.getCreator());
            }
            if (!tagRecordMap.containsKey(item.getParentCode())) {
                tagRecordMap.put(item.getParentCode(), new ArrayList<>());
            }
            tagRecordMap.get(item.getParentCode()).add(item);
        });
        Map<String, HospitalUserDO> userDOMap = userService.mapInIDsAndHospId(userIdList.stream().distinct().toList(), listReqDTO.getHospId());
        Map<String, Integer> tagPersonCountMap = tagOperateStatsRecordService.countTagPatientsMap(TagOperateStatsRecordReqDTO.builder().tagLibRecordIdList(idList.stream().distinct().toList()).patientIdNotNull(true).status(1).build());
        // Every matched tag is returned, including tags with no option on this page, whose
        // tagContent stays unset.
        List<TagListRespDTO> respDTOList = tagLibDOList.stream().map(item -> {
            TagListRespDTO respDTO = BeanUtil.copyProperties(item, TagListRespDTO.class);
            if (tagRecordMap.containsKey(item.getCode())) {
                respDTO.setTagContent(tagRecordMap.get(item.getCode()).stream().map(e -> {
                    TagListRespDTO.TagContentRespDTO tagContentRespDTO = new TagListRespDTO.TagContentRespDTO();
                    tagContentRespDTO.setValue(e.getValue());
                    tagContentRespDTO.setType(e.getType());
                    tagContentRespDTO.setParentCode(e.getParentCode());
                    tagContentRespDTO.setId(e.getId());
                    tagContentRespDTO.setCreateTime(e.getCreateTime());
                    tagContentRespDTO.setStatus(StatusEnum.getMessage(e.getStatus()));
                    if (tagPersonCountMap.containsKey(e.getId())){
                        tagContentRespDTO.setPersonNum(tagPersonCountMap.get(e.getId()));
                    }
                    if(userDOMap.containsKey(e.getCreator()))
                    {tagContentRespDTO.setCreator(userDOMap.get(e.getCreator()).getName());}
                    else {tagContentRespDTO.setCreator(e.getCreator());}
                    return tagContentRespDTO;
                }).collect(Collectors.toList()));
            }
            return respDTO;
        }).collect(Collectors.toList());

        // The total counts option records, not tags.
        return new PageResult<>(respDTOList, tlPage.getTotal());

    }
    @Override
    public TagListRespDTO getTagDetailByCode(String code) {
        // Returns null for an empty code and for a code with no tag.
        if (StringUtils.isEmpty(code)) {
            return null;
        }

        TagLibDO tagLibDO = getOne(new QueryWrapper<TagLibDO>().lambda().eq(TagLibDO::getCode, code));
        if (tagLibDO == null) {
            return null;
        }
        TagListRespDTO respDTO = BeanUtil.copyProperties(tagLibDO, TagListRespDTO.class);
        respDTO.setAttr(TagAttrEnum.getAliasByType(tagLibDO.getAttr()));
        respDTO.setStatus(StatusEnum.getMessage(tagLibDO.getStatus()));
        // Options of any status are included. Unlike the list methods, no creator name or patient
        // count is filled in.
        List<TagLibRecordDO> tagLibRecordList = tagLibRecordService.list(new LambdaQueryWrapper<TagLibRecordDO>().eq(TagLibRecordDO::getParentCode,code));
        if (tagLibRecordList == null || tagLibRecordList.isEmpty()) {
            return respDTO;
        }
        List<TagListRespDTO.TagContentRespDTO> tagLibRecordDTOList = tagLibRecordList.stream().map(e -> {
            TagListRespDTO.TagContentRespDTO tagContentRespDTO = new TagListRespDTO.TagContentRespDTO();
            tagContentRespDTO.setValue(e.getValue());
            tagContentRespDTO.setType(e.getType());
            tagContentRespDTO.setParentCode(e.getParentCode());
            tagContentRespDTO.setId(e.getId());
            tagContentRespDTO.setCreateTime(e.getCreateTime());
            tagContentRespDTO.setStatus(StatusEnum.getMessage(e.getStatus()));
            return tagContentRespDTO;
        }).toList();
        respDTO.setTagContent(tagLibRecordDTOList);
        return respDTO;
    }

    @FunctionalInterface
    interface CreateTagOperateStatsRecord {
        TagOperateStatsRecordDO run();
    }

}
