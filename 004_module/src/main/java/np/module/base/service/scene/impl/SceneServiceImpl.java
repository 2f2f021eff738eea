/*
 * Manages scene records: listing them with member names, switching status, soft deletion, building
 * a detail view, and saving a scene together with its tag links and its WeChat contact-way
 * registration. Each scene stores its member user ids, welcome material ids and archive fields as
 * strings on the row, as comma-joined ids or a JSON array. These are turned back into objects
 * through hospitalUserService, materialService and getSceneFieldList. saveOrUpdateScene writes the
 * row first and then calls WxCustomerApi, whose returned config id and QR code are written back
 * onto the same row. getSimpleList reuses getSceneList, and getArchiveTagList reuses
 * getSceneFieldList.
 */
package np.module.base.service.scene.impl;

import cn.hutool.core.util.IdUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import jodd.util.StringUtil;

import np.framework.common.pojo.CommonResult;
import np.framework.common.util.json.JsonUtils;
import np.framework.common.util.object.BeanUtils;
import np.framework.mybatis.core.dataobject.BaseDO;
import np.module.base.api.hospital.dto.resp.HospitalEnumRespDTO;
import np.module.base.api.scene.dto.req.SceneListReqDTO;
import np.module.base.api.scene.dto.resp.SceneDetailRespDTO;
import np.module.base.api.scene.dto.resp.SceneListRespDTO;
import np.module.base.api.tag.dto.TagDTO;
import np.module.base.api.tag.dto.TagLibDTO;
import np.module.base.api.tag.dto.TagLibRecordDTO;
import np.module.base.api.tag.dto.req.TagOperateStatsRecordReqDTO;
import np.module.base.dal.dataobject.hospital.HospitalUserDO;
import np.wx.dal.dataobject.scene.SceneDO;
import np.module.base.dal.dataobject.tag.TagLibDO;
import np.edc.receive.common.dal.dataobject.tag.TagLibRecordDO;
import np.module.base.dal.dataobject.tag.TagOperateStatsRecordDO;
import np.module.base.dal.mysql.scene.SceneMapper;
import np.module.base.dal.mysql.tag.TagLibRecordMapper;
import np.module.base.enums.hospital.StatusEnum;
import np.module.base.service.hospital.HospitalUserService;
import np.module.base.service.material.MaterialService;
import np.module.base.service.scene.SceneService;
import np.module.base.service.tag.TagLibRecordService;
import np.module.base.service.tag.TagLibService;
import np.module.base.service.tag.TagOperateStatsRecordService;
import np.module.system.api.wx.WxCustomerApi;
import np.module.system.enums.patient.TagSourceTypeEnum;
import np.module.system.service.systemResource.SystemResourceService;
import np.module.system.util.UniqueIdGenerator;
import np.wx.api.dto.WeAddWayDTO;
import np.wx.api.dto.req.WeAddWayReqDTO;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Extends MyBatis-Plus ServiceImpl, so getById, listByIds and similar calls come from the base
 * class, while the injected sceneMapper is used for the custom queries and the explicit updates.
 */
@Service
public class SceneServiceImpl extends ServiceImpl<SceneMapper, SceneDO> implements SceneService {

    @Resource
    private SceneMapper sceneMapper;

    @Resource
    private TagLibService tagLibService;

    @Resource
    private TagLibRecordMapper tagLibRecordMapper;

    @Resource
    private HospitalUserService hospitalUserService;

    @Resource
    private MaterialService materialService;

    @Resource
    private SystemResourceService resourceService;

    @Resource
    private TagLibRecordService tagLibRecordService;

    @Resource
    private TagOperateStatsRecordService tagOperateStatsService;

    @Autowired
    private WxCustomerApi wxCustomerApi;



