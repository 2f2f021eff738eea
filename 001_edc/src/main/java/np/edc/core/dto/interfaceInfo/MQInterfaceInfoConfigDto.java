/*
 * Adds MQ message settings to the shared interface settings: XPaths for the outer message node and
 * the data rows, an SQL dialect tag, a channel and an order number.
 */
package np.edc.core.dto.interfaceInfo;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * Because callSuper is false, equals and hashCode compare only the five fields here, so two
 * objects that differ only in interfaceName or interfaceType count as equal.
 */
@EqualsAndHashCode(callSuper = false)
@ToString(callSuper = true)
public class MQInterfaceInfoConfigDto extends InterfaceInfoConfigDto {
    @Getter
    private String mqCoatNodeXPath = "ESBEntry/MsgInfo/Msg";

    @Getter
    private String mqDataNodesXPath = "msg/body/row";

    @Getter
    private String mqSQLVersion = "ORA";

    @Getter
    private String mqChannel;

    @Getter
    private String mqOrderNo;

    public MQInterfaceInfoConfigDto setMqCoatNodeXPath(String mqCoatNodeXPath) {
        this.mqCoatNodeXPath = mqCoatNodeXPath;
        return this;
    }

    public MQInterfaceInfoConfigDto setMqDataNodesXPath(String mqDataNodesXPath) {
        this.mqDataNodesXPath = mqDataNodesXPath;
        return this;
    }

    public MQInterfaceInfoConfigDto setMqSQLVersion(String mqSQLVersion) {
        this.mqSQLVersion = mqSQLVersion;
        return this;
    }

    public MQInterfaceInfoConfigDto setMqChannel(String mqChannel) {
        this.mqChannel = mqChannel;
        return this;
    }

    public MQInterfaceInfoConfigDto setMqOrderNo(String mqOrderNo) {
        this.mqOrderNo = mqOrderNo;
        return this;
    }
}
