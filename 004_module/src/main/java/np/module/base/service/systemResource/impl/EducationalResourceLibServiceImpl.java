/*
 * Implements the educational resource library, where each row points at an article owned by
 * MaterialArticleService through its articleId. Listing turns the request's department filters
 * into department enums. With zero or one department it runs a single database-paged query. With
 * more, it loads every matching row per department, merges them by id, sorts them and pages them
 * in memory. Saving writes the article first and then inserts or updates the library row that
 * references it, in one transaction. Quoting raises a row's quote count and asks the article
 * service to build an article from the referenced one.
 */
package np.module.base.service.systemResource.impl;

import cn.hutool.core.util.IdUtil;

import com.alibaba.cloud.commons.lang.StringUtils;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import np.framework.common.exception.util.ServiceExceptionUtil;
import np.framework.common.pojo.PageResult;
import np.framework.common.util.object.BeanUtils;
import np.framework.mybatis.core.dataobject.BaseNoLogicDO;
import np.module.base.api.material.dto.req.ArticleSaveReqDTO;
import np.module.base.api.material.dto.resp.ArticleDetailRespDTO;
import np.module.base.api.systemResource.dto.req.EducationalListReqDTO;
import np.module.base.api.systemResource.dto.resp.EducationalListRespDTO;
import np.module.base.dal.dataobject.systemResource.EducationalResourceLibDO;
import np.module.base.dal.mysql.systemResource.EducationalResourceLibMapper;
import np.module.base.enums.department.DepartClassEnum;
import np.module.base.enums.department.SpecificDepartEnum;
import np.module.base.enums.material.ArticleTypeEnum;
import np.module.base.service.material.MaterialArticleService;
import np.module.base.service.systemResource.EducationalResourceLibService;
import np.module.system.controller.admin.systemResource.vo.EducationalResourceParamVO;
import np.module.system.enums.ErrorCodeConstants;
import np.module.system.util.PageUtils;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class EducationalResourceLibServiceImpl extends ServiceImpl<EducationalResourceLibMapper, EducationalResourceLibDO>
        implements EducationalResourceLibService {

    /**
     * Used for the mapper's custom getPageByParam and listByParam queries, alongside the generic
     * methods inherited from ServiceImpl.
     */
    @Resource
    private EducationalResourceLibMapper educationalLibMapper;
    /**
     * Holds the article content; library rows only store the material id it returns.
     */
    @Resource
    private MaterialArticleService articleService;

    /**
     * 获取宣教资源库分页列表
     *
     * @param reqDTO
     * @return
     */
    @Override
    public PageResult<EducationalListRespDTO> getPageList(EducationalListReqDTO reqDTO) {
        // 收集科室筛选
        List<SpecificDepartEnum> departs = new ArrayList<>();
        //有筛选大类科室,则筛选出该大类科室的所有具体科室
        if (StringUtils.isEmpty(reqDTO.getDepartment()) && StringUtils.isNotEmpty(reqDTO.getDepartClass())) {
            // A department-class filter with no specific department expands to every department
            // enum of that class. When the class has more than one department, this sends the
            // query down the merge path below.
            departs = SpecificDepartEnum.listByType(DepartClassEnum.getByCode(reqDTO.getDepartClass()));
        } else if (StringUtils.isNotEmpty(reqDTO.getDepartment())) {
            //具体科室筛选
            SpecificDepartEnum byCode = SpecificDepartEnum.getByCode(reqDTO.getDepartment());
            // An unknown department code adds nothing, so the filter falls back to no department
            // at all rather than matching nothing.
            if (byCode != null) {

                departs.add(byCode);
            }
        }

        EducationalResourceParamVO vo = EducationalResourceParamVO.builder()
                .title(reqDTO.getTitle())
                .type(reqDTO.getType()).build();

        // With zero or one department the database can page directly, using the request's page
        // number and size; for example, a single valid department code gives one enum, and the
        // query filters on its name.
        if (departs.size() <= 1) {
            vo.setPageNo(reqDTO.getPageNo());
            vo.setPageSize(reqDTO.getPageSize());

            if (departs.size() > 0) {
                SpecificDepartEnum sde = departs.get(0);
                if (sde != null) {
                    vo.setDepartment(sde.name());
                }
            }
            Page<EducationalResourceLibDO> pageByParam = educationalLibMapper.getPageByParam(vo);
            // An empty page returns PageResult.empty(), so no total is copied.
            if (pageByParam.getRecords() == null || pageByParam.getRecords().size() == 0) {
                return PageResult.empty();
            }
            PageResult<EducationalListRespDTO> result = new PageResult<>();
            result.setList(pageByParam.getRecords().stream().map(erldo -> {
                EducationalListRespDTO dto = BeanUtils.toBean(erldo, EducationalListRespDTO.class);
                //设置文章类型
                if (erldo.getType() != null) {
                    dto.setTypeName(erldo.getType().getAlias());
                }
                //设置适用科室
                if (StringUtils.isNotEmpty(erldo.getDepartment())) {
                    // The stored department is a comma-joined list of codes, and duplicates are
                    // dropped before lookup; for example, "A,B,A" is looked up as [A, B].
                    dto.setDepartmentList(SpecificDepartEnum.getByCodes(
                            Arrays.stream(erldo.getDepartment().split(",")).distinct().toList()));
                }
                return dto;
            }).toList());
            // The total comes from the paged query, not from the size of the mapped page.
            result.setTotal(pageByParam.getTotal());

            return result;
        }


        // A row tagged with two of the requested departments comes back from both queries. So
        // toMap keeps the first copy of each id, rows are sorted by update time newest first, and
        // null times land last because the nullsFirst order is reversed. PageUtils then pages the
        // merged list with the request's page number and size.
        List<EducationalResourceLibDO> resultList = new ArrayList<>();

        for (SpecificDepartEnum sde : departs) {
            // The same vo is reused and only its department changes between queries; on this path
            // it carries no page settings, so each query returns all matches.
            vo.setDepartment(sde.name());
            resultList.addAll(educationalLibMapper.listByParam(vo));
        }
        // 使用 Map 去重，并按更新时间降序排序
        return PageUtils.startPage(
                resultList.stream()
                        .collect(Collectors.toMap(EducationalResourceLibDO::getId,
                                erldo -> erldo, (erldo1, erldo2) -> erldo1))
                        .values().stream()
                        .sorted(Comparator.comparing( BaseNoLogicDO::getUpdateTime, Comparator.nullsFirst(Comparator.naturalOrder())).reversed())
                        .map(erldo -> {
                            // This mapping mirrors the single-department branch above; both must
                            // stay in step when fields change.
                            EducationalListRespDTO dto = BeanUtils.toBean(erldo, EducationalListRespDTO.class);
                            //设置文章类型
                            if (erldo.getType() != null) {
                                dto.setTypeName(erldo.getType().getAlias());
                            }
                            //设置适用科室
                            if (StringUtils.isNotEmpty(erldo.getDepartment())) {
                                dto.setDepartmentList(SpecificDepartEnum.getByCodes(
                                        Arrays.stream(erldo.getDepartment().split(",")).distinct().toList()));
                            }
                            return dto;
                        }).toList()
                , reqDTO.getPageNo(), reqDTO.getPageSize());
    }

    /**
     * 保存/编辑宣教资源
     *
     * @param reqDTO
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void saveOrEditArticle(ArticleSaveReqDTO reqDTO) {
        // These fixed values are sent with every library article, overriding the caller's: team id
        // "-1", open flag cleared and template "1".
        reqDTO.setTeamId("-1");
        reqDTO.setIsOpen(null);
        reqDTO.setTemplate("1");
        // The article must be written first because the library row stores its material id.
        // Rollback of the article on a later failure depends on the article service joining this
        // transaction.
        String materialId = articleService.saveOrEditArticle(reqDTO).getMaterialId();
        EducationalResourceLibDO erldo = new EducationalResourceLibDO();

        erldo.setArticleId(materialId);
        erldo.setTitle(reqDTO.getTitle());
        // Enum.valueOf throws on a type name not in ArticleTypeEnum, and on null, which aborts the
        // transaction.
        erldo.setType(ArticleTypeEnum.valueOf(reqDTO.getType()));
        // 设置科室列表
        if (reqDTO.getDepartmentList() != null && reqDTO.getDepartmentList().size() > 0) {
            // Departments are stored as one comma-joined string; for example, [A, B] becomes
            // "A,B", which the listing splits back. A null or empty list leaves department unset.
            erldo.setDepartment(
                    reqDTO.getDepartmentList().stream()
                            .collect(Collectors.joining(",")));
        }

        // A templateId means edit. The row is looked up so the update targets its id, and an
        // unknown id makes getById return null, so this line throws. Under MyBatis-Plus's default
        // update strategy, fields left null, such as the quote count, are not overwritten.
        if (StringUtils.isNotEmpty(reqDTO.getTemplateId())) {
            erldo.setId(getById(reqDTO.getTemplateId()).getId());
            updateById(erldo);
        } else {
            // New rows get a 32-character hex UUID without dashes.
            erldo.setId(IdUtil.fastSimpleUUID());
            save(erldo);
        }
    }

    /**
     * 引用配置
     *
     * @param id
     * @return
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public ArticleDetailRespDTO quoteTemplate(String id) {
        EducationalResourceLibDO byId = getById(id);
        // An unknown id is reported as ARTICLE_NOT_EXIST.
        if (byId == null) {
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.ARTICLE_NOT_EXIST);
        }
        // The use is counted before the copy is made; an exception from the copy rolls the count
        // back under rollbackFor = Exception.class.
        byId.setQuoteNum(byId.getQuoteNum() + 1);
        updateById(byId);
        // Returns the article built from the row's stored article id, not the library row itself.
        return articleService.saveArticleFromResource(byId.getArticleId());
    }

}
