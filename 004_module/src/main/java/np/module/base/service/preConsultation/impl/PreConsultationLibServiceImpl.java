/*
 * Manages pre-consultation library entries: a paged admin listing enriched with team names,
 * creator names and reclaim counts, status changes, option lists, material pickers,
 * create-or-update with tag codes, and lookup of one entry with its tag codes. Team visibility is
 * narrowed from the login: callers whose role is not sys_admin are limited to their own team ids,
 * and the material queries add teamId "-1" to every team filter they build. Tag codes are written
 * and read through PreConsultationLibRefTagService, where module type 1 holds the base list and 2
 * the past-illness list; reclaim counts come from PreConsultationResultInfoService.
 */
package np.module.base.service.preConsultation.impl;

import cn.hutool.core.util.IdUtil;

import com.alibaba.cloud.commons.lang.StringUtils;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.Collections;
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
import np.framework.common.util.object.BeanUtils;
import np.framework.common.util.string.StrUtils;
import np.module.base.api.hospital.dto.resp.HospitalEnumRespDTO;
import np.module.base.api.hospital.dto.resp.UserLoginInfoRespDTO;
import np.module.base.api.material.dto.req.MaterialsSimpleReqDTO;
import np.module.base.api.material.dto.resp.MaterialsSimpleRespDTO;
import np.module.base.api.preConsultation.dto.req.PreConsultationListReqDTO;
import np.module.base.api.preConsultation.dto.resp.PreConsultationListRespDTO;
import np.module.base.dal.dataobject.hospital.HospitalOrgDO;
import np.module.base.dal.dataobject.hospital.HospitalUserDO;
import np.module.base.dal.dataobject.preConsultation.PreConsultationLibDO;
import np.module.base.dal.dataobject.preConsultation.PreConsultationLibRefTagDO;
import np.module.base.dal.dataobject.team.TeamDO;
import np.module.base.dal.mysql.preConsultation.PreConsultationLibMapper;
import np.module.base.enums.hospital.StatusEnum;
import np.module.base.enums.role.RoleTypeEnum;
import np.module.base.service.hospital.HospitalOrgService;
import np.module.base.service.hospital.HospitalUserService;
import np.module.base.service.preConsultation.PreConsultationLibRefTagService;
import np.module.base.service.preConsultation.PreConsultationLibService;
import np.module.base.service.preConsultation.PreConsultationResultInfoService;
import np.module.base.service.team.TeamService;
import np.module.system.api.preConsultation.dto.RefTagDTO;
import np.module.system.controller.admin.preConsultation.vo.PreConsultationParamVO;
import np.module.system.controller.admin.preConsultation.vo.req.PreConsultationReqVO;
import np.module.system.controller.admin.preConsultation.vo.resp.PreConsultationRespVO;
import np.module.system.enums.ErrorCodeConstants;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;

@Service
public class PreConsultationLibServiceImpl extends ServiceImpl<PreConsultationLibMapper, PreConsultationLibDO> implements PreConsultationLibService {
    @Resource
    private PreConsultationLibMapper consultationLibMapper;
    @Resource
    private PreConsultationLibRefTagService consultationLibRefTagService;
    @Resource
    private HospitalUserService userService;
    @Resource
    private TeamService teamService;
    @Resource
    private HospitalOrgService orgService;
    @Resource
    private PreConsultationResultInfoService consultationResultInfoService;

