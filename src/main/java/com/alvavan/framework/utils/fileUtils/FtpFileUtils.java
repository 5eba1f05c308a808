/*
 * Stores, fetches, zips and deletes files on the FTP server, opening a fresh connection through
 * FtpClientFactory for each operation. Both upload variants read the base directory from the
 * jh.file.ftp.basePath setting and delegate to saveFile, which creates missing directories and
 * stores the file under a random UUID name. download buffers the whole remote file in memory, and
 * downloadForZipByPath copies several remote files into a local zip. Upload and download failures
 * are logged and rethrown as RuntimeException.
 */
package com.alvavan.framework.utils.fileUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.log4j.Logger;
import org.apache.tools.zip.ZipEntry;

/**
 * 使用FTP远程服务器存储文件
 */
public class FtpFileUtils implements IFileUtils {
    private static Logger logger = Logger.getLogger(FtpFileUtils.class);

    @Override
    public FileUploadResult upload(String projectId, String clearUnitId, String bType, String bid, String fileName,
            File file) throws Exception {

        // 从配置文件中读取服务器相关配置
        String basePath = FileProperty.getValue("jh.file.ftp.basePath");

        // The relative path starts with projectId and ends with today's yyyy/MM/dd, and it is
        // appended to basePath with no separator added.
        String filePath = FilePathUtils.createFilePath(projectId, clearUnitId, bType, bid);

        return saveFile(basePath, filePath, fileName,file);
    }

    @Override public FileUploadResult upload(String savePath, String fileName, File file) throws Exception {

        // 从配置文件中读取服务器相关配置
        String basePath = FileProperty.getValue("jh.file.ftp.basePath");

        // savePath is used as given, so the caller sets the whole directory below basePath.
        return saveFile(basePath, savePath, fileName,file);
    }

    private FileUploadResult saveFile(String basePath, String filePath, String fileName, File file)
            throws Exception {
        // Each call gets its own connection, which is disconnected in finally together with
        // closing the input stream.
        FTPClient ftpClient = getFTPClient();
        InputStream is = new FileInputStream(file);

        try {
            // 判断是否存在base目录
            if (!ftpClient.changeWorkingDirectory(basePath)) {
                logger.info(new StringBuilder("创建base文件目录：")
                        .append(basePath).append(filePath).toString());
                // 如果不存在则尝试创建
                if (!ftpClient.changeWorkingDirectory(basePath)) {
                    if (!ftpClient.makeDirectory(basePath)) {
                        logger.info(new StringBuilder("创建base文件目录")
                                .append(basePath).append("失败").toString());
                    }
                }
            }

            // 判断文件所在目录是否存在，如果不存在先创建
            if (!ftpClient.changeWorkingDirectory(basePath + filePath)) {
                logger.info(new StringBuilder("创建文件目录：")
                        .append(basePath).append(filePath).toString());
                // 如果不存在则尝试创建
                String[] dirs = filePath.split("/");
                // 分步创建目录
                String tempPath = basePath;
                for (String dir : dirs) {
                    if (null == dir || "".equals(dir)) {
                        continue;
                    }
                    tempPath += "/" + dir;
                    if (!ftpClient.changeWorkingDirectory(tempPath)) {
                        if (!ftpClient.makeDirectory(tempPath)) {
                            logger.info(new StringBuilder("创建文件目录")
                                    .append(tempPath).append("失败").toString());
                        } else {
                            ftpClient.changeWorkingDirectory(tempPath);
                        }
                    }
                }
            }

            // The stored name is a random UUID plus the original extension, so uploads with the
            // same file name do not overwrite each other. "report.pdf" is stored as "<uuid>.pdf",
            // and a name without an extension yields "<uuid>.".
            String uuid = UUID.randomUUID().toString();

            String extension = FilenameUtils.getExtension(fileName);
            logger.info(new StringBuilder("上传文件：(").append(fileName).append(")").append(uuid).append(".").append(extension).toString());

            // storeFile writes relative to the working directory set above. It returns false
            // instead of throwing on a refused transfer, so the reply code is put into the
            // exception.
            if (!ftpClient.storeFile(new StringBuilder(uuid).append(".").append(extension).toString(), is)) {
                throw new IOException("上传文件失败，replyCode:" + ftpClient.getReplyCode());
            }

            // 拼接文件路径作为返回参数
            String resultFilePath = (basePath + filePath + "/" + uuid + "." + extension).replaceAll("\\/", "\\\\");

            return new FileUploadResult(uuid, basePath + filePath, resultFilePath, file.length());
        } catch (Exception e) {
            logger.error(new StringBuilder("上传文件异常：").append(e.getMessage()).toString());
            throw new RuntimeException(e);
        } finally {
            // 关闭输入流
            is.close();
            ftpClient.disconnect();
        }
    }

