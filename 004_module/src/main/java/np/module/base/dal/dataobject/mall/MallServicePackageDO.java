/*
 * Maps one row of the mall_service_package table as a MyBatis-Plus entity, with Lombok generating
 * accessors, chainable setters that return the object, and equals and hashCode that also cover the
 * inherited BaseDO fields. Multi-valued data such as tag, image and upgrade-package ids is held in
 * single String columns. Counts and sort order are Integers.
 */
package np.module.base.dal.dataobject.mall;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;

/**
 * 服务套餐-表
 */
@Data
@EqualsAndHashCode(callSuper = true)
@Accessors(chain = true)
@TableName("mall_service_package")
public class MallServicePackageDO extends BaseDO {

    /**
     * Marks id as the primary key. No key type is set here, so how ids are assigned follows the
     * MyBatis-Plus global configuration. Being a String, it can hold generated or supplied values.
     */
    @TableId
    private String id;

    /**
     * 类别id
     */
    private String categoryId;

    /**
     * 套餐名称
     */
    private String name;

    /**
     * 套餐团队
     */
    private String teamId;

    /**
     * 卖点描述
     */
    private String sellingDesc;

    /**
     * 套餐天数
     */
    private Integer dayNum;

    /**
     * 主图
     */
    private String iconId;

    /**
     * 主图URL
     */
    private String iconUrl;

    /**
     * 套餐标签ids
     */
    private String tagIds;

    /**
     * 标签 系统自动生成
     */
    private String tagsAuto;

    /**
     * 人气推荐
     */
    private String popularRecommend;

    /**
     * 套餐排序
     */
    private Integer recommendSort;

    /**
     * 是否支持套餐升级
     */
    private String isUpgrade;

    /**
     * 可升级的套餐列表
     */
    private String upgradePackageIds;

    /**
     * 套餐状态
     */
    private String status;

    /**
     * 多图id
     */
    private String mainImgIds;

    /**
     * 协议id
     */
    private String agreementId;

    /**
     * 协议url
     */
    private String agreementUrl;

    /**
     * 套餐详情
     */
    private String detail;

    /**
     * 价格计算
     */
    private String priceWay;

    /**
     * 价格计算详情
     */
    private String priceDetail;

    /**
     * 工作人员
     */
    private String staffType;

    /**
     * 普通预约
     */
    private String generalAppointment;

    /**
     * 方案id
     */
    private String planId;
}