    @Override
    public List<SceneListRespDTO> getSceneList(SceneListReqDTO sceneListReqDTO) {
        // Query filtered by hospital, keyword and team; each returned row carries its member user
        // ids as one comma-joined string.
        List<SceneListRespDTO> sceneList = sceneMapper.getListByHospId(sceneListReqDTO.getHospId(), sceneListReqDTO.getKeyword(),
                sceneListReqDTO.getTeamId());
        List<SceneListRespDTO> result = new ArrayList<>();
        for (SceneListRespDTO scene : sceneList) {
            // Splits the stored ids, for example "u1,u2" becomes [u1, u2].
            List<String> userIdList = Arrays.stream(scene.getUserIds().split(",")).toList();

            // Keeps the scene when no userId filter is given (null or empty) or when that user is
            // one of the scene's members; for example, filter "u3" against "u1,u2" drops the
            // scene.
            if (!StringUtil.isNotEmpty(sceneListReqDTO.getUserId()) || userIdList.contains(sceneListReqDTO.getUserId())) {
                // Replaces the member ids with display names, using one lookup per kept scene
                // limited to the request's hospital.
                scene.setUserList(hospitalUserService.getUserInIDsAndHospId(userIdList, sceneListReqDTO.getHospId()).stream().map(
                        HospitalUserDO::getName).collect(Collectors.toList()));
                result.add(scene);
            }

        }
        return result;
    }


    @Override
    public void changeStatus(String sceneId, String status) {

        // A null entity with a lambda wrapper makes MyBatis-Plus update only the set column, here
        // status, for the one matching id.
        LambdaUpdateWrapper<SceneDO> updateWrapper = new UpdateWrapper<SceneDO>().lambda()
                .eq(SceneDO::getId, sceneId).set(SceneDO::getStatus, status);

        sceneMapper.update(null, updateWrapper);
    }

    @Override
    public void deleteScene(String id) {
        // Soft delete: the row stays and only validFlag is set to 0.
        LambdaUpdateWrapper<SceneDO> updateWrapper = new UpdateWrapper<SceneDO>().lambda()
                .eq(SceneDO::getId, id).set(BaseDO::getValidFlag, 0);

        sceneMapper.update(null, updateWrapper);
    }

    @Override
    public SceneDetailRespDTO getSceneDetail(String id) {
        SceneDO sceneDO = super.getById(id);
        SceneDetailRespDTO sceneDetailRespDTO = BeanUtils.toBean(sceneDO, SceneDetailRespDTO.class);
        // The derived lists below are filled only when the row exists.
        if (sceneDO != null) {

            // welResources holds comma-joined material ids; materials are looked up only when the
            // string is non-empty, otherwise both lists are left unset.
            if (sceneDO.getWelResources() != null && !"".equals(sceneDO.getWelResources())) {
                sceneDetailRespDTO.setWelResourcesList(Arrays.stream(sceneDO.getWelResources().split(",")).toList());
                sceneDetailRespDTO.setMaterials(materialService.getMaterialsInIdsAndHospId(sceneDetailRespDTO.getWelResourcesList(), sceneDO.getHospitalId()));

            }

            List<String> userIds = Arrays.stream(sceneDO.getUserIds().split(",")).toList();
            // Members are looked up in the scene's own hospital and exposed as id/name pairs.
            sceneDetailRespDTO.setUserList(hospitalUserService.getUserInIDsAndHospId(userIds, sceneDetailRespDTO.getHospitalId()).stream()
                    .map(hudo -> {
                        SceneDetailRespDTO.SceneUserDTO sceneUserDTO = new SceneDetailRespDTO.SceneUserDTO();
                        sceneUserDTO.setId(hudo.getId());
                        sceneUserDTO.setUserName(hudo.getName());
                        return sceneUserDTO;
                    })
                    .collect(Collectors.toList()));
            // The fileField JSON is parsed and reduced to enabled tag library entries by
            // getSceneFieldList, then copied into SceneFileField objects.
            sceneDetailRespDTO.setFileFieldList(getSceneFieldList(sceneDO.getFileField()).stream().map(
                    dto ->
                            BeanUtils.toBean(dto, SceneDetailRespDTO.SceneFileField.class)
            ).toList());


            // Loads the scene's tag records with status 1; each one adds its record id to tagIds
            // and an entry (type, label value, id) to tagList, and both lists stay unset when
            // there are none.
            List<TagOperateStatsRecordDO> tagList = tagOperateStatsService.getTagOperateStatsRecordList(
                    TagOperateStatsRecordReqDTO.builder().status(1).sceneId(sceneDO.getId()).isCloseTeamSelected(true).build()
            );
            if (tagList != null && tagList.size() > 0) {
                sceneDetailRespDTO.setTagList(new ArrayList<>());
                sceneDetailRespDTO.setTagIds(new ArrayList<>());
                tagList.forEach(
                        tosrdo -> {
                            sceneDetailRespDTO.getTagIds().add(tosrdo.getTagLibRecordId());
                            HospitalEnumRespDTO respDTO = new HospitalEnumRespDTO();
                            respDTO.setType(tosrdo.getTagLibType());
                            respDTO.setLabel(tosrdo.getTagLibRecordValue());
                            respDTO.setValue(tosrdo.getTagLibRecordId());
                            sceneDetailRespDTO.getTagList().add(respDTO);
                        }
                );

            }


        }
        return sceneDetailRespDTO;
    }


