/*
 * Groups the settings for one information sync: a base config, a connection mode config, and lists
 * of interface parameters, data configs and data init records. Lombok generates getters, setters
 * that return the object for chaining, a builder and both constructors.
 */
package np.edc.collect.container;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.Accessors;
import np.edc.collect.dal.dataobject.conf.ConnModeConf;
import np.edc.collect.dal.dataobject.conf.InfoSynBaseConf;
import np.edc.collect.dal.dataobject.conf.InfoSynDataConf;
import np.edc.collect.dal.dataobject.conf.InfoSynDataInit;
import np.edc.collect.dal.dataobject.conf.InterfaceParam;

/**
 * 信息同步 - config
 **/
@Getter
@Setter
@Builder
@AllArgsConstructor
@NoArgsConstructor
@Accessors(chain = true)
public class InfoSynConfig {
    private InfoSynBaseConf baseConf;
    private ConnModeConf modeConf;
    /**
     * The no-args constructor and the builder leave these lists null unless they are set.
     */
    private List<InterfaceParam> paramList;
    private List<InfoSynDataConf> dataConfList;
    private List<InfoSynDataInit> dataInitList;
}
