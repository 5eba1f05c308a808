/*
 * Stores, reads, zips and deletes files on the local disk. Both upload overloads read the root
 * folder from the jh.file.localBasePath property and pass it to saveFile, which copies the source
 * under a fresh UUID name, so uploads with the same original name never overwrite each other.
 * download opens a file only if its canonical path lies under the given folder.
 * downloadForZipByPath writes several files into a zip at a caller-chosen location and reopens it
 * for reading, and deleteFile removes one regular file.
 */
package com.alvavan.framework.utils.fileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.log4j.Logger;
import org.apache.tools.zip.ZipEntry;

/**
 *文件本地存取工具类
 */
public class LocalFileUtils implements IFileUtils {

	private static Logger logger = Logger.getLogger(LocalFileUtils.class);
	
	@Override
	public FileUploadResult upload(String projectId, String clearUnitId, String bType, String bid, String fileName,
			File file) throws Exception {
		String basePath = FileProperty.getValue("jh.file.localBasePath");
		// The relative folder is built from the four ids by FilePathUtils and is joined under the
		// base path in saveFile.
		String filePath = FilePathUtils.createFilePath(projectId, clearUnitId, bType, bid);
		return saveFile(basePath, filePath, fileName, file);
	}

	@Override
	public FileUploadResult upload(String savePath, String fileName, File file) throws Exception {
		String basePath = FileProperty.getValue("jh.file.localBasePath");
		return saveFile(basePath, savePath, fileName, file);
	}

	/**
	 * 将文件保存到指定的路径,根据basePath和filePath组合成完整的路径,且文件名称为（随机生成uuid.扩展名）
	 * @param basePath 基础路径
	 * @param filePath 文件路径
	 * @param fileName 文件源文件名
	 * @param file 上传文件
	 * @return 返回保存结果（含文件uuid）
	 * @throws Exception
	 */
	private FileUploadResult saveFile(String basePath, String filePath, String fileName, File file) throws Exception{
		String finalDir = basePath + "/" + filePath;
		File fileDir = new File(finalDir);
		// Missing folders, parents included, are created before the copy so the write has
		// somewhere to land.
		if(!fileDir.exists()){
			fileDir.mkdirs();
		}
		String uuid = UUID.randomUUID().toString();
		// Only the extension of the original name is kept: "report.pdf" is saved as "<uuid>.pdf",
		// and a name with no extension such as "README" gives "<uuid>." with a trailing dot.
		String extension = FilenameUtils.getExtension(fileName);
		File saveFile = new File(fileDir, uuid + "." + extension);
		InputStream inputStream = FileUtils.openInputStream(file);
		logger.info("上传文件：(" + fileName + ")" + uuid + "." + extension);
		FileUtils.copyInputStreamToFile(inputStream, saveFile);
		
		return new FileUploadResult(uuid, basePath + filePath, saveFile.getPath(), file.length());
	}
	
	@Override
	public InputStream download(String path, String fileName) throws Exception {
		File file = new File(path + "/" + fileName);
		// The joined path is resolved and must stay under the folder: "a/../../x" resolves outside
		// it and is reported as FileNotFoundException rather than opened.
		if (!isInside(new File(path + "/"), file)) {
			throw new FileNotFoundException(fileName);
		}
		return new FileInputStream(file);
	}

	private static boolean isInside(File base, File file) throws IOException {
		String baseDir = base.getCanonicalPath();
		// The separator is appended so a sibling folder sharing the prefix does not pass: base
		// "/data/files" becomes "/data/files/", which "/data/files2/x" does not start with.
		if (!baseDir.endsWith(File.separator)) {
			baseDir = baseDir + File.separator;
		}
		return file.getCanonicalPath().startsWith(baseDir);
	}

	/**
	 * 根据所给的文件路径和文件显示名称，进行批量文件压缩，返回压缩文件的输入流
	 * @param map 文件路径到显示名称的映射，显示名称相同的文件重命名，如：1.doc 1(1).doc
	 * @param outputFile 压缩文件路径
	 * @return
	 * @throws Exception
	 */
	@Override
	public InputStream downloadForZipByPath(Map<String, String> map, File outputFile) throws Exception {
		// Each file is copied into its own entry through this 1 KB buffer, one file at a time.
		byte[] buf = new byte[1024];
		ZipOutputStream zipOut = new ZipOutputStream(new FileOutputStream(outputFile));

		Map<String, Integer> names = new HashMap<String, Integer>();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			String outputName = "";
			// Repeated display names get a counter before the extension: three files all named
			// "1.doc" become "1.doc", "1(1).doc" and "1(2).doc", and "readme" repeated becomes
			// "readme(1)"; which file keeps the plain name follows the map's iteration order.
			Integer count = names.get(entry.getValue());
			if (count == null) {
				names.put(entry.getValue(), 1);
				outputName = entry.getValue();
			} else {
				String extension = FilenameUtils.getExtension(entry.getValue());
				outputName = FilenameUtils.removeExtension(entry.getValue()) + "(" + count + ")" + (extension.isEmpty() ? "" : "." + extension);
				names.put(entry.getValue(), count + 1);
			}
			// Map keys are source paths on disk; only the values become names inside the archive.
			FileInputStream in = new FileInputStream(new File(entry.getKey()));
			zipOut.putNextEntry(new ZipEntry(outputName));
			int len;
			while ((len = in.read(buf)) > 0) {
				zipOut.write(buf, 0, len);
			}
			zipOut.closeEntry();
			in.close();
		}
		// 关闭以写出压缩文件目录，否则压缩文件不完整
		zipOut.close();

		// The stream reads the finished archive and must be closed by the caller; the zip file
		// itself is left on disk.
		return new FileInputStream(outputFile);
	}

	@Override
	public boolean deleteFile(String dirAndFileName) throws Exception {
		File file = FileUtils.getFile(dirAndFileName);
		// Folders and missing paths return false without deleting anything.
		if (file.isFile() && file.exists()) {
			logger.info("删除文件。地址：" + dirAndFileName);
			return file.delete();
		} else {
			return false;
		}
	}

}