    @Override
    @Transactional(rollbackFor = Exception.class)
    public void saveOrUpdateScene(SceneDetailRespDTO sceneDetailRespDTO) {
        // The request is copied to the entity; the stored row, if any, supplies values the request
        // must not override.
        SceneDO sceneDO = BeanUtils.toBean(sceneDetailRespDTO, SceneDO.class);
        SceneDO oldScene = super.getById(sceneDetailRespDTO.getId());
        String oldUserIdsString = "";
        if (oldScene != null) {
            oldUserIdsString = oldScene.getUserIds();
        }
        // sceneState and mpQrCode always come from the stored row. sceneState is sent as the
        // contact-way callback state, and a non-empty mpQrCode later selects the update call
        // instead of the add call.
        if (oldScene != null) {
            sceneDO.setSceneState(oldScene.getSceneState());
            sceneDO.setMpQrCode(oldScene.getMpQrCode());
        }
        List<SceneDetailRespDTO.SceneUserDTO> userList = sceneDetailRespDTO.getUserList();
        // Stored only when supplied, as a JSON array of the field objects, the same format
        // getSceneFieldList parses back.
        if (sceneDetailRespDTO.getFileFieldList() != null) {
            sceneDO.setFileField(JsonUtils.toJsonString(sceneDetailRespDTO.getFileFieldList()));
        }

        if (userList != null) {
            // Member ids are joined in list order, for example [u1, u2] becomes "u1,u2".
            sceneDO.setUserIds(userList.stream().map(dto -> dto.getId()).collect(Collectors.joining(",")));
        }

        Map<HospitalEnumRespDTO, List<HospitalEnumRespDTO>> resourcesMap = new HashMap<>();
        if (sceneDetailRespDTO.getWelResourcesList() != null) {
            sceneDO.setWelResources(String.join(",", sceneDetailRespDTO.getWelResourcesList()));
        }

        // 如果uuid 为空则新增
        if (sceneDO.getSceneState() == null || "".equals(sceneDO.getSceneState())) {
            // A fresh 16-character state is generated only when the stored row had none, so an
            // existing scene keeps its callback state across edits.
            sceneDO.setSceneState(UniqueIdGenerator.generate16CharId());
        }

        // Whether this is an insert depends on the request id; the UUID assigned here is already
        // used as the sceneId for the tag save below, before the row is inserted.
        boolean isNew = sceneDO.getId() == null || "".equals(sceneDO.getId());
        if (isNew) {
            sceneDO.setId(IdUtil.simpleUUID());
        }

        // Groups the chosen tag records by their parent library code. It builds one TagLibDTO per
        // library that carries its enabled records, and hands the whole set to the tag module with
        // SCENE as the source.
        if (sceneDetailRespDTO.getTagIds() != null && sceneDetailRespDTO.getTagIds().size() > 0) {
            // 设置为空 在标签模块中关联
            sceneDO.setTagIds(null);
            Map<String, List<TagLibRecordDO>> tagMap = tagLibRecordService.mapParentInIdsAndStatus(sceneDetailRespDTO.getTagIds(), StatusEnum.ENABLE.getStatus());
            List<TagLibDO> tagLibDOList = tagLibService.listByIds(tagMap.keySet());
            TagDTO tagLibDTO = TagDTO.builder().sceneId(sceneDO.getId()).tagLibDTOList(new ArrayList<>()).build();
            for (TagLibDO tldo : tagLibDOList) {
                TagLibDTO tlrdto = new TagLibDTO();
                tlrdto.setId(tldo.getCode());
                tlrdto.setType(tldo.getType());
                tlrdto.setClassCode(tldo.getClassCode().name());
                tlrdto.setName(tldo.getName());
                tlrdto.setAttr(tldo.getAttr().name());
                if (tagMap.containsKey(tldo.getCode())) {
                    tlrdto.setTagLibRecordList(
                            tagMap.get(tldo.getCode()).stream().map(
                                            tlrdo -> BeanUtils.toBean(tlrdo, TagLibRecordDTO.class))
                                    .collect(Collectors.toList())
                    );
                }
                tagLibDTO.getTagLibDTOList().add(tlrdto);
            }
            tagLibService.saveOrUpdateTag(tagLibDTO, TagSourceTypeEnum.SCENE);
        } else {
            // Only an existing scene can have stored tag links to clear; a new one has none.
            if (!isNew) {
                //如果取消的了部分标签 就需要把这部分标签删除
                tagOperateStatsService.saveOrUpdateTagOperateStatsRecordList(
                        null, TagOperateStatsRecordReqDTO.builder().sceneId(sceneDO.getId()).build());
            }
        }
        if (!isNew) {
            sceneMapper.updateById(sceneDO);
        } else {
            // On insert the request's updater is recorded as the creator, and updater is left
            // empty.
            sceneDO.setCreator(sceneDetailRespDTO.getUpdater());
            sceneDO.setUpdater(null);
            sceneMapper.insert(sceneDO);
        }
        // Builds the contact-way request only after the row is written, because the add branch
        // below updates that row again by id.
        WeAddWayReqDTO addWayDTO = new WeAddWayReqDTO();
        // 设置方式类型（单人，多人）
        addWayDTO.setType(Integer.valueOf(sceneDO.getPublishType()) - 1);
        // 设置渠道类型
        addWayDTO.setScene(2);
        // 设置联系我方式类型
        addWayDTO.setStyle(1);
        // 设置回调备注
        addWayDTO.setRemark("场景码");
        // 设置回调值用来做回调
        addWayDTO.setState(sceneDO.getSceneState().toString());
        addWayDTO.setIs_exclusive(false);
        // 设置是否需要验证
        if (sceneDO.getConfirmFriends().equals("0")) {
            addWayDTO.setSkip_verify(true);
        } else {
            addWayDTO.setSkip_verify(false);
        }

        // 设置指定员工
        List<String> userIds = userList != null
                ? userList.stream().map(dto -> dto.getId()).collect(Collectors.toList())
                : (oldUserIdsString == null || oldUserIdsString.isBlank()
                        ? new ArrayList<>() : Arrays.asList(oldUserIdsString.split(",")));

        // Member ids are turned into WeChat ids through the hospital user records of the scene's
        // hospital.
        List<String> weIds = hospitalUserService.getUserInIDsAndHospId(userIds, sceneDetailRespDTO.getHospitalId()).stream()
                .map(hudo -> hudo.getWechatId()).toList();


        // 根据类型选择员工
        if (addWayDTO.getType() == 1) {
            // In single mode only the first WeChat id is sent, for example [w1, w2, w3] becomes
            // [w1]; with zero or one id the list is passed as is.
            if (weIds != null && weIds.size() > 1) {
                List<String> singleIds = weIds.subList(0, 1);
                addWayDTO.setUser(singleIds);
            } else {
                addWayDTO.setUser(weIds);
            }
        } else {
            //多人
            addWayDTO.setUser(weIds);
        }
        // 如果是更新则调用更新接口
        if (sceneDO.getMpQrCode() != null && !"".equals(sceneDO.getMpQrCode())) {
            // The config id is re-read from the database because the entity built from the request
            // may not carry it.
            SceneDO oldData = sceneMapper.selectById(sceneDetailRespDTO.getId());
            addWayDTO.setConfig_id(oldData.getMpConfigId());
            wxCustomerApi.updateContactWay(addWayDTO);
        } else {
            CommonResult<WeAddWayDTO> addWayDTOCommonResult = wxCustomerApi.addContactWay(addWayDTO);
            sceneDO.setMpConfigId(addWayDTOCommonResult.getData().getConfigId());
            sceneDO.setMpQrCode(addWayDTOCommonResult.getData().getQrCode());
            sceneMapper.updateById(sceneDO);
        }

    }


