/*
 * Serves POST /msg/record/page: it binds the JSON body to a paging parameter and returns the
 * service's page of WorkPageResult rows wrapped in R.ok.
 */
package np.wx.msg.work.controller;

import com.baomidou.mybatisplus.core.metadata.IPage;

import javax.annotation.Resource;

import np.wx.core.controller.BaseController;
import np.wx.core.http.R;
import np.wx.msg.work.model.param.RecordPageParam;
import np.wx.msg.work.model.result.WorkPageResult;
import np.wx.msg.work.service.IWorkService;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/msg/record")
public class RecordController extends BaseController {

    @Resource
    private IWorkService workService;

    @PostMapping("/page")
    public R<IPage<WorkPageResult>> page(@RequestBody final RecordPageParam param){
        // The user id comes from the inherited BaseController helper rather than the request body.
        // The service therefore gets the filters and the logged-in caller separately.
        return R.ok(workService.getRecordPage(param, this.getLoginUserId()));
    }
}
