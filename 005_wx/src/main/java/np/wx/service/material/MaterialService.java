package np.wx.service.material;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;

import np.wx.dal.dataobject.material.MaterialDO;
import np.wx.dal.vo.material.MaterialDetailVo;
import np.wx.dal.vo.material.MaterialRecordSaveParamVO;

//*材料业务服务类*/
public interface MaterialService extends IService<MaterialDO>{
    /*根据IDS和医院ID 获取材料列表*/
    List<MaterialDO> listInIdsAndHospId(List<String> resourceIds, String hospId);
    /*根据IDS和医院ID 获取材料列表*/
    List<MaterialDetailVo> getMaterialsInIdsAndHospId(List<String> ids, String hospId);
    /*获取材料详情*/
    MaterialDetailVo getMaterialDetail(String materialId);
    /*保存发送记录*/
    void saveMaterialRecord(MaterialRecordSaveParamVO recordDO);
}
