/*
 * Spring bean implementing TagLibRecordDiagService entirely through MyBatis-Plus ServiceImpl, so
 * every operation is inherited generic CRUD over TagLibRecordDiagMapper.
 */
package np.module.base.service.tag;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import np.module.base.dal.dataobject.tag.TagLibRecordDiagDO;
import np.module.base.dal.mysql.tag.TagLibRecordDiagMapper;

import org.springframework.stereotype.Service;

@Service
 public class TagLibRecordDiagServiceImpl extends ServiceImpl<TagLibRecordDiagMapper, TagLibRecordDiagDO> implements TagLibRecordDiagService {

}
