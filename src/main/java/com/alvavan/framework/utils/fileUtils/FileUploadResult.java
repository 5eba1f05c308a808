/*
 * Immutable record of one stored upload. In FileUtilsTest, path is the target folder ending in the
 * year/month/day folders, filePath is that folder plus the uuid and original extension, and size
 * is the byte count, 3 for "one".
 */
package com.alvavan.framework.utils.fileUtils;

/**
 * 文件上传结果
 */
public class FileUploadResult {

    /** 保存的文件名（不含扩展名） */
    private String uuid;
    /** 文件所在目录 */
    private String path;
    /** 保存的文件路径 */
    private String filePath;
    /** 文件大小 */
    private long size;

    public FileUploadResult(String uuid, String path, String filePath, long size) {
        this.uuid = uuid;
        this.path = path;
        this.filePath = filePath;
        this.size = size;
    }

    public String getUuid() {
        return uuid;
    }

    public String getPath() {
        return path;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getSize() {
        return size;
    }
}
