/*
 * Enumerates client terminals, each with a storage directory, a display label and a numeric
 * sequence, and maps a constant name back to its value.
 */
package np.framework.minio.enums;

import lombok.Getter;

/**
 * 终端：10.pc 20.app 30.pad 40.通用
 */
@Getter
public enum TerminalType {
    /** 10.pc */
    pc("pc", "PC", 10),
    /** 20.app */
    app("app", "APP", 20),
    /** 30.pad */
    pda("pad", "PAD", 30),
    /** 40.通用 */
    share("share", "通用", 40);

    private final String minioDir;

    private final String viewName;

    private final int seq;

    public static TerminalType castFromName(String name) {
        for (TerminalType value : values()) {
            // Compares with the constant name, case-sensitively, so pda matches but the directory
            // value pad does not; an unknown or null name returns null.
            if (value.name().equals(name)) {
                return value;
            }
        }

        return null;
    }

    TerminalType(String minioDir, String viewName, int seq) {
        this.minioDir = minioDir;
        this.viewName = viewName;
        this.seq = seq;
    }
}
