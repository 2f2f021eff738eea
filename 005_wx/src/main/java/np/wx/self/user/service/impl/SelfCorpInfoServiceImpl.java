/*
 * Stores corp records with MyBatis-Plus, each identified by its true corp id. addCorp works as an
 * upsert on that id. getBindCorp uses a raw SQL fragment against corp_info to keep only corps that
 * have no row for the given suite. search matches names by fragment, newest id first.
 */
package np.wx.self.user.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.util.List;
import java.util.stream.Collectors;

import np.wx.self.user.entity.SelfCorpInfo;
import np.wx.self.user.mapper.SelfCorpInfoMapper;
import np.wx.self.user.service.ISelfCorpInfoService;

import org.springframework.stereotype.Service;

/**
 * 服务实现类
 */
@Service
public class SelfCorpInfoServiceImpl extends ServiceImpl<SelfCorpInfoMapper, SelfCorpInfo> implements ISelfCorpInfoService {

    @Override
    public SelfCorpInfo getByCorp(String corpId) {
        // MyBatis-Plus getOne throws by default when several rows share the corp id, whereas
        // addCorp tolerates such duplicates by taking the first one.
        return getOne(new QueryWrapper<SelfCorpInfo>().lambda()
            .eq(SelfCorpInfo::getTrueCorpId, corpId));
    }

    @Override
    public void addCorp(SelfCorpInfo corpInfo) {
        List<SelfCorpInfo> list = list(new QueryWrapper<SelfCorpInfo>().lambda()
            .eq(SelfCorpInfo::getTrueCorpId, corpInfo.getTrueCorpId()));
        if (list.isEmpty()) {
            save(corpInfo);
        } else {
            // Only the secret, names, agent id and updater change on the existing row. The
            // incoming createBy becomes lastUpdateBy, so the stored creator is kept.
            list.get(0).setCorpSecret(corpInfo.getCorpSecret());
            list.get(0).setName(corpInfo.getName());
            list.get(0).setFullName(corpInfo.getFullName());
            list.get(0).setLastUpdateBy(corpInfo.getCreateBy());
            list.get(0).setAgentId(corpInfo.getAgentId());
            updateById(list.get(0));
        }
    }

    @Override
    public List<String> getBindCorp(String suiteId) {
        // suiteId is bound as a parameter rather than concatenated into the SQL
        List<SelfCorpInfo> list = list(new QueryWrapper<SelfCorpInfo>().lambda()
            .apply("NOT EXISTS (SELECT * FROM corp_info WHERE  suite_id = {0} " +
                "and corp_info.true_corp_id = self_corp_info.true_corp_id)", suiteId));
        return list.stream().map(SelfCorpInfo::getTrueCorpId).collect(Collectors.toList());
    }

    @Override
    public List<SelfCorpInfo> search(String name) {
        // like wraps the name in % on both sides, so a name fragment matches anywhere within the
        // name.
        return list(new QueryWrapper<SelfCorpInfo>().lambda()
            .like(SelfCorpInfo::getName, name)
            .orderByDesc(SelfCorpInfo::getId));
    }

}
