/*
 * Maintains ward records and uses them to fill in missing display fields on other objects. Batch
 * saving matches incoming wards to stored ones by ward code and assigns new ids itself from the
 * current maximum id. The fill methods fetch wards by code in one batch, build a map by code, and
 * write only fields that are empty on the target, so values already supplied are kept. Writes run
 * in transactions that roll back on any Exception.
 */
package np.edc.receive.common.service;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import np.edc.receive.common.dal.dataobject.Inpatient;
import np.edc.receive.common.dal.dataobject.InpatientTransfer;
import np.edc.receive.common.dal.dataobject.Ward;
import np.edc.receive.common.dal.mysql.WardMapper;
import np.framework.common.util.data.Common;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class WardManagerImpl implements WardManager {
    private WardMapper wardMapper;

    public WardManagerImpl(WardMapper wardMapper){
        this.wardMapper = wardMapper;
    }

    @Override
    public Ward selectByPrimaryKey(Integer id) {
        return wardMapper.selectOne("id",id);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public int saveOrUpdate(Ward ward) {
        // The lookup uses the id already on the ward, and the method returns the mapper's
        // affected-row count.
        if (selectByPrimaryKey(ward.getId()) == null){
            return wardMapper.insert(ward);
        }else {
            return wardMapper.updateById(ward);
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void saveOrUpdate(List<Ward> wardList) {
        if (Common.isEmpty(wardList)){
            return;
        }
        //已有病区编码对应主键id的Map
        Map<String,Integer> outerId =
                wardMapper.list(wardList.stream().map(Ward::getCode).distinct().collect(Collectors.toList()))
                .stream().collect(Collectors.toMap(Ward::getCode,Ward::getId,(k,w) -> k));

        // New ids continue from the highest stored id, or from 1 on an empty table. For example, a
        // maximum of 7 and two new codes gives ids 8 and 9.
        Integer i = wardMapper.getMaxId();
        Integer maxId = i == null ? 0 : i;

        for(Ward ward : wardList ) {
            Integer id = outerId.get(ward.getCode());
            if (id == null) {
                //新建
                ward.setId(++maxId);
                // The creation time is set only on the insert path.
                ward.setCreateTime(new Date());
                wardMapper.insert(ward);
            } else {
                //id使用已有记录的值
                ward.setId(id);
                wardMapper.updateById(ward);
            }
        }
    }

    @Override
    public Ward getByRowId(String wardRowId) {
        return wardMapper.getByRowId(wardRowId);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void updateDeptInfo(List<Ward> wardList) {
        if (Common.isEmpty(wardList)){
            return;
        }
        // Writes only the id, department code and department name of each ward, so other fields on
        // the passed objects play no part.
        wardList.forEach(e -> wardMapper.updateDeptInfo(e.getId(),e.getDeptCode(),e.getDeptName()));
    }

    @Override
    public void fillName4Pat(List<Inpatient> patientList) {
        if (Common.isEmpty(patientList)) {
            return;
        }
        // Blank ward codes are dropped before the query, and for stored codes that repeat, the
        // first name wins.
        Map<String,String> wardInfo = wardMapper.list(patientList.stream().map(Inpatient::getWardCode)
                        .filter(Common::isNotEmpty)
                        .distinct()
                        .collect(Collectors.toList()))
                .stream().collect(Collectors.toMap(Ward::getCode, Ward::getName, (k, w) -> k));


        // Only patients with a code but no name are changed. If the code has no stored ward, the
        // name is set to null.
        patientList.stream()
                .filter(e -> Common.isNotEmpty(e.getWardCode()) && Common.isEmpty(e.getWardName()))
                .forEach(e -> e.setWardName(wardInfo.get(e.getWardCode())));

    }

    @Override
    public void fillName(List<InpatientTransfer> transferList) {
        if (Common.isEmpty(transferList)){
            return;
        }
        // Collects both the turn-in and turn-out codes of every transfer into one list, so a
        // single query covers both sides.
        List<String> wardCodeList = new ArrayList<>();
        transferList.forEach(t -> {
            wardCodeList.add(t.getTurnInWardCode());
            wardCodeList.add(t.getTurnOutWardCode());
        });

        Map<String, Ward> wardMap = wardMapper.list(wardCodeList)
                .stream()
                .collect(Collectors.toMap(Ward::getCode,Function.identity(),(h,w) ->h));

        // On each side, a matched ward fills only the name and department fields that are still
        // empty. An unmatched code leaves that side as it was.
        transferList.forEach(t -> {
            Ward ward = wardMap.get(t.getTurnInWardCode());
            if (ward != null){
                if (Common.isEmpty(t.getTurnInWardName())){
                    t.setTurnInWardName(ward.getName());
                }
                if (Common.isEmpty(t.getTurnInDeptCode())){
                    t.setTurnInDeptCode(ward.getDeptCode());
                }
                if (Common.isEmpty(t.getTurnInDeptName())){
                    t.setTurnInDeptName(ward.getDeptName());
                }
            }

            ward = wardMap.get(t.getTurnOutWardCode());
            if (ward != null){
                if (Common.isEmpty(t.getTurnOutWardName())){
                    t.setTurnOutWardName(ward.getName());
                }
                if (Common.isEmpty(t.getTurnOutDeptCode())){
                    t.setTurnOutDeptCode(ward.getDeptCode());
                }
                if (Common.isEmpty(t.getTurnOutDeptName())){
                    t.setTurnOutDeptName(ward.getDeptName());
                }
            }
        });
    }
}
