/*
 * Declares corp record operations beyond the generic MyBatis-Plus IService CRUD, with records
 * keyed by their true corp id.
 */
package np.wx.self.user.service;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;

import np.wx.self.user.entity.SelfCorpInfo;

public interface ISelfCorpInfoService extends IService<SelfCorpInfo> {

    SelfCorpInfo getByCorp(String corpId);

    void addCorp(SelfCorpInfo corpInfo);

    List<String> getBindCorp(String suiteId);

    List<SelfCorpInfo> search(String name);
}
