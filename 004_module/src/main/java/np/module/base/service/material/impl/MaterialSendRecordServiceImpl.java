package np.module.base.service.material.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import np.module.base.dal.dataobject.material.MaterialSendRecordDO;
import np.module.base.dal.mysql.material.MaterialSendRecordMapper;
import np.module.base.service.material.MaterialSendRecordService;

import org.springframework.stereotype.Service;

/**
 * 素材推送记录 服务实现类
 *
 */
@Service
public class MaterialSendRecordServiceImpl extends ServiceImpl<MaterialSendRecordMapper, MaterialSendRecordDO> implements MaterialSendRecordService {

}
