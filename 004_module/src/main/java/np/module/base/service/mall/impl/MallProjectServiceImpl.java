/*
 * Pages, creates, edits, toggles and deletes service project records through the MyBatis-Plus base
 * service and a mapper page query. The page query fills in each row's type label and category from
 * ServiceProjectTypeEnum, a team name fetched in one batch from TeamService, and a status label.
 * Write methods run in a transaction that rolls back on any exception, and saving checks the
 * required fields before touching the table.
 */
package np.module.base.service.mall.impl;

import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import np.edc.core.util.StringUtils;
import np.framework.common.exception.ErrorCode;
import np.framework.common.exception.util.ServiceExceptionUtil;
import np.framework.common.pojo.PageResult;
import np.framework.common.util.object.BeanUtils;
import np.module.base.api.mall.dto.req.ServiceProjectReqDTO;
import np.module.base.api.mall.dto.resp.ServiceProjectRespDTO;
import np.module.base.dal.dataobject.mall.MallProjectDO;
import np.module.base.dal.dataobject.team.TeamDO;
import np.module.base.dal.mysql.mall.MallProjectMapper;
import np.module.base.enums.mall.ServiceProjectTypeEnum;
import np.module.base.service.mall.MallProjectService;
import np.module.base.service.team.TeamService;
import np.module.system.controller.admin.mall.vo.ServiceProjectParamVO;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class MallProjectServiceImpl extends ServiceImpl<MallProjectMapper, MallProjectDO> implements MallProjectService {

	@Resource
	private MallProjectMapper mallProjectMapper;
	
	@Resource
	private TeamService teamService;
	
	
	@Override
	public PageResult<ServiceProjectRespDTO> queryProjectPage(ServiceProjectReqDTO pageReqVO) {
		Page<MallProjectDO> page = mallProjectMapper.getPageByParam(ServiceProjectParamVO.builder()
																			.pageNo(pageReqVO.getPageNo())
																			.pageSize(pageReqVO.getPageSize())
																			.name(pageReqVO.getName())
																			.type(pageReqVO.getType())
																			.teamId(pageReqVO.getTeamId())
																			.status(pageReqVO.getStatus())
																			.build());
		// A null page or an empty record list returns PageResult.empty() without calling
		// TeamService.
		if(page == null || page.getRecords() == null || page.getRecords().isEmpty()) {
			return PageResult.empty();
		}
		// Blank ids and the "-1" team id are excluded from the lookup, so those rows get no team
		// name; ids are not deduplicated.
		List<String> teamIdList = page.getRecords().stream()
															.map(MallProjectDO::getTeamId)
															.filter(tid -> StringUtils.isNotEmpty(tid) && !"-1".equals(tid))
															.toList();
		Map<String,TeamDO> teamMap = new HashMap<>();
		if(teamIdList != null && !teamIdList.isEmpty()) {
			teamMap = teamService.getMapInTeamIds(teamIdList);
		}
		// The lambda below needs an effectively final reference, and teamMap is reassigned above.
		final Map<String,TeamDO> tMap = teamMap;
		
		List<ServiceProjectRespDTO> resList = page.getRecords().stream().map(p -> {
			ServiceProjectRespDTO serviceProjectRespDTO = BeanUtils.toBean(p, ServiceProjectRespDTO.class);
			if(StrUtil.isNotBlank(p.getType())) {
				// The type is stored as an enum name; an unknown name leaves the copied type in
				// place and sets no typeName or category.
				ServiceProjectTypeEnum typeEnum = ServiceProjectTypeEnum.getByName(p.getType());
				if(typeEnum != null) {
					serviceProjectRespDTO.setType(typeEnum.name());
					serviceProjectRespDTO.setTypeName(typeEnum.getLabel());
					serviceProjectRespDTO.setTypeCategory(typeEnum.getCategory());
				}
			}
			if(StringUtils.isNotEmpty(p.getTeamId()) && tMap.containsKey(p.getTeamId())) {
				serviceProjectRespDTO.setTeamName(tMap.get(p.getTeamId()).getName());
			}
			// Only "1" is labelled as enabled; any other value, null included, shows as stopped.
			if("1".equals(p.getStatus())) {
				serviceProjectRespDTO.setStatusName("启用中");
			}else {
				serviceProjectRespDTO.setStatusName("已停用");
			}
			return serviceProjectRespDTO;
		}).toList();
		
		// The total comes from the page query, not from the size of this page's list.
		return new PageResult<>(resList, page.getTotal());
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public String saveOrUpdateProject(ServiceProjectRespDTO respDTO) {
		// Name, type and team are each required; each failure throws a service exception with code
		// -1 and a message of its own.
		if(respDTO == null || StrUtil.isBlank(respDTO.getName())) {
			throw ServiceExceptionUtil.exception(new ErrorCode(-1,"项目名称不能为空"));
		}
		if(StrUtil.isBlank(respDTO.getType())){
			throw ServiceExceptionUtil.exception(new ErrorCode(-1,"项目分类不能为空"));
		}
		if(StrUtil.isBlank(respDTO.getTeamId())) {
			throw ServiceExceptionUtil.exception(new ErrorCode(-1,"所属团队不能为空"));
		}
		
		MallProjectDO mallProject = BeanUtils.toBean(respDTO, MallProjectDO.class);
		// A non-blank id means an edit, and the row must already exist or the call throws; a blank
		// id means an insert under a new generated id.
		if(StrUtil.isNotBlank(mallProject.getId())) {
			// 修改
			MallProjectDO oldMallProject = getById(mallProject.getId());
			if(oldMallProject == null) {
				throw ServiceExceptionUtil.exception(new ErrorCode(-1,"项目不存在"));
			}
			
			updateById(mallProject);
		}else {
			// 新增
			mallProject.setId(IdUtil.fastSimpleUUID());
		
			save(mallProject);
		}
		// The id is returned for both paths, so the caller gets the generated id after an insert.
		return mallProject.getId();
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public Boolean changeProjectStatus(String id, String status) {
		// Missing arguments or an unknown id return false instead of throwing; the status value
		// itself is not checked.
		if(StringUtils.isEmpty(id) || StringUtils.isEmpty(status)) {
			return false;
		}
		MallProjectDO oldProject = getById(id);
		if(oldProject == null) {
			return false;
		}
		
		oldProject.setStatus(status);
		// The whole loaded row is written back with only the status changed.
		return updateById(oldProject);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public Boolean deleteProjectById(String id) {
		if(StringUtils.isEmpty(id)) {
			return false;
		}
		MallProjectDO oldProject = getById(id);
		if(oldProject == null) {
			return false;
		}
		
		return removeById(oldProject.getId());
	}


	@Override
	public String getProjectNotesById(String id) {
		// Returns null for a blank id, a missing row and a row with no notes alike, so a caller
		// cannot tell these cases apart.
		if(StringUtils.isEmpty(id)) {
			return null;
		}
		MallProjectDO project = getById(id);
		if(project != null) {
			return project.getNotes();
		}
		return null;
	}

}