    @Override
    public List<TagLibDTO> getArchiveTagList(String sceneId) {
        List<TagLibDTO> result = new ArrayList<>();
        // Fields come from the scene's fileField JSON and are enriched with their current type and
        // option records.
        SceneDO sceneDO = sceneMapper.selectById(sceneId);
        if (Objects.nonNull(sceneDO) && sceneDO.getFileField() != null) {
            List<TagLibDTO> fileFieldList = getSceneFieldList(sceneDO.getFileField());
            List<String> collectCode = fileFieldList.stream().map(TagLibDTO::getId).collect(Collectors.toList());
            Map<String, TagLibDO> fieldMap = tagLibService.mapInIds(collectCode);
            // Option records are fetched only for RADIO and CHECKBOX fields; other fields keep an
            // empty option list.
            List<String> singleChoice = fieldMap.values().stream().filter(
                    tag -> "RADIO".equals(tag.getType()) || "CHECKBOX".equals(tag.getType())
            ).map(TagLibDO::getCode).toList();
            // Records for those codes with flag "1", grouped by tag code.
            Map<String, List<TagLibRecordDO>> recordMap = tagLibRecordMapper.selectMapByCodes(singleChoice, "1");
            fileFieldList.forEach(
                    dto -> {
                        // The type from the tag library replaces the type stored in the JSON;
                        // options are attached only when records were found for that code.
                        if (fieldMap.containsKey(dto.getId())) {
                            dto.setType(fieldMap.get(dto.getId()).getType());
                        }
                        if (recordMap.containsKey(dto.getId())) {
                            dto.setTagLibRecordList(BeanUtils.toBean(recordMap.get(dto.getId()), TagLibRecordDTO.class));
                        }
                    }

            );
            result.addAll(fileFieldList);
        }
        return result;
    }

