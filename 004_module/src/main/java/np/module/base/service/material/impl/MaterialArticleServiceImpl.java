/*
 * Manages health-education articles. Each article is a MaterialArticleDO row paired with a
 * MaterialDO record that holds its status, cover, link and audit data. Listing runs two tasks
 * through MultiThreadExecutor: one pages the material records visible to the user's teams, and the
 * other gathers the materials already pushed to a patient during the current stay. The matching
 * articles are then enriched with tags, team names and creator names. Saving, auditing and copying
 * keep the article row and its material row in step. When content is custom, the link URL comes
 * from the configured articleUrl template. An edit to a published article becomes a separate draft
 * linked by originalMaterialId, and auditing later merges that draft back.
 */
package np.module.base.service.material.impl;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.util.IdUtil;

import com.alibaba.cloud.commons.lang.StringUtils;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import jodd.util.StringUtil;

import np.framework.common.exception.enums.GlobalErrorCodeConstants;
import np.framework.common.exception.util.ServiceExceptionUtil;
import np.framework.common.pojo.PageResult;
import np.framework.common.util.date.DateUtils;
import np.module.base.api.hospital.dto.resp.HospitalEnumRespDTO;
import np.module.base.api.hospital.dto.resp.UserLoginInfoRespDTO;
import np.module.base.api.material.dto.req.ArticleListReqDTO;
import np.module.base.api.material.dto.req.ArticleSaveReqDTO;
import np.module.base.api.material.dto.resp.ArticleDetailRespDTO;
import np.module.base.api.material.dto.resp.ArticleListRespDTO;
import np.module.base.api.material.dto.resp.MaterialsSimpleRespDTO;
import np.module.base.dal.dataobject.hospital.HospitalOrgDO;
import np.module.base.dal.dataobject.hospital.HospitalUserDO;
import np.module.base.dal.dataobject.material.MaterialArticleDO;
import np.module.base.dal.dataobject.material.MaterialDO;
import np.module.base.dal.dataobject.microProgram.education.EducationWardRefDO;
import np.module.base.dal.dataobject.patient.PatientInHospRecordDO;
import np.module.base.dal.dataobject.patient.PatientsWxMaterialRecordDO;
import np.module.base.dal.dataobject.tag.TagLibDO;
import np.edc.receive.common.dal.dataobject.tag.TagLibRecordDO;
import np.module.base.dal.dataobject.team.TeamDO;
import np.module.base.dal.dataobject.team.TeamMembersDO;
import np.module.base.dal.mysql.material.MaterialArticleMapper;
import np.module.base.dal.mysql.material.MaterialMapper;
import np.module.base.dal.mysql.patient.PatientsWxMaterialRecordMapper;
import np.module.base.enums.department.SpecificDepartEnum;
import np.module.base.enums.hospital.StatusEnum;
import np.module.base.enums.material.ArticleTypeEnum;
import np.module.base.enums.material.ContentSourceEnum;
import np.module.base.enums.material.MaterialTypeEnum;
import np.module.base.service.hospital.HospitalOrgService;
import np.module.base.service.hospital.HospitalUserService;
import np.module.base.service.material.MaterialArticleService;
import np.module.base.service.material.MaterialService;
import np.module.base.service.message.MessageService;
import np.module.base.service.microProgram.education.EducationWardRefService;
import np.module.base.service.patient.PatientInHospRecordService;
import np.module.base.service.tag.TagLibRecordService;
import np.module.base.service.tag.TagLibService;
import np.module.base.service.team.TeamMembersService;
import np.module.base.service.team.TeamService;
import np.module.system.controller.admin.material.vo.ArticleParamVO;
import np.module.system.controller.admin.microProgram.education.vo.EducationWardRefVO;
import np.module.system.controller.admin.patient.vo.PatientInHospRecordVO;
import np.module.system.controller.admin.patient.vo.PatientMaterialRecordParamVO;
import np.module.system.enums.ErrorCodeConstants;
import np.module.system.util.MultiThreadExecutor;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Through ServiceImpl, the inherited save, updateById, getById, list, removeById and update calls
 * work on the article table. Every write to the material table goes through materialService
 * instead.
 */
@Service
public class MaterialArticleServiceImpl extends ServiceImpl<MaterialArticleMapper, MaterialArticleDO> implements MaterialArticleService {

    /**
     * URL template for custom-content article pages. The literal token DOMAIN is replaced by the
     * hospital org's domain, and the article id is appended to the result wherever suffixId is
     * set.
     */
    @Value("${material.articleUrl}")
    private String articleUrl;

    @Resource
    private HospitalUserService userService;
    @Resource
    private TagLibService tagService;
    @Resource
    private TeamService teamService;
    @Resource
    private MaterialService materialService;
    @Resource
    private TagLibRecordService tagRecordService;
    @Resource
    private HospitalOrgService orgService;
    @Resource
    private MaterialArticleMapper articleMapper;
    @Resource
    private MessageService messageService;
    @Resource
    private TeamMembersService teamMembersService;
    /**
     * Runs the paged material query that decides which articles getArticleList returns and what
     * total it reports.
     */
    @Resource
    private MaterialMapper materialMapper;

    @Resource
    private PatientInHospRecordService patientInHospRecordService;
    @Resource
    private PatientsWxMaterialRecordMapper patientsWxMaterialRecordMapper;
    @Resource
    private EducationWardRefService educationWardRefService;

