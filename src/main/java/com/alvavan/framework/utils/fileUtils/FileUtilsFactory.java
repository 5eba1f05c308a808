/*
 * Chooses the storage backend. The exact string "FTP" gives an FtpFileUtils, and any other value,
 * including null, gives a LocalFileUtils. Each call returns a new instance.
 */
package com.alvavan.framework.utils.fileUtils;

/**
 * 文件操作工具工厂类
 */
public class FileUtilsFactory {

    /**
     * 创建一个文件操作工具，根据配置文件中的参数来确定创建哪个实例
     */
    public static IFileUtils createFileUtils() {
        // The setting is looked up through FileProperty on every call rather than cached here.
        String serverType = FileProperty.getValue("jh.file.serverType");
        if ("FTP".equals(serverType)) {
            return new FtpFileUtils();
        } else {
            return new LocalFileUtils();
        }
    }

    /**
     * 创建一个文件操作工具，根据传入的参数来确定创建哪个实例
     * @param serverType
     */
    public static IFileUtils createFileUtils(String serverType) {
        // The comparison is case-sensitive, so "ftp" selects local storage.
        if ("FTP".equals(serverType)) {
            return new FtpFileUtils();
        } else {
            return new LocalFileUtils();
        }
    }
}
