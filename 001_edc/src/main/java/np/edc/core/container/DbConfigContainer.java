/*
 * Keeps a per-thread stack of database configurations, each chosen by sync type, so code can
 * switch to another configuration and later return to the previous one. set pushes a DbConfigPoint
 * that links to the current node, and remove pops back to that earlier node. get and the other
 * accessors read the DbConfigDto on top of the stack. Calls to set and remove have to pair up in
 * last-in-first-out order on the same thread.
 */
package np.edc.core.container;

import cn.hutool.core.collection.CollUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import np.edc.core.dto.ColumnConfigDto;
import np.edc.core.dto.DbConfigDto;
import np.edc.core.dto.connect.ConnectConfigDto;
import np.edc.core.dto.interfaceInfo.InterfaceInfoConfigDto;
import np.edc.enums.InfoSynType;

/**
 * dal切库使用的Threadlocal容器
 */
public class DbConfigContainer {
    /**
     * The initial value is null, so get() returns null on any thread that has not called set.
     */
    public static final ThreadLocal<DbConfigPoint> dbConfig = new ThreadLocal<>() {
        protected DbConfigPoint initialValue() {
            return null;
        }
    };

    /**
     * 根据传入的【synType】对容器进行设置，内部将会使用一个数据节点，保存上一个库的配置信息
     *
     * @param synType 信息同步类型
     */
    public static void set(String synType) {
        DbConfigPoint dbConfigPoint = new DbConfigPoint();
        if (dbConfig.get() != null) {
            // Linking the previous node allows nesting; for example, set("A") then set("B") leaves
            // B on top with A as lastOne, one remove returns to A, and a second remove clears the
            // thread.
            dbConfigPoint.setLastOne(dbConfig.get());
        }
        // When the map has no entry for synType, a node with a null config is still pushed, so
        // get() returns null while a remove is still needed to pop it.
        dbConfigPoint.setCurrentOne(GlobalConfig.getInst().dbConfigDtoMap.get(synType));
        dbConfig.set(dbConfigPoint);
    }

    /**
     * 获取当前线程中容器中保存的库配置信息
     *
     * @return 库配置信息
     */
    public static DbConfigDto get() {
        DbConfigPoint dbConfigPoint = dbConfig.get();
        return dbConfigPoint == null ? null : dbConfigPoint.getCurrentOne();
    }

    /**
     * 重置容器
     */
    public static void remove() {
        DbConfigPoint dbConfigPoint = dbConfig.get();
        if (dbConfigPoint == null) {
            return;
        }
        // 如果上一个库的信息不为空，则重置为上一个库的信息
        if (dbConfigPoint.getLastOne() != null) {
            dbConfig.set(dbConfigPoint.getLastOne());
        } else {
            // The value is removed rather than set to null, so a pooled thread keeps no leftover
            // configuration.
            dbConfig.remove();
        }
    }

    public static ConnectConfigDto getConnectConfig() {
        // There is no null check here: calling this without an active configuration throws
        // NullPointerException.
        return get().getConnectConfig();
    }

    public static InterfaceInfoConfigDto getInterfaceInfoConfig() {
        return get().getInterfaceInfoConfig();
    }

    public static ColumnConfigDto getColumnConfig(String attrName) {
        DbConfigDto dbConfigDto = get();
        if (dbConfigDto != null && CollUtil.isNotEmpty(dbConfigDto.getColumnConfigs())) {
            // Returns the first column config whose entity attribute equals attrName, or null when
            // there is no configuration, the column list is empty, or nothing matches.
            Optional<ColumnConfigDto> optional = dbConfigDto.getColumnConfigs().stream()
                    .filter(c -> c.getEntityAttribute().equals(attrName)).findFirst();
            if (optional.isPresent()) {
                return optional.get();
            }
        }
        return null;
    }

    public static String getSynType() {
        DbConfigDto dbConfigDto = get();
        if (dbConfigDto != null) {
            return dbConfigDto.getSynType();
        }
        return null;
    }

    public static InfoSynType getInfoSynType() {
        DbConfigDto dbConfigDto = get();
        if (dbConfigDto != null) {
            return InfoSynType.getSynTypeStr(dbConfigDto.getSynType());
        }
        return null;
    }

    public static Map<String, String> localFieldMapping() {
        DbConfigDto dbConfigDto = get();
        if (dbConfigDto != null) {
            return dbConfigDto.getEntityLocalColumn();
        }
        // A new empty map is returned when there is no configuration, so callers can iterate
        // without a null check; anything put into it is not kept.
        return new HashMap<>();
    }
    public static Map<String, String> localTypeFieldMapping() {
        DbConfigDto dbConfigDto = get();
        if (dbConfigDto != null) {
            return dbConfigDto.getEntityTypeLocalColumn();
        }
        return new HashMap<>();
    }

    public static Map<String, String> interFieldMapping() {
        DbConfigDto dbConfigDto = get();
        if (dbConfigDto != null) {
            return dbConfigDto.getEntityInterfaceColumn();
        }
        return new HashMap<>();
    }

    public static Map<String, String> interTypeFieldMapping() {
        DbConfigDto dbConfigDto = get();
        if (dbConfigDto != null) {
            return dbConfigDto.getEntityTypeInterfaceColumn();
        }
        return new HashMap<>();
    }

    public static String getLocalPrimaryKey() {
        // The type is resolved again from the current sync type; this returns "" rather than null
        // when there is no configuration or the type is not recognised.
        InfoSynType infoSynType = InfoSynType.getSynTypeStr(getSynType());
        if (infoSynType != null) {
            return infoSynType.getLocalPrimaryKey();
        }
        return "";
    }

    public static String getLocalTableName() {
        InfoSynType infoSynType = InfoSynType.getSynTypeStr(getSynType());
        if (infoSynType != null) {
            return infoSynType.getLocalTableName();
        }
        return "";
    }
}