    /**
     * Pages the articles visible to a user. A material-level query selects the page and the total,
     * and the article rows are then loaded for the material ids found. When a patient id is given,
     * articles already sent to that patient during the current stay are flagged.
     */
    @Override
    public PageResult<ArticleListRespDTO> getArticleList(ArticleListReqDTO listReqDTO) {
        UserLoginInfoRespDTO loginInfoById;
        // An explicit userId in the request takes priority over the session's logged-in user.
        // Either way, a missing user or a user without an id is rejected as not logged in.
        if (StringUtils.isNotEmpty(listReqDTO.getUserId())) {
            loginInfoById = userService.getLoginInfoById(listReqDTO.getUserId());
        } else {
            loginInfoById = userService.getLoginUserAuth();
        }
        if (Objects.isNull(loginInfoById) || StringUtils.isEmpty(loginInfoById.getId())) {
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.AUTH_NOT_LOGIN);
        }
        // Each task writes into the shared containers declared below. A task's return value is
        // ignored, so returning null early only ends that task.
        List<Supplier<Void>> taskList = new ArrayList<>();

        // Maps the article id (the material's materialId) to the material record's own id. Only
        // the first task fills it. Its keys later become the article-id filter, and its values
        // become each DTO's materialId.
        HashMap<String, String> materialIdMap = new HashMap();
        // Held in an AtomicReference so the lambda can write it. It stays 0 when the material
        // query finds no page.
        AtomicReference<Long> total = new AtomicReference<>(Long.valueOf(0));
        taskList.add(() -> {
            // The status is fixed at "1", so only material records in that status are listed.
            // Paging values go both into the query params and into the Page object.
            ArticleParamVO vo = ArticleParamVO.builder()
                    .hospId(listReqDTO.getHospId())
                    .type(listReqDTO.getType())
                    .keyword(listReqDTO.getKeyword())
                    .pageNo(listReqDTO.getPageNo())
                    .status("1")
                    .pageSize(listReqDTO.getPageSize())
                    .build();
            // In exclude mode, NeTeamIdList names the teams to leave out, and "-1" is always
            // added, so whole-hospital materials are excluded as well. With no teamId and a user
            // without teams, the task ends with an empty map, giving an empty list and a total of
            // 0.
            if (listReqDTO.getExcludeTeamFlag() != null && listReqDTO.getExcludeTeamFlag()) {
                if (StringUtil.isNotEmpty(listReqDTO.getTeamId())) {
                    vo.setNeTeamIdList(List.of(listReqDTO.getTeamId(), "-1"));
                } else {
                    if (loginInfoById.getTeamIds() == null || loginInfoById.getTeamIds().size() <= 0) {
                        return null;
                    }
                    vo.setNeTeamIdList(new ArrayList<>());
                    vo.getNeTeamIdList().addAll(loginInfoById.getTeamIds());
                    vo.getNeTeamIdList().add("-1");
                }
            } else {
                // In include mode, an explicit teamId limits results to that one team. Otherwise
                // the user's teams plus "-1" are used; for example, teams [A, B] give [A, B, -1].
                // A user with no teams gets no team filter at all.
                if (StringUtil.isNotEmpty(listReqDTO.getTeamId())) {
                    vo.setTeamId(listReqDTO.getTeamId());
                } else {
                    if (loginInfoById.getTeamIds() != null && loginInfoById.getTeamIds().size() > 0) {
                        vo.setTeamIdList(new ArrayList<>());
                        vo.getTeamIdList().addAll(loginInfoById.getTeamIds());
                        vo.getTeamIdList().add("-1");
                    }
                }
            }
            Page<MaterialDO> page = new Page<>(listReqDTO.getPageNo(), listReqDTO.getPageSize());
            Page<MaterialDO> mps = materialMapper.getMaterialArticlePageByParam(page, vo);
            // An empty or missing page leaves total at 0 and the map empty, so the final list is
            // empty.
            if (mps == null || mps.getRecords() == null || mps.getRecords().isEmpty()) {
                return null;
            }
            total.set(mps.getTotal());
            // Records without a materialId are skipped. If two records share a materialId, the
            // later one's id overwrites the earlier one in the map.
            for (MaterialDO mdo : mps.getRecords()) {
                if (StringUtil.isNotEmpty(mdo.getMaterialId())) {
                    materialIdMap.put(mdo.getMaterialId(), mdo.getId());
                }
            }
            return null;
        });


        // Only the second task fills this list. It holds materialIdRef values, which are later
        // matched against article ids to set sendFlag.
        List<String> alreadySendMaterialIds = new ArrayList<>();
        // Without a patient id this task does nothing, and no article gets sendFlag.
        taskList.add(() -> {
            // 患者ID查询补充推送内容
            if (StringUtil.isNotEmpty(listReqDTO.getPatientId())) {
                // Looks up the patient's in-hospital record with statusCode "1" and a status other
                // than "2". Finding none means no flags are set.
                PatientInHospRecordVO vo = PatientInHospRecordVO.builder()
                        .patientId(listReqDTO.getPatientId())
                        .statusCode("1")
                        .neStatus("2")
                        .build();
                PatientInHospRecordDO patientInHospRecord = patientInHospRecordService.getOneByParam(vo);
                if (patientInHospRecord == null) {
                    return null;
                }
                // A discharge date already in the past stops the task, so a discharged patient's
                // list carries no flags. A future or null discharge date lets it continue.
                if (patientInHospRecord.getDischargeDate() != null) {
                    LocalDateTime dischargeTime = DateUtils.of(patientInHospRecord.getDischargeDate());
                    if (dischargeTime.isBefore(LocalDateTime.now())) {
                        return null;
                    }
                }
                // The ward code is mapped to a linked team. With no link, or a link without a team
                // id, there is nothing to match and the task ends.
                EducationWardRefDO wardRef = educationWardRefService.getOneByParam(EducationWardRefVO.builder()
                        .wardCode(patientInHospRecord.getWardCode()).build());
                if (wardRef == null || StringUtil.isEmpty(wardRef.getTeamId())) {
                    return null;
                }
                // 根据病区编码 查询关联病区ID 后，筛选出该病区已推材料
                PatientMaterialRecordParamVO patientMaterialRecordParamVO = PatientMaterialRecordParamVO.builder()
                        .patientId(listReqDTO.getPatientId())
                        .teamId(wardRef.getTeamId())
                        .sendStartTime(DateUtils.of(patientInHospRecord.getAdmitDate()))
                        .sendEndTime(patientInHospRecord.getDischargeDate() == null ? null : DateUtils.of(patientInHospRecord.getDischargeDate()))
                        .build();
                // The send window runs from admission to discharge, and stays open-ended when
                // there is no discharge date. Records are limited to this patient and the ward's
                // team.
                List<PatientsWxMaterialRecordDO> pmr = patientsWxMaterialRecordMapper.selectByParam(patientMaterialRecordParamVO);
                if (pmr == null || pmr.isEmpty()) {
                    return null;
                } else {
                    // Duplicate material references are removed before adding, so each sent
                    // article appears once.
                    alreadySendMaterialIds.addAll(pmr.stream().map(PatientsWxMaterialRecordDO::getMaterialIdRef).distinct().toList());
                }
            }
            return null;
        });

