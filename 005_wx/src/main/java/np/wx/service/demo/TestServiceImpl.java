/*
 * Returns a one-element demo list whose only row carries the request's ward code as its id; no
 * data source is read.
 */
package np.wx.service.demo;

import java.util.ArrayList;
import java.util.List;

import np.framework.common.util.object.BeanUtils;
import np.wx.controller.admin.demo.vo.TestDataReqVO;
import np.wx.controller.admin.demo.vo.TestDataRespVO;

import org.springframework.stereotype.Service;

@Service
public class TestServiceImpl implements TestService{
    @Override
    public List<TestDataRespVO> getTestData(TestDataReqVO req) {
        List<TestDataRespVO> list=new ArrayList<>();
        TestDataRespVO respVO=new TestDataRespVO();
        // req must be non-null, because its ward code is read directly.
        respVO.setId(req.getWardCode());
        list.add(0,respVO);
        return BeanUtils.toBean(list,TestDataRespVO.class);
    }
}