    @Override
    public PageResult<PreConsultationListRespDTO> pageConsultationList(PreConsultationListReqDTO reqDTO) {
        // The request is copied into the mapper's parameter object so the same paged query serves
        // this listing and the material page.
        PreConsultationParamVO paramVO =  BeanUtils.toBean(reqDTO,PreConsultationParamVO.class);
        UserLoginInfoRespDTO userLoginInfoDTO =  this.userService.getLoginUserAuth();
        // Only non-admins get a team restriction here; for sys_admin the team list is left as the
        // bean copy set it.
        if(!RoleTypeEnum.sys_admin.name().equals(userLoginInfoDTO.getRole())){
            paramVO.setTeamIdList(userLoginInfoDTO.getTeamIds());
        }
        Page<PreConsultationLibDO> iPage = this.consultationLibMapper.getPageByParam(paramVO);
        // An empty page returns before the three lookups below, so they never run with empty id
        // sets.
        if(CollectionUtils.isEmpty(iPage.getRecords())){
            return PageResult.empty();
        }
        // Sets hold each team, creator and entry id once per page, so the batch lookups below get
        // no duplicates.
        Set<String> teamIds = new HashSet<>();
        Set<String> creators = new HashSet<>();
        Set<String> ids = new HashSet<>();
        iPage.getRecords().stream().forEach(preConsultationLibDO -> {
            if(StringUtils.isNotEmpty(preConsultationLibDO.getId())){
                ids.add(preConsultationLibDO.getId());
            }
            // Team "-1" is skipped because it has no team record; such rows get no team name.
            if(StringUtils.isNotEmpty(preConsultationLibDO.getTeamId())&&!"-1".equals(preConsultationLibDO.getTeamId())){
                teamIds.add(preConsultationLibDO.getTeamId());
            }
            if(StringUtils.isNotEmpty(preConsultationLibDO.getCreator())){
                creators.add(preConsultationLibDO.getCreator());
            }
        });
        Map<String, TeamDO> teamDOMap = this.teamService.getMapInTeamIds(teamIds.stream().toList());
        // Creators are resolved only within the requested hospital; a creator not found there
        // keeps whatever the bean copy placed in the creator field instead of a name.
        Map<String,HospitalUserDO> userDOMap = this.userService.mapInIDsAndHospId(creators.stream().toList(),reqDTO.getHospId());
        Map<String,Integer> reclaimNumMap =  this.consultationResultInfoService.getReclaimNumByPreIds(ids);
        return new PageResult<>(iPage.getRecords().stream().map(preConsultation->{
            PreConsultationListRespDTO preConsultationListRespDTO = BeanUtils.toBean(preConsultation,PreConsultationListRespDTO.class
            );
            // Each enrichment is optional: a missing map entry leaves that field as copied from
            // the entity.
            if(teamDOMap.containsKey(preConsultation.getTeamId())){
                preConsultationListRespDTO.setTeamName(teamDOMap.get(preConsultation.getTeamId()).getName());
            }
            if(userDOMap.containsKey(preConsultation.getCreator())){
                preConsultationListRespDTO.setCreator(userDOMap.get(preConsultation.getCreator()).getName());
            }
            if(reclaimNumMap.containsKey(preConsultation.getId())){
                preConsultationListRespDTO.setReclaimNum(reclaimNumMap.get(preConsultation.getId()));
            }
            return preConsultationListRespDTO;
        }).toList(),iPage.getTotal());
    }

    @Override
    public void changeStatus(String id, String status) {
        // An id with no entity is ignored without error; otherwise the loaded entity is written
        // back with only its status changed.
        PreConsultationLibDO original = this.getById(id);
        if(!ObjectUtils.isEmpty(original)){
            original.setStatus(status);
            this.updateById(original);
        }
    }

