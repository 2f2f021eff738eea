/*
 * Keeps the people or teams linked to a service package, stored as rows keyed by package id, and
 * answers per-package counts, lowest prices and single lookups. Reads go through the mapper's
 * listByParamVO with a param object that carries either one package id or a list of them. Writes
 * use the batch methods inherited from the MyBatis-Plus base service. saveOrUpdateByPackageId
 * matches an incoming list against the stored rows, keyed by team id for team-type entries and by
 * user id otherwise, so each stored row is updated, kept out or removed and each new entry is
 * inserted. getServiceUserOptionList also asks HospitalUserService for user names to build
 * value/label options.
 */
package np.module.base.service.mall.impl;

import cn.hutool.core.util.IdUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import np.edc.core.util.StringUtils;
import np.framework.common.util.object.BeanUtils;
import np.module.base.api.hospital.dto.req.HospitalUserReqDTO;
import np.module.base.api.hospital.dto.resp.HospitalEnumRespDTO;
import np.module.base.api.mall.dto.ServicePackageUserDTO;
import np.module.base.dal.dataobject.mall.MallServicePackageUserDO;
import np.module.base.dal.mysql.mall.MallServicePackageUserMapper;
import np.module.base.enums.mall.ServicePackageUserTypeEnum;
import np.module.base.service.hospital.HospitalUserService;
import np.module.base.service.mall.MallPackageUserService;
import np.module.system.controller.admin.mall.vo.ServicePackageUserParamVO;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 套餐服务人员表 服务实现类
 * </p>
 */
@Service
public class MallPackageUserServiceImpl extends ServiceImpl<MallServicePackageUserMapper, MallServicePackageUserDO> implements MallPackageUserService {

	@Resource
	private MallServicePackageUserMapper packageUserMapper;
	
	@Resource
	private HospitalUserService userService;
	

	@Override
	public List<MallServicePackageUserDO> listByPackageId(String packageId) {
		// A blank package id returns an immutable empty list without reaching the mapper.
		if(StringUtils.isEmpty(packageId)) {
			return List.of();
		}
		return packageUserMapper.listByParamVO(ServicePackageUserParamVO.builder().packageId(packageId).build());
	}

	@Override
	public Map<String, Integer> getUserCountMapInPackageIds(List<String> packageIds) {
		if(packageIds == null || packageIds.isEmpty()) {
			return Map.of();
		}
		List<MallServicePackageUserDO> userList = packageUserMapper.listByParamVO(ServicePackageUserParamVO.builder()
																			.packageIds(packageIds)
																			.build()
																			);
		
		// Groups rows by package id and counts each group, so a package with no rows is absent
		// from the map instead of mapped to zero; rows for A, A, B give {A=2, B=1}.
		return userList.stream().collect(Collectors.groupingBy(MallServicePackageUserDO::getPackageId)).entrySet().stream()
                .collect(Collectors.toMap(
                    Map.Entry::getKey,                   
                    entry -> entry.getValue().size()   
                ));
	}

