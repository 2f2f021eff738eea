/*
 * Material send record service backed by MyBatis-Plus ServiceImpl; it adds nothing, so every
 * operation is the inherited generic CRUD over MaterialSendRecordMapper.
 */
package np.wx.service.material.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import np.wx.dal.dataobject.material.MaterialSendRecordDO;
import np.wx.dal.mapper.material.MaterialSendRecordMapper;
import np.wx.service.material.MaterialSendRecordService;

import org.springframework.stereotype.Service;

@Service
public class MaterialSendRecordServiceImpl extends ServiceImpl<MaterialSendRecordMapper, MaterialSendRecordDO> implements MaterialSendRecordService {

}