        // The code below reads the shared containers right after this call. The combined result
        // therefore depends on both tasks having finished when it returns.
        MultiThreadExecutor.executeTasks(taskList);

        PageResult<ArticleListRespDTO> pageResult = new PageResult<>();
        // The list comes only from articles in materialIdMap, while the total counts material
        // records. The list can therefore be shorter than the page when articles are filtered out
        // by hospital or by template "0".
        pageResult.setList(listInIdMapAndHospId(materialIdMap, listReqDTO.getHospId(), alreadySendMaterialIds));
        pageResult.setTotal(total.get());
        return pageResult;
    }

    /**
     * Handles three paths. A template save writes only the article row. An edit updates in place,
     * or creates or refreshes a review draft when the material is published. A new save creates
     * the article and its material record together. The response's materialId is the article id,
     * and its id is a material record id; template saves leave id unset.
     */
    @Override
    @org.springframework.transaction.annotation.Transactional(rollbackFor = Exception.class)
    public MaterialsSimpleRespDTO saveOrEditArticle(ArticleSaveReqDTO listReqDTO) {

        MaterialsSimpleRespDTO materialsSimpleRespDTO = new MaterialsSimpleRespDTO();

        // Tag and department lists are stored comma-joined; for example, ["t1","t2"] becomes
        // "t1,t2". Null or empty lists leave whatever copyProperties produced.
        MaterialArticleDO mado = BeanUtil.copyProperties(listReqDTO, MaterialArticleDO.class);
        if (listReqDTO.getTagList() != null && listReqDTO.getTagList().size() > 0) {
            mado.setTagIds(listReqDTO.getTagList().stream().collect(Collectors.joining(",")));
        }
        if (listReqDTO.getDepartmentList() != null && listReqDTO.getDepartmentList().size() > 0) {
            mado.setDepartment(listReqDTO.getDepartmentList().stream().collect(Collectors.joining(",")));
        }
        mado.setTitle(listReqDTO.getTitle());
        // The link starts as the request's link. For CUSTOM content it becomes the domain-filled
        // template when the org has a domain, and suffixId makes every later step append the
        // article id once that id is known.
        String linkUrl = mado.getLinkUrl();
        boolean suffixId = false;
        if (ContentSourceEnum.CUSTOM.equals(mado.getContentSource())) {
            HospitalOrgDO hol = orgService.getHospitalOrg(mado.getHospId());
            if (hol.getOrgDomain() != null && !hol.getOrgDomain().isEmpty()) {
                linkUrl = articleUrl.replace("DOMAIN", hol.getOrgDomain());
            }
            suffixId = true;
        }

        // Template articles get no material record. An existing id is updated; otherwise a fresh
        // 32-character simple UUID is assigned before saving.
        if (StringUtil.isNotEmpty(listReqDTO.getTemplate()) && "1".equals(listReqDTO.getTemplate())) {
            if (mado.getId() != null && !mado.getId().isEmpty()) {
                mado.setCreator(null);
                mado.setUpdater(listReqDTO.getCreator());
                mado.setLinkUrl(suffixId ? linkUrl + mado.getId() : linkUrl);
                updateById(mado);
            } else {
                mado.setId(IdUtil.fastSimpleUUID());
                mado.setLinkUrl(suffixId ? linkUrl + mado.getId() : linkUrl);
                save(mado);
            }
            materialsSimpleRespDTO.setMaterialId(mado.getId());
            return materialsSimpleRespDTO;
        }

        // Creator is nulled so that updateById, which skips null fields under MyBatis-Plus's
        // default update strategy, keeps the stored creator. The request's creator is recorded as
        // the updater instead.
        if (mado.getId() != null && !mado.getId().isEmpty()) {
            mado.setCreator(null);
            mado.setUpdater(listReqDTO.getCreator());
            MaterialDO materialDO;
            // The material record is found by the request's materialId when present, otherwise by
            // the article id. Both lookups are narrowed by oldStatus.
            if (StringUtil.isNotEmpty(listReqDTO.getMaterialId())) {
                materialDO = materialService.getByMaterialId(listReqDTO.getMaterialId(), listReqDTO.getOldStatus());
            } else {
                materialDO = materialService.getByMaterialId(mado.getId(), listReqDTO.getOldStatus());
            }
            // 已发布文章编辑，需审核
            if ("1".equals(materialDO.getStatus())) {
                // Builds a draft material that carries the new title, cover, status and audit
                // type. Its originalMaterialId points at the published record, so auditArticle can
                // merge it later. A cover id takes precedence over a cover URL.
                MaterialDO md = new MaterialDO();
                md.setMaterialType(MaterialTypeEnum.ARTICLE);
                md.setMaterialTitle(mado.getTitle());
                md.setTeamId(mado.getTeamId());
                md.setHospId(mado.getHospId());
                md.setCreator(listReqDTO.getCreator());
                if (mado.getCoverId() != null && !mado.getCoverId().isEmpty()) {
                    md.setCoverId(mado.getCoverId());
                } else if (mado.getCoverUrl() != null && !mado.getCoverUrl().isEmpty()) {
                    md.setCoverUrl(mado.getCoverUrl());
                }
                md.setStatus(listReqDTO.getStatus());
                md.setAuditType(listReqDTO.getAuditType());
                md.setOriginalMaterialId(materialDO.getId());
                md.setUpdateTime(LocalDateTime.now());

                //检查是否存在修改
                MaterialDO or = materialService.getByOriginMaterialId(materialDO.getId());
                // When no draft exists yet, a new article row and a new material record are
                // created with fresh ids, and the published pair stays unchanged. When a draft
                // exists, its article and material rows are overwritten under their existing ids,
                // so repeated edits reuse one draft.
                if (or == null) {
                    mado.setId(IdUtil.fastSimpleUUID());
                    mado.setLinkUrl(suffixId ? linkUrl + mado.getId() : linkUrl);
                    this.save(mado);

                    md.setCreateTime(LocalDateTime.now());
                    md.setId(IdUtil.fastSimpleUUID());
                    md.setMaterialId(mado.getId());
                    md.setMaterialUrl(mado.getLinkUrl());
                    materialService.save(md);
                } else {
                    mado.setId(or.getMaterialId());
                    mado.setLinkUrl(suffixId ? linkUrl + mado.getId() : linkUrl);
                    this.updateById(mado);

                    md.setId(or.getId());
                    md.setMaterialId(or.getMaterialId());
                    md.setMaterialUrl(mado.getLinkUrl());
                    materialService.updateById(md);
                }
            } else {
                // For a material that is not published, the article is edited in place. Its id is
                // taken from the material's materialId, replacing any id the request sent, and the
                // link is rebuilt from that id.
                mado.setId(materialDO.getMaterialId());
                mado.setLinkUrl(suffixId ? linkUrl + mado.getId() : linkUrl);
                this.updateById(mado);

                materialDO.setMaterialTitle(mado.getTitle());
                materialDO.setMaterialUrl(mado.getLinkUrl());
                materialDO.setTeamId(mado.getTeamId());
                if (mado.getCoverId() != null && !mado.getCoverId().isEmpty()) {
                    materialDO.setCoverId(mado.getCoverId());
                } else if (mado.getCoverUrl() != null && !mado.getCoverUrl().isEmpty()) {
                    materialDO.setCoverUrl(mado.getCoverUrl());
                }
                // Status and audit type come straight from the request, as does the cover, which
                // is only changed when a non-empty value is given.
                materialDO.setStatus(listReqDTO.getStatus());
                materialDO.setAuditType(listReqDTO.getAuditType());
                materialDO.setUpdateTime(LocalDateTime.now());
                materialService.updateById(materialDO);
            }
            // The same id is set on both branches: the material record that was looked up. On the
            // draft branch that is the published original, not the draft.
            materialsSimpleRespDTO.setId(materialDO.getId());
        } else {
            // New article: the article id is generated first so that the link suffix and the
            // material's materialId can both use it.
            mado.setId(IdUtil.fastSimpleUUID());
            mado.setLinkUrl(suffixId ? linkUrl + mado.getId() : linkUrl);
            this.save(mado);

            MaterialDO md = new MaterialDO();
            md.setMaterialType(MaterialTypeEnum.ARTICLE);
            md.setMaterialId(mado.getId());
            md.setMaterialTitle(mado.getTitle());
            md.setMaterialUrl(mado.getLinkUrl());
            md.setTeamId(mado.getTeamId());
            md.setHospId(mado.getHospId());
            md.setCreator(listReqDTO.getCreator());
            md.setId(IdUtil.fastSimpleUUID());
            if (mado.getCoverId() != null && !mado.getCoverId().isEmpty()) {
                md.setCoverId(mado.getCoverId());
            } else if (mado.getCoverUrl() != null && !mado.getCoverUrl().isEmpty()) {
                md.setCoverUrl(mado.getCoverUrl());
            }
            md.setStatus(listReqDTO.getStatus());
            md.setAuditType(listReqDTO.getAuditType());
            materialService.save(md);
            materialsSimpleRespDTO.setId(md.getId());
        }
        materialsSimpleRespDTO.setMaterialId(mado.getId());
        return materialsSimpleRespDTO;
    }

    /**
     * Soft-deletes an article by its material lookup key and status. The article row gets
     * validFlag 0 along with the updater and time, and the material record is deleted through
     * materialService. An unknown id or status returns silently with no change.
     */
    @Override
    @org.springframework.transaction.annotation.Transactional(rollbackFor = Exception.class)
    public void deleteArticle(String id, String updater, String status) {
        MaterialDO materialDO = materialService.getByMaterialId(id, status);
        if (materialDO == null) {
            return;
        }
        UpdateWrapper<MaterialArticleDO> updateWrapper = new UpdateWrapper<>();
        // The article is addressed through the material record's materialId, not through the id
        // argument itself.
        updateWrapper.lambda()
                .eq(MaterialArticleDO::getId, materialDO.getMaterialId())
                .set(MaterialArticleDO::getValidFlag, 0)
                .set(MaterialArticleDO::getUpdater, updater)
                .set(MaterialArticleDO::getUpdateTime, DateUtils.of(new Date()));
        update(updateWrapper);
        materialService.delByMaterialId(materialDO.getMaterialId(), updater);
    }

    /**
     * Accepts either a material lookup key or a raw article id. If no material record with a
     * materialId matches, id is used directly as the article id, and the response then carries no
     * status.
     */
    @Override
    public ArticleDetailRespDTO getArticleDetail(String id, String status) {
        MaterialDO materialDO = materialService.getByMaterialId(id, status);
        String articleId = id;
        if (materialDO != null && StringUtils.isNotEmpty(materialDO.getMaterialId())) {
            articleId = materialDO.getMaterialId();
        }
        MaterialArticleDO materialArticleDO = getById(articleId);
        if (materialArticleDO == null) {
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.ARTICLE_NOT_EXIST);
        }
        ArticleDetailRespDTO dto = new ArticleDetailRespDTO();
        dto.setId(materialArticleDO.getId());
        dto.setTitle(materialArticleDO.getTitle());
        // Type must be non-null here and again for the alias further down, while contentSource is
        // checked before use.
        dto.setType(materialArticleDO.getType().name());
        dto.setContent(materialArticleDO.getContent());
        dto.setTeamId(materialArticleDO.getTeamId());
        if (materialDO != null && StringUtil.isNotEmpty(materialDO.getMaterialId())) {
            dto.setMaterialId(materialDO.getMaterialId());
            dto.setStatus(materialDO.getStatus());
        } else {
            dto.setMaterialId(materialArticleDO.getId());
        }
        if (materialArticleDO.getContentSource() != null) {
            dto.setContentSource(materialArticleDO.getContentSource().name());
        }
        dto.setIsOpen(materialArticleDO.getIsOpen());
        dto.setLinkUrl(materialArticleDO.getLinkUrl());
        // Tag ids are TagLibRecord ids. Each tag's type is the class code of its parent TagLibDO,
        // looked up by parent code. A tag whose parent is missing keeps a null type.
        if (materialArticleDO.getTagIds() != null && !"".equals(materialArticleDO.getTagIds())) {
            List<TagLibRecordDO> tagList = tagRecordService.listByIds(Arrays.stream(materialArticleDO.getTagIds().split(",")).toList());
            Map<String, TagLibDO> tagMap = tagService.mapInIds(tagList.stream().map(TagLibRecordDO::getParentCode).toList());
            dto.setTags(tagList.stream().map(t -> {
                HospitalEnumRespDTO d = new HospitalEnumRespDTO();
                d.setValue(t.getId());
                d.setLabel(t.getValue());
                if (tagMap.containsKey(t.getParentCode())) {
                    d.setType(tagMap.get(t.getParentCode()).getClassCode().name());
                }
                return d;
            }).collect(Collectors.toList()));
        }
        // Department codes are deduplicated before mapping; for example, "a,b,a" becomes the codes
        // [a, b].
        if (StringUtils.isNotEmpty(materialArticleDO.getDepartment())) {
            dto.setDepartmentList(SpecificDepartEnum.getByCodes(
                    Arrays.stream(materialArticleDO.getDepartment().split(",")).distinct().toList())
            );
        }
        // The team name and the creator's display name are filled only when those records are
        // found, and are otherwise left null.
        TeamDO team = teamService.getById(materialArticleDO.getTeamId());
        if (team != null) {
            dto.setTeamName(team.getName());
        }
        HospitalUserDO user = userService.getUserById(materialArticleDO.getCreator());
        if (user != null) {
            dto.setCreator(user.getName());
        }
        dto.setCreateTime(materialArticleDO.getCreateTime());
        dto.setTypeName(materialArticleDO.getType().getAlias());
        return dto;
    }

    /**
     * Lists non-template articles (template "0") for the given ids, newest first. A null hospId
     * drops the hospital filter. Null or empty ids return an empty list without querying.
     */
    @Override
    public List<ArticleListRespDTO> listInIdsAndHospId(List<String> materialIds, String hospId) {
        LambdaQueryWrapper<MaterialArticleDO> wrapper = new QueryWrapper<MaterialArticleDO>().lambda()
                .select(MaterialArticleDO::getId, MaterialArticleDO::getTitle, MaterialArticleDO::getLinkUrl, MaterialArticleDO::getType, MaterialArticleDO::getHospId,
                        MaterialArticleDO::getTeamId, MaterialArticleDO::getIsOpen, MaterialArticleDO::getContentSource,
                        MaterialArticleDO::getTagIds, MaterialArticleDO::getReadNum, MaterialArticleDO::getSendNum, MaterialArticleDO::getViewNum,
                        MaterialArticleDO::getCoverId, MaterialArticleDO::getCoverUrl, MaterialArticleDO::getDepartment,
                        MaterialArticleDO::getTemplate, MaterialArticleDO::getCreator)
                .eq(hospId != null, MaterialArticleDO::getHospId, hospId)
                .eq(MaterialArticleDO::getTemplate, "0");
        if (materialIds != null && !materialIds.isEmpty()) {
            wrapper.in(MaterialArticleDO::getId, materialIds)
                    .orderByDesc(MaterialArticleDO::getCreateTime);
            List<MaterialArticleDO> articleDOList = list(wrapper);
            // Creator names are resolved in one call, scoped to hospId.
            Map<String, HospitalUserDO> userMap = userService.mapInIDsAndHospId(articleDOList.stream().map(MaterialArticleDO::getCreator).collect(Collectors.toList()), hospId);
            HashSet<String> tagIds = new HashSet<>();
            // Team ids are gathered first so all team names come from one lookup rather than one
            // per article.
            Set<String> teamIds = new HashSet<>();
            articleDOList.forEach(a -> {
                if (a.getTagIds() != null && !"".equals(a.getTagIds())) {
                    tagIds.addAll(Arrays.asList(a.getTagIds().split(",")));
                }
                if (a.getTeamId() != null && !a.getTeamId().isEmpty()) {
                    teamIds.add(a.getTeamId());
                }
            });
            Map<String, TeamDO> teamDOMap;
            if (teamIds.size() > 0) {
                teamDOMap = teamService.getMapInTeamIds(teamIds.stream().toList());
            } else {
                teamDOMap = new HashMap<>();
            }
            // Each row is copied to a DTO. Tags are expanded with a lookup per article, and isOpen
            // is turned into its StatusEnum message. Creator and team names are set only when
            // found in the prefetched maps.
            return articleDOList.stream().map(a -> {
                ArticleListRespDTO dto = BeanUtil.copyProperties(a, ArticleListRespDTO.class);
                if (a.getTagIds() != null && !"".equals(a.getTagIds())) {
                    List<TagLibRecordDO> tagList = tagRecordService.listByIds(Arrays.stream(a.getTagIds().split(",")).toList());
                    Map<String, TagLibDO> tagMap = tagService.mapInIds(tagList.stream().map(TagLibRecordDO::getParentCode).toList());
                    dto.setTags(tagList.stream().map(t -> {
                        HospitalEnumRespDTO d = new HospitalEnumRespDTO();
                        d.setValue(t.getId());
                        d.setLabel(t.getValue());
                        if (tagMap.containsKey(t.getParentCode())) {
                            d.setType(tagMap.get(t.getParentCode()).getClassCode().name());
                        }
                        return d;
                    }).collect(Collectors.toList()));
                }
                dto.setCoverUrl(a.getCoverUrl());
                dto.setIsOpen(StatusEnum.getMessage(a.getIsOpen()));
                if (userMap.containsKey(a.getCreator())) {
                    dto.setCreator(userMap.get(a.getCreator()).getName());
                }
                if (teamDOMap.containsKey(a.getTeamId())) {
                    dto.setTeamName(teamDOMap.get(a.getTeamId()).getName());
                }
                return dto;
            }).collect(Collectors.toList());
        }
        return new ArrayList<>();
    }


    /**
     * Like listInIdsAndHospId, but the ids come from a map of article id to material record id.
     * Each DTO also gets its material id and a sendFlag when its article id is in
     * alreadySendMaterialIds. An empty or null map returns an empty list without querying.
     */
    @Override
    public List<ArticleListRespDTO> listInIdMapAndHospId(Map<String, String> materialIdMap, String hospId, List<String> alreadySendMaterialIds) {
        if (materialIdMap == null || materialIdMap.isEmpty()) {
            return new ArrayList<>();
        }
        // A null list is normalized to an empty one, so the contains check below never meets null.
        if (alreadySendMaterialIds == null || alreadySendMaterialIds.isEmpty()) {
            alreadySendMaterialIds = new ArrayList<>();
        }

        LambdaQueryWrapper<MaterialArticleDO> wrapper = new QueryWrapper<MaterialArticleDO>().lambda()
                .select(MaterialArticleDO::getId, MaterialArticleDO::getTitle, MaterialArticleDO::getLinkUrl, MaterialArticleDO::getType, MaterialArticleDO::getHospId,
                        MaterialArticleDO::getTeamId, MaterialArticleDO::getIsOpen, MaterialArticleDO::getContentSource,
                        MaterialArticleDO::getTagIds, MaterialArticleDO::getReadNum, MaterialArticleDO::getSendNum, MaterialArticleDO::getViewNum,
                        MaterialArticleDO::getCoverId, MaterialArticleDO::getCoverUrl, MaterialArticleDO::getDepartment,
                        MaterialArticleDO::getTemplate, MaterialArticleDO::getCreator)
                .eq(hospId != null, MaterialArticleDO::getHospId, hospId)
                .eq(MaterialArticleDO::getTemplate, "0")
                .in(MaterialArticleDO::getId, materialIdMap.keySet())
                .orderByDesc(MaterialArticleDO::getCreateTime);
        List<MaterialArticleDO> articleDOList = list(wrapper);

        HashSet<String> tagIds = new HashSet<>();
        Set<String> teamIds = new HashSet<>();
        // Creators are collected so names are fetched once. The user lookup is skipped entirely
        // when there are none.
        Set<String> userIds = new HashSet<>();
        articleDOList.forEach(a -> {
            if (a.getTagIds() != null && !"".equals(a.getTagIds())) {
                tagIds.addAll(Arrays.asList(a.getTagIds().split(",")));
            }
            if (a.getTeamId() != null && !a.getTeamId().isEmpty()) {
                teamIds.add(a.getTeamId());
            }
            if (StringUtil.isNotEmpty(a.getCreator())) {
                userIds.add(a.getCreator());
            }
        });
        Map<String, TeamDO> teamDOMap;
        if (teamIds.size() > 0) {
            teamDOMap = teamService.getMapInTeamIds(teamIds.stream().toList());
        } else {
            teamDOMap = new HashMap<>();
        }
        Map<String, HospitalUserDO> userMap;
        if (!userIds.isEmpty()) {
            userMap = userService.mapInIDsAndHospId(userIds.stream().toList(), hospId);
        } else {
            userMap = new HashMap<>();
        }
        // An effectively final copy is needed because the parameter was reassigned above and is
        // used inside the lambda.
        List<String> finalAlreadySendMaterialIds = alreadySendMaterialIds;
        return articleDOList.stream().map(a -> {
            ArticleListRespDTO dto = BeanUtil.copyProperties(a, ArticleListRespDTO.class);
            dto.setId(a.getId());
            // For example, the map {a1→m9} gives a DTO with id a1 and materialId m9. The DTO gets
            // sendFlag true only when a1 appears among the sent material references; otherwise the
            // flag keeps its default.
            if (materialIdMap.containsKey(a.getId())) {
                dto.setMaterialId(materialIdMap.get(a.getId()));
            }
            if (finalAlreadySendMaterialIds.contains(a.getId())) {
                dto.setSendFlag(true);
            }
            if (a.getTagIds() != null && !"".equals(a.getTagIds())) {
                List<TagLibRecordDO> tagList = tagRecordService.listByIds(Arrays.stream(a.getTagIds().split(",")).toList());
                Map<String, TagLibDO> tagMap = tagService.mapInIds(tagList.stream().map(TagLibRecordDO::getParentCode).toList());
                dto.setTags(tagList.stream().map(t -> {
                    HospitalEnumRespDTO d = new HospitalEnumRespDTO();
                    d.setValue(t.getId());
                    d.setLabel(t.getValue());
                    if (tagMap.containsKey(t.getParentCode())) {
                        d.setType(tagMap.get(t.getParentCode()).getClassCode().name());
                    }
                    return d;
                }).collect(Collectors.toList()));
            }
            dto.setCoverUrl(a.getCoverUrl());
            dto.setIsOpen(StatusEnum.getMessage(a.getIsOpen()));
            if (userMap.containsKey(a.getCreator())) {
                dto.setCreator(userMap.get(a.getCreator()).getName());
            }
            if (teamDOMap.containsKey(a.getTeamId())) {
                dto.setTeamName(teamDOMap.get(a.getTeamId()).getName());
            }
            return dto;
        }).collect(Collectors.toList());
    }

    /**
     * Returns one entry per ArticleTypeEnum constant in declaration order, with the constant name
     * as value and its alias as label.
     */
    @Override
    public List<HospitalEnumRespDTO> getArticleTypes() {
        List<HospitalEnumRespDTO> types = new ArrayList<>();
        for (ArticleTypeEnum v : ArticleTypeEnum.values()) {
            HospitalEnumRespDTO dto = new HospitalEnumRespDTO();
            dto.setValue(v.name());
            dto.setLabel(v.getAlias());
            types.add(dto);
        }
        return types;
    }

    /**
     * Increments the article's send count by one and then sends it to one patient as a message
     * built from its material record. A missing article raises ARTICLE_NOT_EXIST before anything
     * is written.
     */
    @Override
    @org.springframework.transaction.annotation.Transactional(rollbackFor = Exception.class)
    public Boolean singleArticle(String articleId, String patientId, String userId) {
        MaterialArticleDO article = getById(articleId);
        if (article == null) {
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.ARTICLE_NOT_EXIST);
        }
        article.setSendNum(article.getSendNum() + 1);
        updateById(article);
        // Uses the single-argument lookup, with no status filter.
        MaterialDO md = materialService.getByMaterialId(article.getId());
        messageService.singleMessage(md, patientId, userId);
        return true;
    }

    /**
     * Copies an existing article into the logged-in user's hospital as a new open, custom,
     * non-template article. The copy gets a fresh id and no tags, the user as creator, and cleared
     * audit timestamps, plus a matching material record. A missing source article or login is
     * rejected first.
     */
    @Override
    @org.springframework.transaction.annotation.Transactional(rollbackFor = Exception.class)
    public ArticleDetailRespDTO saveArticleFromResource(String articleId) {
        ArticleDetailRespDTO dto = new ArticleDetailRespDTO();
        MaterialArticleDO material = getById(articleId);
        if (material == null) {
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.ARTICLE_NOT_EXIST);
        }
        UserLoginInfoRespDTO u = userService.getLoginUserInfo();
        if (u == null) {
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.AUTH_NOT_LOGIN);
        }
        MaterialArticleDO ma = BeanUtil.toBean(material, MaterialArticleDO.class);
        ma.setId(IdUtil.fastSimpleUUID());
        ma.setIsOpen("1");
        ma.setContentSource(ContentSourceEnum.CUSTOM);
        ma.setTemplate("0");
        ma.setTagIds(null);
        ma.setCreator(u.getId());
        ma.setCreateTime(null);
        ma.setUpdater(null);
        ma.setUpdateTime(null);
        ma.setHospId(u.getHospId());
        //根据用户，自动选择用户所在的科室id，在科室中获取全院科室的id 定义为-1,可查看全院
        List<TeamMembersDO> tml = teamMembersService.listByMemberId(u.getId());
        if (tml != null && tml.size() > 0) {
            TeamDO team = teamService.getById(tml.get(0).getTeamId());
            if (team != null) {
                ma.setTeamId(team.getId());
                dto.setTeamName(team.getName());
            } else {
                ma.setTeamId(tml.get(0).getTeamId());
            }
        } else {
            ma.setTeamId("-1");
            dto.setTeamName("全院");
        }
        // The link is rebuilt from the template plus the new id only when the org has a domain.
        // Otherwise the source article's link is kept.
        HospitalOrgDO hol = orgService.getHospitalOrg(ma.getHospId());
        if (hol.getOrgDomain() != null && !hol.getOrgDomain().isEmpty()) {
            ma.setLinkUrl(articleUrl.replace("DOMAIN", hol.getOrgDomain()) + ma.getId());
        }
        this.save(ma);

        // The material record mirrors the new article's id, title, link, team and hospital. A
        // cover id takes precedence over a cover URL.
        MaterialDO md = new MaterialDO();
        md.setMaterialType(MaterialTypeEnum.ARTICLE);
        md.setMaterialId(ma.getId());
        md.setMaterialTitle(ma.getTitle());
        md.setMaterialUrl(ma.getLinkUrl());
        md.setTeamId(ma.getTeamId());
        md.setHospId(ma.getHospId());
        md.setId(IdUtil.fastSimpleUUID());
        md.setCreator(u.getId());
        if (ma.getCoverId() != null && !ma.getCoverId().isEmpty()) {
            md.setCoverId(ma.getCoverId());
        } else if (ma.getCoverUrl() != null && !ma.getCoverUrl().isEmpty()) {
            md.setCoverUrl(ma.getCoverUrl());
        }
        materialService.save(md);

        dto.setId(ma.getId());
        dto.setTitle(ma.getTitle());
        dto.setTeamId(ma.getTeamId());
        return dto;
    }

    /**
     * Adds per-article send counts in one batch. Keys are article ids and values are increments;
     * for example, {a1: 3} on a sendNum of 5 gives 8. Ids not found are ignored, and only id,
     * sendNum and updateTime are loaded and written back.
     */
    @Override
    public void addMaterialSendNum(Map<String, Integer> materialSendNumMap) {
        if (materialSendNumMap == null || materialSendNumMap.size() == 0) {
            return;
        }
        List<MaterialArticleDO> list = list(new LambdaQueryWrapper<MaterialArticleDO>()
                .select(MaterialArticleDO::getId, MaterialArticleDO::getSendNum, MaterialArticleDO::getUpdateTime)
                .in(MaterialArticleDO::getId, materialSendNumMap.keySet()));
        if (list != null && list.size() > 0) {
            list.forEach(l -> {
                if (materialSendNumMap.containsKey(l.getId())) {
                    l.setSendNum(l.getSendNum() + materialSendNumMap.get(l.getId()));
                    l.setUpdateTime(LocalDateTime.now());
                }
            });
            updateBatchById(list);
        }
    }

    /**
     * Applies an audit decision to an article and its material record. It requires a logged-in
     * user and a non-empty id, materialId and status, otherwise failing with AUTH_NOT_LOGIN or
     * BAD_REQUEST. For a draft approved with status "1", the draft's content is folded back into
     * the original pair.
     */
    @Override
    @org.springframework.transaction.annotation.Transactional(rollbackFor = Exception.class)
    public void auditArticle(ArticleSaveReqDTO listReqDTO) {
        UserLoginInfoRespDTO u = userService.getLoginUserInfo();
        if (u == null || StringUtil.isEmpty(u.getId())) {
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.AUTH_NOT_LOGIN);
        }
        if (StringUtil.isEmpty(listReqDTO.getId()) || StringUtil.isEmpty(listReqDTO.getMaterialId()) || StringUtil.isEmpty(listReqDTO.getStatus())) {
            throw ServiceExceptionUtil.exception(GlobalErrorCodeConstants.BAD_REQUEST);
        }
        MaterialArticleDO mado = BeanUtil.copyProperties(listReqDTO, MaterialArticleDO.class);
        if (listReqDTO.getTagList() != null && listReqDTO.getTagList().size() > 0) {
            mado.setTagIds(listReqDTO.getTagList().stream().collect(Collectors.joining(",")));
        }
        if (listReqDTO.getDepartmentList() != null && listReqDTO.getDepartmentList().size() > 0) {
            mado.setDepartment(listReqDTO.getDepartmentList().stream().collect(Collectors.joining(",")));
        }
        mado.setTitle(listReqDTO.getTitle());
        String linkUrl = listReqDTO.getLinkUrl();
        boolean suffixId = false;
        // The link derivation is the same as in saveOrEditArticle, except that the starting link
        // is taken from the request DTO rather than from the copied entity.
        if (ContentSourceEnum.CUSTOM.equals(mado.getContentSource())) {
            HospitalOrgDO hol = orgService.getHospitalOrg(mado.getHospId());
            if (hol.getOrgDomain() != null && !hol.getOrgDomain().isEmpty()) {
                linkUrl = articleUrl.replace("DOMAIN", hol.getOrgDomain());
            }
            suffixId = true;
        }

        MaterialDO materialDO;
        if (StringUtil.isNotEmpty(listReqDTO.getMaterialId())) {
            materialDO = materialService.getByMaterialId(listReqDTO.getMaterialId(), listReqDTO.getOldStatus());
        } else {
            materialDO = materialService.getByMaterialId(listReqDTO.getId(), listReqDTO.getOldStatus());
        }
        if (materialDO == null) {
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.ARTICLE_NOT_EXIST);
        }
        // The article is always addressed by the material record's materialId, whatever id the
        // request carried.
        mado.setId(materialDO.getMaterialId());
        mado.setLinkUrl(suffixId ? linkUrl + mado.getId() : linkUrl);

        materialDO.setMaterialTitle(mado.getTitle());
        materialDO.setMaterialUrl(mado.getLinkUrl());
        materialDO.setTeamId(mado.getTeamId());
        if (mado.getCoverId() != null && !mado.getCoverId().isEmpty()) {
            materialDO.setCoverId(mado.getCoverId());
        } else if (mado.getCoverUrl() != null && !mado.getCoverUrl().isEmpty()) {
            materialDO.setCoverUrl(mado.getCoverUrl());
        }
        materialDO.setStatus(listReqDTO.getStatus());
        // Records the audit remark, the auditing user and the audit time on the material record.
        materialDO.setAuditRemark(listReqDTO.getAuditRemark());
        materialDO.setAuditUserId(u.getId());
        materialDO.setUpdateTime(materialDO.getUpdateTime());
        materialDO.setAuditTime(LocalDateTime.now());

        // Nulling the creator keeps the stored creator, because updateById skips null fields.
        mado.setCreator(null);
        // A record that is not a draft is updated in place, both material and article.
        if (StringUtil.isEmpty(materialDO.getOriginalMaterialId())) {
            materialService.updateById(materialDO);
            updateById(mado);
        } else {
            // For a draft, status "4" updates the draft in place and leaves the original
            // untouched. Any status other than "4" or "1" writes nothing.
            if ("4".equals(listReqDTO.getStatus())) {
                materialService.updateById(materialDO);
                updateById(mado);
            } else if ("1".equals(listReqDTO.getStatus())) {
                // 修改稿审核通过时，合并回原素材
                MaterialDO md = materialService.getByMaterialId(materialDO.getOriginalMaterialId());
                // If the original material no longer exists, the draft is kept and updated as a
                // standalone record.
                if (md == null) {
                    materialService.updateById(materialDO);
                    updateById(mado);
                } else {
                    // The draft's material record and article row are removed, and their content
                    // is then written under the original's ids.
                    materialService.removeById(materialDO.getId());
                    removeById(materialDO.getMaterialId());

                    // The draft's data now points at the original material, and originalMaterialId
                    // is cleared so the merged record is no longer treated as a draft.
                    materialDO.setId(md.getId());
                    materialDO.setMaterialId(md.getMaterialId());
                    materialDO.setOriginalMaterialId(null);

                    mado.setId(md.getMaterialId());
                    // The link is rebuilt from the original article id, so a custom article keeps
                    // its original URL after the merge.
                    mado.setLinkUrl(suffixId ? linkUrl + mado.getId() : linkUrl);
                    materialDO.setMaterialUrl(mado.getLinkUrl());
                    updateById(mado);
                    materialService.updateById(materialDO);
                }
            }
        }
    }
}
