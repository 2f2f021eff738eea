/*
 * Contract for fetching demo test rows built from a request.
 */
package np.wx.service.demo;

import java.util.List;

import np.wx.controller.admin.demo.vo.TestDataReqVO;
import np.wx.controller.admin.demo.vo.TestDataRespVO;

public interface TestService {
    List<TestDataRespVO> getTestData(TestDataReqVO req);
}
