/*
 * Bundles the state for one sync run: its type, its config, the entities initialised only once,
 * field mappings grouped by MappingMapType, and HIS alias view names.
 */
package np.edc.collect.container;

import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.Accessors;
import np.edc.collect.enums.MappingMapType;
import np.edc.enums.InfoSynType;

/**
 * 信息同步 - 线程变量
 **/
@Getter
@Setter
@Builder
@Accessors(chain = true)
@AllArgsConstructor
@NoArgsConstructor
public class InfoSynThreadVar {
    private InfoSynType synType;
    private InfoSynConfig synConfig;
    private List<String> initialOnceEntity;
    /**
     * Two levels: the outer key picks a mapping type, and the inner map goes from one string to
     * another.
     */
    private Map<MappingMapType, Map<String, String>> fieldMapping;
    private Map<String, String> hisAliasViewName;
}
