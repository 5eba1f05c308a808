/*
 * Holds the FTP connection settings, which FileProperty reads afresh from file.properties each
 * time an instance is created.
 */
package com.alvavan.framework.utils.fileUtils;

/**
 * FTP服务配置，取自file.properties
 */
public class FtpConfig {

    private String hostName = FileProperty.getValue("jh.file.ftp.hostName");
    /**
     * Integer.parseInt throws NumberFormatException when the key is absent or not a number, so
     * construction fails; the timeout and the buffer size behave the same way.
     */
    private int port = Integer.parseInt(FileProperty.getValue("jh.file.ftp.port"));
    private String userName = FileProperty.getValue("jh.file.ftp.userName");
    private String pwd = FileProperty.getValue("jh.file.ftp.pwd");
    private String encoding = FileProperty.getValue("jh.file.ftp.encoding");
    private Integer connectTimeOut = Integer.valueOf(FileProperty.getValue("jh.file.ftp.connectTimeOut"));
    private int bufferSize = Integer.parseInt(FileProperty.getValue("jh.file.ftp.bufferSize"));
    /**
     * Boolean.parseBoolean gives true only for "true" in any letter case; a missing key gives
     * false.
     */
    private boolean passiveMode = Boolean.parseBoolean(FileProperty.getValue("jh.file.ftp.passiveMode"));

    public String getHostName() {
        return hostName;
    }

    public int getPort() {
        return port;
    }

    public String getUserName() {
        return userName;
    }

    public String getPwd() {
        return pwd;
    }

    public String getEncoding() {
        return encoding;
    }

    public Integer getConnectTimeOut() {
        return connectTimeOut;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public boolean isPassiveMode() {
        return passiveMode;
    }
}
