/*
 * MyBatis-Plus mapper for WarnRunTime records, adding one custom list query beside inherited CRUD.
 */
package np.wx.msg.warn.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import java.util.Date;
import java.util.List;

import np.wx.msg.warn.entity.WarnRunTime;

import org.apache.ibatis.annotations.Param;

public interface WarnRunTimeMapper extends BaseMapper<WarnRunTime> {
    /**
     * The arguments are bound under the names sTime and day.
     */
    List<String> getSendTask(@Param("sTime") Date sendTime, @Param("day") String day);
}
