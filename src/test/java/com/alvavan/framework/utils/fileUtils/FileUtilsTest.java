/*
 * Checks local and FTP storage through FileUtilsFactory and IFileUtils: upload, download, zip
 * download and delete. Uploads go into a folder built from the non-null path parts and today's
 * year/month/day, and each file is stored under a generated uuid plus its original extension. The
 * FTP test starts an embedded Apache FtpServer with one writable user whose home is a temporary
 * folder. It then removes the user's rights and changes the password to check that failures are
 * reported, and finally waits for every connection to close.
 */
package com.alvavan.framework.utils.fileUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpStatistics;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Same yyyy/MM/dd form as the last folders of each upload path, computed once per test
	 * instance.
	 */
	private final String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());

	private File source(String text) throws Exception {
		File file = tmp.newFile();
		FileUtils.writeStringToFile(file, text, StandardCharsets.UTF_8);
		return file;
	}

	private static String read(InputStream in) throws Exception {
		// Closes the given stream once it has been read.
		try (InputStream is = in) {
			return IOUtils.toString(is, StandardCharsets.UTF_8);
		}
	}

	/** 压缩包的内容：文件名=内容; */
	private static String readZip(InputStream in) throws Exception {
		StringBuilder entries = new StringBuilder();
		try (ZipInputStream zip = new ZipInputStream(in)) {
			for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
				// The zip stream reads only up to the end of the current entry, so each entry's
				// content is read separately.
				entries.append(e.getName()).append('=').append(IOUtils.toString(zip, StandardCharsets.UTF_8)).append(';');
			}
		}
		return entries.toString();
	}

	@Test
	public void localStorage() throws Exception {
		// With no argument the factory gives local storage.
		assertTrue(FileUtilsFactory.createFileUtils() instanceof LocalFileUtils);
		assertTrue(FileUtilsFactory.createFileUtils("FTP") instanceof FtpFileUtils);
		IFileUtils files = FileUtilsFactory.createFileUtils("LOCAL");
		File source = source("one");
		FileUploadResult a = files.upload("p1", "c1", "t", "b1", "a.txt", source);
		assertEquals("target/files/p1/c1/t/b1/" + today, a.getPath());
		// The size is in bytes: three for "one".
		assertEquals(3, a.getSize());
		assertEquals("one", read(files.download(a.getPath(), a.getUuid() + ".txt")));
		// A null part is skipped, so the path has no c1 folder.
		FileUploadResult b = files.upload("p1", null, "t", "b1", "a.txt", source("two"));
		assertEquals("target/files/p1/t/b1/" + today, b.getPath());
		// The three-argument form stores directly in the given folder under target/files.
		FileUploadResult c = files.upload("own/dir", "c.doc", source("three"));
		assertEquals(new File("target/files/own/dir", c.getUuid() + ".doc"), new File(c.getFilePath()));
		assertEquals("three", read(new FileInputStream(c.getFilePath())));
		try {
			// A name that climbs out of the folder must not reach the file, and is reported as not
			// found.
			files.download(a.getPath(), "../../" + a.getUuid() + ".txt");
			fail();
		} catch (FileNotFoundException expected) {
		}

		Map<String, String> names = new LinkedHashMap<String, String>();
		names.put(a.getFilePath(), "a.b.txt");
		names.put(b.getFilePath(), "a.b.txt");
		names.put(c.getFilePath(), "c");
		names.put(source.getPath(), "c");
		// Repeated zip names get a counter before the extension, as in a.b(1).txt, or at the end
		// when there is no extension, as in c(1); the source file outside storage is zipped as
		// well.
		assertEquals("a.b.txt=one;a.b(1).txt=two;c=three;c(1)=one;", readZip(files.downloadForZipByPath(names, tmp.newFile())));

		assertTrue(files.deleteFile(a.getFilePath()));
		// A second delete finds nothing and returns false, and the upload's source file is left
		// untouched.
		assertFalse(files.deleteFile(a.getFilePath()));
		assertTrue(source.exists());
	}

	@Test
	public void ftpStorage() throws Exception {
		File home = tmp.newFolder();
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(21021);
		factory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName("test");
		user.setPassword("test");
		user.setHomeDirectory(home.getPath());
		user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
		factory.getUserManager().save(user);
		DefaultFtpServer server = (DefaultFtpServer) factory.createServer();
		server.start();
		try {
			IFileUtils files = FileUtilsFactory.createFileUtils("FTP");
			// A CRLF and a non-ASCII letter show that the transfer keeps the bytes unchanged.
			String text = "one\r\n\u00e9";
			FileUploadResult a = files.upload("p1", "c1", "t", "b1", "a.txt", source(text));
			// On FTP the path is rooted at /files in the user's home folder.
			assertEquals("/files/p1/c1/t/b1/" + today, a.getPath());
			File stored = new File(home, a.getPath() + "/" + a.getUuid() + ".txt");
			assertEquals(text, read(new FileInputStream(stored)));
			assertEquals(text, read(files.download(a.getPath(), a.getUuid() + ".txt")));

			String path = a.getPath() + "/" + a.getUuid() + ".txt";
			Map<String, String> names = new LinkedHashMap<String, String>();
			names.put(path, "a");
			// A path with ./ names the same file under another key, so the file is zipped again as
			// a(1).
			names.put(a.getPath() + "/./" + a.getUuid() + ".txt", "a");
			assertEquals("a=" + text + ";a(1)=" + text + ";", readZip(files.downloadForZipByPath(names, tmp.newFile())));
			assertTrue(files.deleteFile(path));
			assertFalse(stored.exists());
			// A missing file, whether downloaded alone or listed for a zip, raises a
			// RuntimeException.
			assertThrows(RuntimeException.class, () -> files.download(a.getPath(), "none"));
			assertThrows(RuntimeException.class, () -> files.downloadForZipByPath(Collections.singletonMap("none", "n"), tmp.newFile()));
			user.setAuthorities(Collections.<Authority>emptyList()); // 存储被拒时上传报错
			factory.getUserManager().save(user);
			assertThrows(RuntimeException.class, () -> files.upload("x", "a.txt", source(text)));
			user.setPassword("bad"); // 登录失败时报错
			factory.getUserManager().save(user);
			assertThrows(RuntimeException.class, () -> files.deleteFile(path));

			// 每个操作都断开了连接：等服务器处理完关闭
			FtpStatistics stats = server.getServerContext().getFtpStatistics();
			// Waits up to 50 × 100 ms, five seconds, for the server to close its side of each
			// connection.
			for (int i = 0; i < 50 && stats.getCurrentConnectionNumber() > 0; i++) {
				Thread.sleep(100);
			}
			assertEquals(0, stats.getCurrentConnectionNumber());
		} finally {
			server.stop();
		}
	}
}
