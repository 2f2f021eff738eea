/*
 * Course material article service backed by MyBatis-Plus ServiceImpl; it adds nothing, so every
 * operation is the inherited generic CRUD over MaterialArticleMapper.
 */
package np.wx.service.material.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import np.wx.dal.dataobject.material.MaterialArticleDO;
import np.wx.dal.mapper.material.MaterialArticleMapper;
import np.wx.service.material.MaterialArticleService;

import org.springframework.stereotype.Service;

@Service
public class MaterialArticleServiceImpl extends ServiceImpl<MaterialArticleMapper, MaterialArticleDO> implements MaterialArticleService {

}