	@Override
	public void saveOrUpdateByPackageId(String packageId, List<ServicePackageUserDTO> userList) {
		// Loads the current rows through listByPackageId, so a blank package id yields no old rows
		// and every incoming entry becomes an insert.
		List<MallServicePackageUserDO> oldList = listByPackageId(packageId);
		// 已有数据中重复的记录
		List<String> needRemoveList = new ArrayList<>();
		
		Map<String, MallServicePackageUserDO> oldMap = new HashMap<>(); 
		for (MallServicePackageUserDO u : oldList) {
			// Team-type rows are keyed by team id and every other type by user id; the same rule
			// is applied to incoming entries below, so both sides must agree on type.
			String idStr = ServicePackageUserTypeEnum.TEAM.getCode().equals(u.getType()) ? u.getTeamId() : u.getUserId();
			// A later row with an already-seen key stays out of the map and is deleted, so the
			// first row read for a key is the one that survives.
			if(oldMap.containsKey(idStr)) {
				// 理论上不存在，处理脏数据
				needRemoveList.add(u.getId());
				continue;
			}
			oldMap.put(idStr, u);
		}
		// Duplicates are removed before the batch writes so that the updates below touch only the
		// surviving row.
		if(!needRemoveList.isEmpty()) {
			// 排除脏数据
			super.removeByIds(needRemoveList);
		}
		
		List<MallServicePackageUserDO> updateList = new ArrayList<>();
		List<MallServicePackageUserDO> insertList = new ArrayList<>();
		if(userList != null && !userList.isEmpty()) {
			for (ServicePackageUserDTO u : userList) {
				// The package id is forced onto each copied entry, so an entry always lands in
				// this package whatever the DTO carried.
				MallServicePackageUserDO mu = BeanUtils.toBean(u, MallServicePackageUserDO.class);
				mu.setPackageId(packageId);
				String idStr = ServicePackageUserTypeEnum.TEAM.getCode().equals(u.getType()) ? u.getTeamId() : u.getUserId();
				// A matched key reuses the stored row id and becomes an update; removing it from
				// oldMap marks it as kept, so a key repeated in userList finds no match on its
				// second occurrence and is inserted as a new row.
				if(oldMap.containsKey(idStr)) {
					// 已存在 修改
					mu.setId(oldMap.get(idStr).getId());
					mu.setUpdateTime(LocalDateTime.now());
					updateList.add(mu);
					oldMap.remove(idStr);
				}else {
					// 新增
					mu.setId(IdUtil.fastSimpleUUID());
					mu.setCreateTime(LocalDateTime.now());
					insertList.add(mu);
				}
			}
		}
		
		// Updates run first, then inserts, then deletes; a null or empty userList leaves oldMap
		// full, so every stored row for the package is removed.
		if(!updateList.isEmpty()) {
			super.updateBatchById(updateList);
		}
		if(!insertList.isEmpty()) {
			super.saveBatch(insertList);
		}
		if(!oldMap.isEmpty()) {
			// 移除已删除的人员
			super.removeByIds(oldMap.values().stream().map(MallServicePackageUserDO::getId).collect(Collectors.toList()));
		}
	}

	@Override
	public void deleteByPackageId(String packageId) {
		packageUserMapper.deleteByPackageId(packageId);
	}

	@Override
	public Map<String, BigDecimal> getLowestPriceMapByPackageIds(List<String> packageIdList) {
		if(packageIdList == null || packageIdList.isEmpty()) {
			return Map.of();
		}
		List<MallServicePackageUserDO> list = packageUserMapper.listByParamVO(ServicePackageUserParamVO.builder().packageIds(packageIdList).build());
		// Keeps the lowest price per package: the first row seeds the entry and later rows replace
		// it only when strictly lower, so prices 30, 20, 25 leave 20.
		Map<String,BigDecimal> priceMap = new HashMap<>();
		for (MallServicePackageUserDO u : list) {
			if(priceMap.containsKey(u.getPackageId())) {
				BigDecimal price = priceMap.get(u.getPackageId());
				if(price.compareTo(u.getPrice()) > 0) {
					priceMap.put(u.getPackageId(), u.getPrice());
				}
			}else {
				priceMap.put(u.getPackageId(), u.getPrice());
			}
		}
		return priceMap;
	}

	@Override
	public MallServicePackageUserDO getOneByPackageIdAndUserId(String packageId, String userId) {
		if(StringUtils.isEmpty(packageId) || StringUtils.isEmpty(userId)) {
			return null;
		}
		// Matches on user id and package id only, not type; LIMIT 1 returns a single row when
		// several match.
		LambdaQueryWrapper<MallServicePackageUserDO> query = new LambdaQueryWrapper<MallServicePackageUserDO>()
																			.eq(MallServicePackageUserDO::getUserId, userId)
																			.eq(MallServicePackageUserDO::getPackageId, packageId)
																			.last("LIMIT 1");
		return this.getOne(query);
	}

	@Override
	public List<HospitalEnumRespDTO> getServiceUserOptionList(String keywords, String packageId) {
		// The package id is passed as given, without the blank check that listByPackageId applies.
		List<MallServicePackageUserDO> serviceUserList = packageUserMapper.listByParamVO(ServicePackageUserParamVO.builder().packageId(packageId).build());
		if(serviceUserList == null || serviceUserList.isEmpty()) {
			return List.of();
		}
		// User ids are deduplicated before the lookup; each returned user becomes an option with
		// its id as value and name as label, in the order userService returns them.
		return userService.listByParams(HospitalUserReqDTO.builder()
				.userIdList(serviceUserList.stream().map(MallServicePackageUserDO::getUserId).distinct().toList())
				.build()).stream().map(userDTO -> {
					HospitalEnumRespDTO itemDTO = new HospitalEnumRespDTO();
					itemDTO.setValue(userDTO.getId());
					itemDTO.setLabel(userDTO.getName());
					return itemDTO;
				}).toList();
		
	}

}