    @Override
    public List<HospitalEnumRespDTO> getSimpleList(String hospitalId, String teamId) {
        SceneListReqDTO sceneListReqDTO = new SceneListReqDTO();
        sceneListReqDTO.setHospId(hospitalId);
        sceneListReqDTO.setTeamId(teamId);
        List<SceneListRespDTO> list = getSceneList(sceneListReqDTO);
        // The request has no userId, so every scene of the hospital and team passes getSceneList;
        // only scenes with status "1" are kept, as value = id and label = name pairs.
        return list.stream().filter(ac -> ac.getStatus().equals("1"))
                .map(scene -> {
                    HospitalEnumRespDTO respDTO = new HospitalEnumRespDTO();
                    respDTO.setValue(scene.getId());
                    respDTO.setLabel(scene.getName());
                    return respDTO;
                })
                .toList();
    }

    @Override
    public List<SceneDO> listByParam(SceneListReqDTO sceneListReqDTO) {
        // Passes the filter straight to the mapper's listByParam query.
        return this.sceneMapper.listByParam(sceneListReqDTO);
    }

    private List<TagLibDTO> getSceneFieldList(String fileField) {
        // Empty or non-JSON input yields an empty list; otherwise the JSON array is parsed into
        // TagLibDTO items whose id is a tag library code.
        if (!StringUtil.isEmpty(fileField) && JsonUtils.isJson(fileField)) {
            List<TagLibDTO> tagLibDTOS = JsonUtils.parseArray(fileField, TagLibDTO.class);

            List<String> tagCodeList = tagLibDTOS.stream().map(TagLibDTO::getId).collect(Collectors.toList());
            if (tagCodeList.isEmpty()) {
                return new ArrayList<>();
            }
            // Looks up the codes among tag library entries with status "1". Collectors.toMap
            // throws IllegalStateException if two such entries share a code.
            Map<String, TagLibDO> tagMap = tagLibService.list(
                    new LambdaQueryWrapper<TagLibDO>()
                            .in(TagLibDO::getCode, tagCodeList)
                            .eq(TagLibDO::getStatus, "1")
            ).stream().collect(Collectors.toMap(TagLibDO::getCode, tldo -> tldo));
            // Keeps only the parsed fields whose code is enabled, in their stored order, for
            // example fields [A, B] with only A enabled yields [A]; if none match, an empty list
            // is returned.
            if (tagMap != null && !tagMap.isEmpty()) {
                return tagLibDTOS.stream().filter(
                        fieldDTO -> tagMap.containsKey(fieldDTO.getId())
                ).toList();
            }


        }
        return new ArrayList<>();
    }
}
