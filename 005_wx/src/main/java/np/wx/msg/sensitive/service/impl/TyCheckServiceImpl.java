/*
 * Reports how many checks a corporation has used in total by summing the times column over its
 * TyCheck rows.
 */
package np.wx.msg.sensitive.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.math.BigDecimal;

import np.wx.msg.sensitive.entity.TyCheck;
import np.wx.msg.sensitive.mapper.TyCheckMapper;
import np.wx.msg.sensitive.service.ITyCheckService;

import org.springframework.stereotype.Service;

/**
 * <p>
 *  服务实现类
 * </p>
 *
 */
@Service
public class TyCheckServiceImpl extends ServiceImpl<TyCheckMapper, TyCheck> implements ITyCheckService {
    /**
     * 获取企业已使用的次数
     *
     * @param corpId
     * @return
     */
    @Override
    public Integer checkNum(String corpId) {
        // The mapper expects the selected sum as a BigDecimal and narrows it to an int with
        // intValue, which drops any fraction.
        return this.getObj(new QueryWrapper<TyCheck>().select("SUM(times)").lambda().eq(TyCheck::getCorpId, corpId), o -> ((BigDecimal) o).intValue());
    }
}
