/*
 * Produces a connected, logged-in FTPClient configured from one static FtpConfig instance shared
 * by all calls. Each call opens a new connection that the caller must disconnect. The steps run in
 * order: encoding and timeouts before connect, then a reply-code check, login, and transfer
 * settings applied to the live session. Any failure is logged and rethrown as a RuntimeException
 * wrapping the cause.
 */
package com.alvavan.framework.utils.fileUtils;

import java.io.IOException;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.log4j.Logger;

public class FtpClientFactory {
    private static final Logger logger = Logger.getLogger(FtpClientFactory.class);

    private static FtpConfig config = new FtpConfig();

    /**
     * 创建一个FTP连接对象，并完成了初始化工作，包括登录认证
     */
    public static FTPClient create() {

        FTPClient ftpClient = new FTPClient();
        // Control encoding is set before connect so that server replies and file names are decoded
        // with it.
        ftpClient.setControlEncoding(config.getEncoding());
        ftpClient.setConnectTimeout(config.getConnectTimeOut().intValue());
        // The same connect timeout value also bounds waits on the data connection.
        ftpClient.setDataTimeout(config.getConnectTimeOut().intValue());
        try {
            ftpClient.connect(config.getHostName(), config.getPort());

            // connect can succeed at the socket level while the server refuses service, so the
            // greeting reply code is checked and the socket is closed before failing.
            int replyCode = ftpClient.getReplyCode();
            if (!FTPReply.isPositiveCompletion(replyCode)) {
                ftpClient.disconnect();
                throw new IOException(new StringBuilder("FTP服务连接不成功,replyCode:{")
                        .append(replyCode).append("}").toString());
            }
            // login returns false on rejected credentials rather than throwing, hence the explicit
            // check. The message includes the user name but not the password.
            if (!ftpClient.login(config.getUserName(), config.getPwd())) {
                ftpClient.disconnect();
                throw new IOException(new StringBuilder("FTP服务登录失败，用户名为{")
                        .append(config.getUserName()).append("};").toString());
            }
            // Binary type keeps transferred files byte-for-byte identical; without it the client
            // stays in its default ASCII mode, which can alter line endings.
            ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE); // 按字节原样传输
            ftpClient.setBufferSize(config.getBufferSize()); // 设置传输缓冲区大小
            // Passive mode makes the client open the data connections.
            if (config.isPassiveMode()) {
                ftpClient.enterLocalPassiveMode();
            }// 设置被动模式
        } catch (Exception e) {
            logger.error(e);
            throw new RuntimeException(e);
        }

        return ftpClient;
    }
}