    @Override
    public List<HospitalEnumRespDTO> getSimpleList(String hospId,String teamId) {
        // A given teamId restricts the list to that team alone and skips the login check; without
        // one, the login decides the team filter.
        List<String> teamIdList = new ArrayList<>();
        if(StringUtils.isEmpty(teamId)){
            UserLoginInfoRespDTO userDO =  this.userService.getLoginUserAuth();
            if(ObjectUtils.isEmpty(userDO)||StringUtils.isEmpty(userDO.getId())){
                throw ServiceExceptionUtil.exception(ErrorCodeConstants.AUTH_NOT_LOGIN);
            }
            // sys_admin adds nothing, so the team list passed to the mapper stays empty.
            if(!RoleTypeEnum.sys_admin.name().equals(userDO.getRole())){
                teamIdList.addAll(userDO.getTeamIds());
            }
        }else{
            teamIdList.add(teamId);
        }
        List<PreConsultationLibDO> byParam = this.consultationLibMapper.listByParam(PreConsultationParamVO.builder().hospId(hospId).teamIdList(teamIdList).build());
        // Each entry becomes an option with its id as value and its name as label.
        return byParam.stream().map(item->{
            HospitalEnumRespDTO hospitalEnumRespDTO = new HospitalEnumRespDTO();
            hospitalEnumRespDTO.setValue(item.getId());
            hospitalEnumRespDTO.setLabel(item.getName());
            return hospitalEnumRespDTO;
        }).toList();
    }

    @Override
    public List<MaterialsSimpleRespDTO> getMaterialPreConsultation(MaterialsSimpleReqDTO reqDTO) {

        // Lists enabled entries newest first, filtered by hospital and by a name keyword only when
        // those are given.
        List<PreConsultationLibDO> preConsultations = this.list(
                new QueryWrapper<PreConsultationLibDO>()
                        .lambda()
                        .eq(PreConsultationLibDO::getStatus, StatusEnum.ENABLE.getStatus())
                        .eq(!ObjectUtils.isEmpty(reqDTO.getHospId()),PreConsultationLibDO::getHospId
                                ,reqDTO.getHospId())
                        .and(wrapper->wrapper
                                .eq(!ObjectUtils.isEmpty(reqDTO.getTeamId()), PreConsultationLibDO::getTeamId,reqDTO.getTeamId()).or().eq(PreConsultationLibDO::getTeamId, "-1")
                        )
                        .like(!ObjectUtils.isEmpty(reqDTO.getKeyword()),PreConsultationLibDO::getName, reqDTO.getKeyword())
                        .orderByDesc(PreConsultationLibDO::getCreateTime)
        );
        // The entry id fills both id and materialId, and the fixed type PRE_CONSULTATION tells
        // callers which kind of material this is.
        return preConsultations.stream().map(item->{
            MaterialsSimpleRespDTO dto = new MaterialsSimpleRespDTO();
            dto.setId(item.getId());
            dto.setMaterialId(item.getId());
            dto.setTitle(item.getName());
            dto.setCoverUrl(item.getCoverUrl());
            dto.setMaterialType("PRE_CONSULTATION");
            return dto;
        }).toList();
    }

    @Override
    public PageResult<MaterialsSimpleRespDTO> getMaterialPreConsultationPage(MaterialsSimpleReqDTO reqDTO) {

        // An explicit userId loads that user's login info; otherwise the current login is used,
        // and neither found means AUTH_NOT_LOGIN even when a teamId is supplied.
        UserLoginInfoRespDTO userLoginInfoDTO = null;

        if (StringUtils.isNotEmpty(reqDTO.getUserId())) {
            userLoginInfoDTO = userService.getLoginInfoById(reqDTO.getUserId());
        } else {
            userLoginInfoDTO = userService.getLoginUserInfo();
        }
        if (Objects.isNull(userLoginInfoDTO) || StringUtil.isEmpty(userLoginInfoDTO.getId())) {
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.AUTH_NOT_LOGIN);
        }


        // Only enabled entries of the requested hospital and keyword are paged, with page number
        // and size taken from the request.
        PreConsultationParamVO preConsultationParamVO = PreConsultationParamVO.builder()
                .status(StatusEnum.ENABLE.getStatus())
                .hospId(reqDTO.getHospId())
                .keyword(reqDTO.getKeyword())
                .build();
        preConsultationParamVO.setPageNo(reqDTO.getPageNo());
        preConsultationParamVO.setPageSize(reqDTO.getPageSize());


