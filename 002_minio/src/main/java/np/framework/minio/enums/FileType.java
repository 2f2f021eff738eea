/*
 * Lists storage categories, each tied to a MinIO bucket name and a description.
 */
package np.framework.minio.enums;

import lombok.Getter;

//文件类型
@Getter
public enum FileType {

    SYSTEM_RESOURCE("pom-resources", "患者运营管理系统资源"),
    TEMPORARY("temporary", "临时文件");
    //可增

    private String bucketName;//minio桶名称

    private String desc;//中文描述

    //路径
    public String countFilePath(TerminalType terminalType, String uuidName){
        // For terminal app and name abc.png this gives app/abc.png; a null terminal throws
        // NullPointerException.
        return terminalType.getMinioDir() + "/" + uuidName;
    }

    FileType(String bucketName, String desc) {
        this.bucketName = bucketName;
        this.desc = desc;
    }

}
