/*
 * Answers association lookups by passing the parameter object unchanged to custom mapper queries,
 * one returning a single row and one returning a list.
 */
package np.module.base.service.patient;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import java.util.List;

import np.module.base.dal.dataobject.patient.PatientsWxUsersAssociationDO;
import np.module.base.dal.mysql.patient.PatientsWxUsersAssociationMapper;
import np.module.system.controller.admin.patient.vo.PatientAssociationVO;

import org.springframework.stereotype.Service;

/**
 * 患者-微信关联关系表(微信用户基础信息) Service 实现类
 *
 */
@Service
public class PatientsWxUsersAssociationServiceImpl extends ServiceImpl<PatientsWxUsersAssociationMapper, PatientsWxUsersAssociationDO> implements PatientsWxUsersAssociationService {

    /**
     * Injected mapper of the same type as the inherited base mapper; both lookups below go through
     * it.
     */
    @Resource
    private PatientsWxUsersAssociationMapper associationMapper;

    @Override
    public PatientsWxUsersAssociationDO getOneByParam(PatientAssociationVO param) {
        // Which rows match, and what happens when several do, is decided by the mapper's
        // selectOneByParam query, not here.
        return associationMapper.selectOneByParam(param);
    }

    @Override
    public List<PatientsWxUsersAssociationDO> listByParam(PatientAssociationVO param) {
        return associationMapper.selectListByParam(param);
    }
}
