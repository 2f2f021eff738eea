package np.wx.service.material;

import com.baomidou.mybatisplus.extension.service.IService;

import np.wx.dal.dataobject.material.MaterialSendRecordDO;

//*材料发送记录*/
public interface MaterialSendRecordService extends IService<MaterialSendRecordDO> {
}
