/*
 * MyBatis-Plus service for activity library records, adding lookups that return material detail
 * views by an ID list and hospital, or by one material ID.
 */
package np.wx.service.activity;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;

import np.wx.dal.dataobject.activity.ActivityLibDO;
import np.wx.dal.vo.material.MaterialDetailVo;

public interface ActivityLibService extends IService<ActivityLibDO> {

    List<MaterialDetailVo> listInIdsAndHospId(List<String> ids, String hospId);

    MaterialDetailVo getMaterialDetail(String materialId);
}