        // With the exclude flag the team ids become a not-in list, so the picker shows entries
        // outside those teams and outside "-1".
        if (reqDTO.getExcludeTeamFlag() != null && reqDTO.getExcludeTeamFlag()) {
            if (StringUtil.isNotEmpty(reqDTO.getTeamId())) {
                preConsultationParamVO.setNeTeamIdList(List.of(reqDTO.getTeamId(), "-1"));
            } else {

                // Excluding with no teams known for the user returns an empty page without
                // querying.
                if (Objects.isNull(userLoginInfoDTO.getTeamIds()) || userLoginInfoDTO.getTeamIds().size() <= 0) {
                    return PageResult.empty();
                } else {
                    // A mutable list is needed because "-1" is appended after the user's teams:
                    // teams [a, b] give [a, b, "-1"].
                    preConsultationParamVO.setNeTeamIdList(new ArrayList<>());
                    preConsultationParamVO.getNeTeamIdList().addAll(userLoginInfoDTO.getTeamIds());
                    preConsultationParamVO.getNeTeamIdList().add("-1");
                }
            }
        } else {

            // Without the exclude flag the same lists become an inclusion filter: the given team
            // or the user's teams, each with "-1".
            if (StringUtils.isNotEmpty(reqDTO.getTeamId())) {
                preConsultationParamVO.setTeamIdList(List.of(reqDTO.getTeamId(), "-1"));
            } else {
                // A user with no teams gets no team list at all, so only status, hospital and
                // keyword narrow the page.
                if (!(Objects.isNull(userLoginInfoDTO.getTeamIds()) || userLoginInfoDTO.getTeamIds().size() <= 0)) {
                    preConsultationParamVO.setTeamIdList(new ArrayList<>());
                    preConsultationParamVO.getTeamIdList().addAll(userLoginInfoDTO.getTeamIds());
                    preConsultationParamVO.getTeamIdList().add("-1");
                }
            }
        }

