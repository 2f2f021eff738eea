/*
 * Stores and looks up a hospital's departments through MyBatis-Plus. batchDepartment replaces one
 * hospital's department rows, and getDeptMapByWeChatIdList indexes departments by their WeChat id.
 */
package np.wx.service.hospital.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import jodd.util.StringUtil;

import np.wx.dal.dataobject.hospital.HospitalDeptDO;
import np.wx.dal.mapper.hospital.HospitalDeptMapper;
import np.wx.service.hospital.HospitalDeptService;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 科室表 服务实现类
 * </p>
 */
@Service
public class HospitalDeptServiceImpl3 extends ServiceImpl<HospitalDeptMapper, HospitalDeptDO> implements HospitalDeptService {

    @Override
    public void batchDepartment( List<HospitalDeptDO> deptList, String hospitalId) {
        // A null or empty list returns before the delete, so the hospital's existing departments
        // stay untouched.
        if (deptList == null || deptList.isEmpty()) {
            return;
        }
        // 先删除该院科室列表信息，再新增，保证全量更新科室信息
        this.remove(new QueryWrapper<HospitalDeptDO>().lambda().eq(HospitalDeptDO::getHospId, hospitalId));
        this.saveBatch(deptList);
    }

    @Override
    public Map<String, HospitalDeptDO> getDeptMapByWeChatIdList(List<String> weChatIdList, String hospitalId) {
        if(weChatIdList == null || weChatIdList.size() == 0) {
            // Returns null rather than an empty map, so callers must null-check the result.
            return null;
        }
        // An empty hospitalId drops the hospital filter, so rows from every hospital can match.
        List<HospitalDeptDO> hospitalDeptDOList = this.list(new QueryWrapper<HospitalDeptDO>().lambda()
                .eq(StringUtil.isNotEmpty(hospitalId), HospitalDeptDO::getHospId, hospitalId)
                .in(HospitalDeptDO::getWechatId, weChatIdList));
        // When WeChat ids repeat, the merge function keeps the first row the query returned.
        return hospitalDeptDOList.stream().collect(Collectors.toMap(HospitalDeptDO::getWechatId,hddo -> hddo, (first, second) -> first));
    }
}
