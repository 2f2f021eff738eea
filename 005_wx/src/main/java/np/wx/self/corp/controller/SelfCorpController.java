/*
 * Serves a REST search over stored corp records. The path segment goes to the corp-info service,
 * and each matching entity is reduced to a SearchResult.
 */
package np.wx.self.corp.controller;

import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import np.wx.self.corp.model.result.SearchResult;
import np.wx.self.user.service.ISelfCorpInfoService;

import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/ctr/corp")
public class SelfCorpController {
    @Resource
    private ISelfCorpInfoService selfCorpInfoService;

    @RequestMapping("/search/{name}")
    public List<SearchResult> search(@PathVariable("name") String name) {
        // Only the name, creation time and trueCorpId are copied, so the secret and agent id never
        // reach the response. trueCorpId is sent to the client as corpId.
        return selfCorpInfoService.search(name).stream().map(x -> new SearchResult()
                .setName(x.getName()).setCorpId(x.getTrueCorpId())
                .setCreateTime(x.getCreateTime())).collect(Collectors.toList());
    }
}