        Page<PreConsultationLibDO> iPage = this.consultationLibMapper.getPageByParam(preConsultationParamVO);
        return new PageResult<>(iPage.getRecords().stream().map(item->{
            MaterialsSimpleRespDTO dto = new MaterialsSimpleRespDTO();
            dto.setId(item.getId());
            dto.setMaterialId(item.getId());
            dto.setTitle(item.getName());
            dto.setCoverUrl(item.getCoverUrl());
            dto.setMaterialType("PRE_CONSULTATION");
            return dto;
        }).toList(),iPage.getTotal());
    }

    @Override
    public Map<String, PreConsultationLibDO> getMapByParam(PreConsultationParamVO paramVO) {
        // Collectors.toMap throws IllegalStateException if two entries share an id and
        // NullPointerException on a null id.
        List<PreConsultationLibDO> list = this.consultationLibMapper.listByParam(paramVO);
        return list.stream().collect(Collectors.toMap(PreConsultationLibDO::getId,preConsultationLibDO -> preConsultationLibDO));
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean saveOrUpdatePreConsultation(PreConsultationReqVO preConsultationLibReqDTO) {
        PreConsultationLibDO preConsultationLibDO = BeanUtils.toBean(preConsultationLibReqDTO, PreConsultationLibDO.class);
        // The id is assigned before saving so the tag rows below can reference a new entry.
        if(StrUtils.isEmpty(preConsultationLibDO.getId())){
            preConsultationLibDO.setId(IdUtil.fastSimpleUUID());
        }
        this.consultationLibMapper.saveOrUpdatePreConsultationInfo(preConsultationLibDO);
        // The keys "base" and "pastIllness" must match those the tag service maps to module types
        // 1 and 2.
        Map<String,List<String>> codeAndModuleTypeList = new HashMap<>();
        codeAndModuleTypeList.put("base",preConsultationLibReqDTO.getBase());
        codeAndModuleTypeList.put("pastIllness",preConsultationLibReqDTO.getPastIllness());
        this.consultationLibRefTagService.saveOrUpdateByModuleType(codeAndModuleTypeList,preConsultationLibDO.getId());
        // Returns true whenever no exception is thrown; failures surface as exceptions.
        return true;
    }

    @Override
    public List<PreConsultationLibDO> listByParam(PreConsultationParamVO paramVO) {
        return this.consultationLibMapper.listByParam(paramVO);
    }

    @Override
    public List<MaterialsSimpleRespDTO> getSimpleMaterialByParam(PreConsultationParamVO paramVO) {
        // A null or empty id list returns an empty list without querying or loading the hospital
        // org.
        if(paramVO.getIdList()==null||paramVO.getIdList().size()==0){
            return List.of();
        }
        // The org is loaded once for all items, since every item's link uses the same domain.
        HospitalOrgDO hospitalOrgDO = this.orgService.getHospitalOrg(paramVO.getHospId());
        return this.consultationLibMapper.listByParam(paramVO).stream().map(item->{
            MaterialsSimpleRespDTO dto = new MaterialsSimpleRespDTO();
            dto.setId(item.getId());
            dto.setMaterialId(item.getId());
            dto.setTitle(item.getName());
            dto.setCoverUrl(item.getCoverUrl());
            dto.setMaterialType("PRE_CONSULTATION");
            // A detail link is built only when the org exists and has a domain: it points to the
            // pre-consultation detail page on that domain with the entry id as the id parameter.
            if(hospitalOrgDO!=null&& StringUtils.isNotEmpty(hospitalOrgDO.getOrgDomain())){
                dto.setUrl("https://"+hospitalOrgDO.getOrgDomain()+"/pages/material/PreConsultationDetail?id="+item.getId());
            }
            return dto;
        }).toList() ;
    }

    @Override
    public PreConsultationRespVO queryPreConsultationById(String id) {
        // A blank id or an id with no entity yields null rather than an exception.
        if(StringUtils.isEmpty(id)){
            return null;
        }
        LambdaQueryWrapper<PreConsultationLibDO> queryWrapper = new QueryWrapper<PreConsultationLibDO>().lambda()
                .eq(PreConsultationLibDO::getId, id);
        PreConsultationLibDO preConsultationLibDO = this.consultationLibMapper.selectOne(queryWrapper);
        if(ObjectUtils.isEmpty(preConsultationLibDO)){
            return null;
        }
        PreConsultationRespVO preConsultationRespVO = BeanUtils.toBean(preConsultationLibDO, PreConsultationRespVO.class);
        // grouped by module type: 1 = base, 2 = past illness; a module without tags has no entry
        Map<Integer, List<PreConsultationLibRefTagDO>> codeList = this.consultationLibRefTagService.getCodeListById(id);
        // Codes keep the sort stored with each row; the list order is whatever the tag query
        // returned, not re-sorted here.
        preConsultationRespVO.setBase(codeList.getOrDefault(1, Collections.emptyList()).stream().map(preConsultationLibRefTagDO -> {
            RefTagDTO refTagDTO = new RefTagDTO();
            refTagDTO.setCode(preConsultationLibRefTagDO.getCode());
            refTagDTO.setSort(preConsultationLibRefTagDO.getSort());
            return refTagDTO;
        }).collect(Collectors.toList()));
        // Past-illness codes are read from module type 2 the same way; a missing group gives an
        // empty list, not null.
        preConsultationRespVO.setPastIllness(codeList.getOrDefault(2, Collections.emptyList()).stream().map(preConsultationLibRefTagDO -> {
            RefTagDTO refTagDTO = new RefTagDTO();
            refTagDTO.setCode(preConsultationLibRefTagDO.getCode());
            refTagDTO.setSort(preConsultationLibRefTagDO.getSort());
            return refTagDTO;
        }).collect(Collectors.toList()));
        return preConsultationRespVO;
    }

}
