/*
 * Loads file.properties from the classpath root once, when the class initialises, and serves its
 * values by key; absent keys give null.
 */
package com.alvavan.framework.utils.fileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 读取类路径下的文件存储配置 file.properties
 */
public class FileProperty {

    private static final Properties properties = new Properties();

    static {
        try (InputStream in = FileProperty.class.getResourceAsStream("/file.properties")) {
            properties.load(in);
        } catch (IOException e) {
            // A read failure aborts class initialisation, so every later use of the class fails
            // too.
            throw new IllegalStateException("读取file.properties失败", e);
        }
    }

    public static String getValue(String key) {
        return properties.getProperty(key);
    }
}
