/*
 * MyBatis mapper for MessageExtendInfoDO rows, offering only the CRUD methods inherited from
 * BaseMapper.
 */
package np.module.base.dal.mysql.message;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import np.module.base.dal.dataobject.message.MessageExtendInfoDO;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface MessageExtendInfoMapper extends BaseMapper<MessageExtendInfoDO> {
}
