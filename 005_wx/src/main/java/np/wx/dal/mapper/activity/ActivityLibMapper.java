package np.wx.dal.mapper.activity;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import java.util.List;

import np.wx.dal.dataobject.activity.ActivityLibDO;
import np.wx.dal.vo.material.MaterialDetailVo;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * 活动库表(ActivityLib)数据Mapper
 */
@Mapper
public interface ActivityLibMapper extends BaseMapper<ActivityLibDO> {

    /**
     * 按id列表（及医院）查询活动，转成素材详情
     *
     * @param ids    活动id
     * @param hospId 医院id，为空时不限
     * @return 素材详情
     */
    @Select({"<script>",
            "SELECT id AS id, id AS materialId, name AS materialTitle, url AS materialUrl",
            "FROM activity_lib WHERE deleted = 0",
            "<if test=\"hospId != null and hospId != ''\"> AND hosp_id = #{hospId} </if>",
            "<choose>",
            "<when test=\"ids != null and ids.size() > 0\"> AND id IN",
            "<foreach collection=\"ids\" item=\"item\" open=\"(\" separator=\",\" close=\")\">#{item}</foreach>",
            "</when>",
            "<otherwise> AND 1 = 0 </otherwise>",
            "</choose>",
            "</script>"})
    List<MaterialDetailVo> listInIdsAndHospId(@Param("ids") List<String> ids, @Param("hospId") String hospId);

    /**
     * 按id查询活动，转成素材详情
     *
     * @param materialId 活动id
     * @return 素材详情，不存在时为 null
     */
    @Select("SELECT id AS id, id AS materialId, name AS materialTitle, url AS materialUrl"
            + " FROM activity_lib WHERE deleted = 0 AND id = #{materialId} LIMIT 1")
    MaterialDetailVo getMaterialDetail(@Param("materialId") String materialId);
}
