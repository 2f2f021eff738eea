package np.wx.dal.mapper.questionnaire;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import np.module.base.dal.dataobject.questionnaire.QuestionnaireLibDO;

import org.apache.ibatis.annotations.Mapper;

/*数据访问层*/
@Mapper
public interface QuestionnaireLibMapper extends BaseMapper<QuestionnaireLibDO> {


}