    @Override
    public InputStream download(String path, String fileName) throws Exception {

        FTPClient ftpClient = getFTPClient();

        // 得到文件流
        InputStream inputStream = null;

        try {
            ftpClient.changeWorkingDirectory(path);
            logger.info(new StringBuilder("下载文件。地址：").append(path).append("/").append(fileName).toString());
            // 获取文件流
            inputStream = ftpClient.retrieveFileStream(path + "/" + fileName);

            // The remote file is read fully into memory so the connection can be closed before the
            // caller consumes the data; the returned ByteArrayInputStream no longer depends on the
            // server.
            byte[] bytes = IOUtils.toByteArray(inputStream);

            // 关闭流，服务器连接在finally中断开
            inputStream.close();
            // completePendingCommand reads the server's transfer-complete reply. It has to follow
            // closing the data stream, otherwise that reply stays unread on the control
            // connection.
            ftpClient.completePendingCommand();

            return new ByteArrayInputStream(bytes);
        } catch (Exception e) {
            logger.error("下载文件异常：", e);
            throw new RuntimeException(e);
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
            ftpClient.disconnect();
        }
    }

    /**
     * 将文件保存压缩文件，并输出
     * @param map
     * @param outputFile
     * @throws Exception
     */
    @Override public InputStream downloadForZipByPath(Map<String, String> map, File outputFile)
            throws Exception {
        // Copies through a 1 KB buffer. The zip is written to outputFile, and a FileInputStream
        // over that file is returned, so the caller is responsible for the file.
        byte[] buf = new byte[1024];
        ZipOutputStream zipOut = new ZipOutputStream(new FileOutputStream(outputFile));
        //打开ftp客户端流
        FTPClient ftpClient = getFTPClient();
        InputStream in = null;
        try {
            //文件名处理
            Map<String, Integer> names = new HashMap<String, Integer>();
            // Map keys are remote file paths and values are entry names inside the zip. A
            // duplicate entry name gets a counter before its extension: the first "a.txt" keeps
            // its name, the next becomes "a(1).txt", then "a(2).txt".
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String outputName = "";
                Integer count = names.get(entry.getValue());
                if (count == null) {
                    names.put(entry.getValue(), 1);
                    outputName = entry.getValue();
                } else {
                    String extension = FilenameUtils.getExtension(entry.getValue());
                    outputName = FilenameUtils.removeExtension(entry.getValue()) + "(" + count + ")" + (extension.isEmpty() ? "" : "." + extension);
                    names.put(entry.getValue(), count + 1);
                }

                // All files are fetched on the same connection, so closing each stream and calling
                // completePendingCommand after its copy must happen before the next retrieve.
                ftpClient.changeWorkingDirectory(entry.getKey());
                in = ftpClient.retrieveFileStream(entry.getKey());
                zipOut.putNextEntry(new ZipEntry(outputName));
                int len;
                while ((len = in.read(buf)) > 0) {
                    zipOut.write(buf, 0, len);
                }
                in.close();
                ftpClient.completePendingCommand();
            }
            return new FileInputStream(outputFile);
        } catch (Exception e) {
            logger.error("下载文件异常：", e);
            throw new RuntimeException(e);
        } finally {
            // closeQuietly swallows errors and accepts null, covering a stream left open when the
            // copy loop throws.
            IOUtils.closeQuietly(in);
            ftpClient.disconnect();
            zipOut.close();
        }
    }

    /**
     * 删除文件
     * @param dirAndFileName
     * @throws Exception
     */
    @Override
    public boolean deleteFile(String dirAndFileName) throws Exception {

        // Deletes by the full path given. The returned flag is the server's answer, which is false
        // when the file is missing or the delete is refused.
        FTPClient ftpClient = getFTPClient();
        logger.info(new StringBuilder("删除文件。地址：").append(dirAndFileName).toString());
        ftpClient.changeWorkingDirectory(dirAndFileName);
        boolean flag = ftpClient.deleteFile(dirAndFileName);
        ftpClient.logout();
        ftpClient.disconnect();
        return flag;
    }

    /**
     * 工厂方法
     * @throws Exception
     */
    private static FTPClient getFTPClient() throws Exception {
        // Each call returns a new logged-in client, and the caller is responsible for
        // disconnecting it.
        return FtpClientFactory.create();
    }

}
