package com.alvavan.framework.utils.fileUtils;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

/**
 * fileUtils接口，目前支持保存到本地或FTP服务，新实现必须实现此接口
 */
public interface IFileUtils {

    /**
     * Stores the file under a path built from the ids. The stored name may differ from fileName.
     */
    public FileUploadResult upload(String projectId, String clearUnitId, String bType, String bid, String fileName,
            File file) throws Exception;

    /**
     * 上传操作定制接口，一般只在特殊场景才用到
     * @param savePath 保存文件的路径
     * @param fileName 源文件名（最后是生成的文件名可能会不同）
     * @param file 源文件
     * @throws Exception
     */
    public FileUploadResult upload(String savePath, String fileName, File file) throws Exception;

    /**
     * 下载文件
     * @param filePath 文件的存储文件夹路径
     * @param fileName 文件名
     */
    InputStream download(String filePath, String fileName) throws Exception;

    /**
     * 将文件保存压缩文件，并输出
     * @param fileTotlePathAndNames
     * @param outputFile
     * @throws Exception
     */
    public InputStream downloadForZipByPath(Map<String,String> fileTotlePathAndNames, File outputFile) throws Exception;

    /**
     * 删除文件
     * @param dirAndFileName
     * @throws Exception
     */
    public boolean deleteFile(String dirAndFileName) throws Exception;
}
