/*
 * Runs once after the Spring application starts and turns the configuration tables into
 * ready-to-use lookups. All interface parameters are read first and published as a code-to-content
 * map. The same parameter list is then filtered again for each sync type inside the loop. For each
 * base configuration row the loop gathers several pieces: its detail rows, its connection mode
 * with that mode's details, its data field configs with their match rules, and its sync type's
 * parameters. These are built into an InfoSynConfig, converted, and stored in the shared
 * GlobalConfig map under the sync type's enum name.
 */
package np.edc.core.container;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import np.edc.collect.container.InfoSynConfig;
import np.edc.collect.container.InfoSynConfigAll;
import np.edc.collect.dal.dataobject.conf.ConnModeConf;
import np.edc.collect.dal.dataobject.conf.InfoSynBaseConf;
import np.edc.collect.dal.dataobject.conf.InfoSynDataConf;
import np.edc.collect.dal.dataobject.conf.InfoSynDataMatchConf;
import np.edc.collect.dal.dataobject.conf.InterfaceParam;
import np.edc.collect.dal.mysql.conf.ConnModeConfMapper;
import np.edc.collect.dal.mysql.conf.ConnModeDetailsMapper;
import np.edc.collect.dal.mysql.conf.InfoSynBaseConfMapper;
import np.edc.collect.dal.mysql.conf.InfoSynBaseDetailsMapper;
import np.edc.collect.dal.mysql.conf.InfoSynDataConfMapper;
import np.edc.collect.dal.mysql.conf.InfoSynDataMatchConfMapper;
import np.edc.collect.dal.mysql.conf.InterfaceParamMapper;
import np.edc.core.converter.InfoSynConvert;

import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.stereotype.Component;

/**
 * 启动时加载接口配置：每个同步类型的配置（基础配置、连接方式、字段及其匹配、接口参数）转换后以同步类型为键
 * 放入 GlobalConfig.dbConfigDtoMap，全部接口参数（参数代码 -> 参数内容）放入 InfoSynConfigAll.interfaceParamMap
 */
@Component
public class GlobalConfigLoader implements ApplicationRunner {

    @Resource
    private InfoSynBaseConfMapper infoSynBaseConfMapper;
    @Resource
    private InfoSynBaseDetailsMapper infoSynBaseDetailsMapper;
    @Resource
    private ConnModeConfMapper connModeConfMapper;
    @Resource
    private ConnModeDetailsMapper connModeDetailsMapper;
    @Resource
    private InfoSynDataConfMapper infoSynDataConfMapper;
    @Resource
    private InfoSynDataMatchConfMapper infoSynDataMatchConfMapper;
    @Resource
    private InterfaceParamMapper interfaceParamMapper;

    @Override
    public void run(ApplicationArguments args) {
        // No query condition is passed, so every parameter row is read whatever its sync type.
        List<InterfaceParam> params = interfaceParamMapper.selectList(null);
        Map<String, String> paramMap = new HashMap<>();
        // When a parameter code appears twice, the later row overwrites the earlier one.
        params.forEach(param -> paramMap.put(param.getParamCode(), param.getParamContent()));
        // The static map is replaced as a whole, and this happens before any base configuration is
        // processed.
        InfoSynConfigAll.interfaceParamMap = paramMap;

        for (InfoSynBaseConf baseConf : infoSynBaseConfMapper.selectList(null)) {
            // The detail query returns a map keyed by base id, so a base row with no detail rows
            // gets an empty list instead of null.
            baseConf.setDetails(infoSynBaseDetailsMapper.getByBaseIdIn(List.of(baseConf.getId()))
                    .getOrDefault(baseConf.getId(), new ArrayList<>()));
            ConnModeConf modeConf = connModeConfMapper.selectById(baseConf.getConnectionModeId());
            modeConf.setDetails(connModeDetailsMapper.getListByModeIdIn(List.of(modeConf.getId())));
            List<InfoSynDataConf> dataConfList = infoSynDataConfMapper.getByCond(baseConf.getSynType(), baseConf.getInterfaceType());
            Map<String, List<InfoSynDataMatchConf>> matchConfMap = infoSynDataMatchConfMapper.getBySynDataIdIn(
                    dataConfList.stream().map(InfoSynDataConf::getId).toList());
            // A field config whose id is absent from the match map is left with a null match list.
            dataConfList.forEach(dataConf -> dataConf.setMatchConfs(matchConfMap.get(dataConf.getId())));

            // Parameters are matched to this base row by exact, case-sensitive comparison of their
            // sync type text with the enum name.
            InfoSynConfig isc = InfoSynConfig.builder().baseConf(baseConf).modeConf(modeConf).dataConfList(dataConfList)
                    .paramList(params.stream().filter(param -> baseConf.getSynType().name().equals(param.getSynType())).toList())
                    .build();
            // Two base rows with the same sync type write to the same key, so the one processed
            // last wins.
            GlobalConfig.getInst().dbConfigDtoMap.put(baseConf.getSynType().name(),
                    InfoSynConvert.getInstance().convertInfoSynConfigToDbConfigDto(isc));
        }
    }
}
