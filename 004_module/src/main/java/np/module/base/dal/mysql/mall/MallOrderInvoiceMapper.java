package np.module.base.dal.mysql.mall;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import np.module.base.dal.dataobject.mall.MallOrderInvoiceDO;

import org.apache.ibatis.annotations.Mapper;

 /**
 * 服务套餐订单发票 数据层
 *
 */
@Mapper
public interface MallOrderInvoiceMapper extends BaseMapper<MallOrderInvoiceDO> {

}
