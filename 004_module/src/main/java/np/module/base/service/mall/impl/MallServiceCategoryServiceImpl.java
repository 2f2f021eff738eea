/*
 * Manages service categories, including an ordered list of recommended categories whose
 * recommendSort values are shifted when a category is recommended, unrecommended, disabled or
 * deleted. Each of those write paths goes through handleRecommendSort, which changes the category
 * about to be written and updates the other enabled recommended categories one by one through the
 * mapper. The caller then saves or removes the category itself. Paging, the recommended list and
 * the option list are read-only queries.
 */
package np.module.base.service.mall.impl;

import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.util.Comparator;
import java.util.List;

import np.edc.core.util.StringUtils;
import np.framework.common.exception.util.ServiceExceptionUtil;
import np.framework.common.pojo.PageResult;
import np.framework.common.util.object.BeanUtils;
import np.module.base.api.hospital.dto.resp.HospitalEnumRespDTO;
import np.module.base.api.mall.dto.req.ServiceCategoryReqDTO;
import np.module.base.api.mall.dto.resp.ServiceCategoryRespDTO;
import np.module.base.dal.dataobject.mall.MallServiceCategoryDO;
import np.module.base.dal.mysql.mall.MallServiceCategoryMapper;
import np.module.base.service.mall.MallServiceCategoryService;
import np.module.system.controller.admin.mall.vo.ServiceCategoryParamVO;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class MallServiceCategoryServiceImpl extends ServiceImpl<MallServiceCategoryMapper, MallServiceCategoryDO> implements MallServiceCategoryService{

	@Resource
	private MallServiceCategoryMapper mallServiceCategoryMapper;
	
	@Override
	public PageResult<ServiceCategoryRespDTO> queryCategoryPage(ServiceCategoryReqDTO pageReqVO) {
		Page<MallServiceCategoryDO> page = mallServiceCategoryMapper.getPageByParam(ServiceCategoryParamVO.builder()
				.pageNo(pageReqVO.getPageNo())
				.pageSize(pageReqVO.getPageSize())
				.name(pageReqVO.getName())
				.status(pageReqVO.getStatus())
				.build());
		if(page == null || page.getRecords() == null || page.getRecords().isEmpty()) {
			return PageResult.empty();
		}
		
		List<ServiceCategoryRespDTO> respList = page.getRecords().stream().map(p -> {
			ServiceCategoryRespDTO res = BeanUtils.toBean(p, ServiceCategoryRespDTO.class);
			// 未推荐 相关字段置空
			if("0".equals(res.getIsRecommend())) {
				res.setRecommendSort(null);
			}
			return res;
		}).toList();
		
		return new PageResult<>(respList, page.getTotal());
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public String saveOrUpdateCategory(ServiceCategoryRespDTO respDTO) {
		if(respDTO == null || StrUtil.isBlank(respDTO.getName())) {
			throw ServiceExceptionUtil.exception(-1,"分类名称不能为空");
		}
		MallServiceCategoryDO categoryDO = BeanUtils.toBean(respDTO, MallServiceCategoryDO.class);
		
		// A non-blank id selects the edit path, which must find the stored row so
		// handleRecommendSort can compare the new state with the old one.
		boolean isUpdate = StrUtil.isNotBlank(categoryDO.getId());
		if(isUpdate){
			// 修改前置信息判断
			MallServiceCategoryDO oldCategory = getById(categoryDO.getId());
			if(oldCategory == null) {
				throw ServiceExceptionUtil.exception(-1,"分类不存在");
			}
			// 推荐排序问题处理
			handleRecommendSort(categoryDO,oldCategory,isUpdate);
			updateById(categoryDO);
		}else {
			// 新增
			// 推荐排序问题处理
			handleRecommendSort(categoryDO,null,isUpdate);
			categoryDO.setId(IdUtil.fastSimpleUUID());
			
			save(categoryDO);
		}
		return categoryDO.getId();
	}

	/**
	 * Puts the category in the recommended order or takes it out. When it is recommended with no
	 * sort, it goes to the end; when a sort is given, other categories at that position and after
	 * are pushed back by one. When it is not recommended but was before, those after its old
	 * position move forward by one. oldCategory must be non-null whenever isUpdate is true.
	 */
	private void handleRecommendSort(MallServiceCategoryDO categoryDO, MallServiceCategoryDO oldCategory,
			boolean isUpdate) {
		// 推荐排序问题处理
		if("1".equals(categoryDO.getIsRecommend())) {
			// 为空：取最大排序+1；非空：排序不小于该值的其他推荐分类依次+1
			if(categoryDO.getRecommendSort()== null) {
				// Appends after the current highest sort; a maximum of 5 gives 6.
				categoryDO.setRecommendSort(mallServiceCategoryMapper.getMaxRecommendSort(categoryDO.getId()) + 1);
			}else {
				// Updated from the highest sort down; placing a category at 2 when 2, 3 and 4
				// exist turns 4 into 5, then 3 into 4, then 2 into 3.
				List<MallServiceCategoryDO> categoryList = mallServiceCategoryMapper.listByParam(ServiceCategoryParamVO.builder()
																		.minRecommendSort(categoryDO.getRecommendSort())
																		.status("1")
																		.isRecommend("1")
																		.build()).stream()
																.sorted(Comparator.comparing(MallServiceCategoryDO::getRecommendSort).reversed())
																.toList();
				for (MallServiceCategoryDO c : categoryList) {
					// The category being saved is skipped so it keeps the sort it asked for.
					if(c.getId().equals(categoryDO.getId())) {
						continue;
					}
					c.setRecommendSort(c.getRecommendSort() + 1);
					c.setUpdateTime(LocalDateTime.now());
					mallServiceCategoryMapper.updateById(c);
				}
			}
		}else {
			// 修改：原来为已推荐状态需重新排序
			if(isUpdate) {
				if("1".equals(oldCategory.getIsRecommend())) {
					// 原来为推荐状态，重新排序
					List<MallServiceCategoryDO> categoryList = mallServiceCategoryMapper.listByParam(ServiceCategoryParamVO.builder()
																		.status("1")
																		.isRecommend("1")
																		.minRecommendSort(oldCategory.getRecommendSort())
																		.build()
																	).stream()
																.sorted(Comparator.comparing(MallServiceCategoryDO::getRecommendSort).reversed())
																.toList();
					for (MallServiceCategoryDO c : categoryList) {
						// Skips itself and anything at or below its old position; with an old sort
						// of 2, others at 3 and 4 become 2 and 3.
						if(c.getId().equals(categoryDO.getId()) || c.getRecommendSort() <= oldCategory.getRecommendSort()) {
							continue;
						}
						c.setRecommendSort(c.getRecommendSort() - 1);
						c.setUpdateTime(LocalDateTime.now());
						mallServiceCategoryMapper.updateById(c);
					}
				}
			}
			// 非推荐：相关值置空
			categoryDO.setRecommendSort(null);
		}
	}
	
	

	@Override
	@Transactional(rollbackFor = Exception.class)
	public Boolean changeCategoryStatus(String id, String status) {
		if(StringUtils.isEmpty(id) || StringUtils.isEmpty(status)) {
			return false;
		}
		MallServiceCategoryDO oldCategory = getById(id);
		if(oldCategory == null) {
			return false;
		}
		
		oldCategory.setStatus(status);
		// Only status "0" triggers the reordering; a copy is taken before isRecommend is flipped
		// so that handleRecommendSort still sees the former recommended state and sort.
		if("0".equals(status)) {
			// 禁用后 置为非推荐状态 ，并处理原有推荐
			MallServiceCategoryDO oldData = BeanUtils.toBean(oldCategory, MallServiceCategoryDO.class);
			oldCategory.setIsRecommend("0");
			oldCategory.setRecommendSort(null);
			handleRecommendSort(oldCategory, oldData, true);
		}
		return updateById(oldCategory);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public Boolean deleteCategoryById(String id) {
		if(StringUtils.isEmpty(id)) {
			return false;
		}
		MallServiceCategoryDO oldCategory = getById(id);
		if(oldCategory == null) {
			return false;
		}
		// 删除前处理推荐状态及排序问题
		MallServiceCategoryDO oldData = BeanUtils.toBean(oldCategory, MallServiceCategoryDO.class);
		oldCategory.setIsRecommend("0");
		handleRecommendSort(oldCategory, oldData, true);
		return removeById(oldCategory.getId());
	}

	@Override
	public List<ServiceCategoryRespDTO> getRecommendCategoryList() {
		// Enabled, recommended categories, ordered by ascending recommendSort.
		List<MallServiceCategoryDO> recommendCategoryList = mallServiceCategoryMapper.listByParam(ServiceCategoryParamVO.builder()
																							.status("1")
																							.isRecommend("1")
																							.build())
																						.stream()
																						.sorted(Comparator.comparing(MallServiceCategoryDO::getRecommendSort))
																						.toList();
		
		return recommendCategoryList.stream().map(c -> BeanUtils.toBean(c, ServiceCategoryRespDTO.class)).toList();
	}

	@Override
	public List<HospitalEnumRespDTO> getCategoryOptionList(String keyword) {
		// Only enabled categories are offered, filtered by the keyword passed as the name
		// parameter; each becomes an option with its id as value and name as label.
		List<MallServiceCategoryDO> categoryList = mallServiceCategoryMapper.listByParam(ServiceCategoryParamVO.builder()
																										.status("1")
																										.name(keyword)
																										.build());
		return categoryList.stream().map(c -> {
			HospitalEnumRespDTO itemDTO = new HospitalEnumRespDTO();
			itemDTO.setValue(c.getId());
			itemDTO.setLabel(c.getName());
			return itemDTO;
		}).toList();
	}

}
