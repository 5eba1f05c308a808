/*
 * Builds a relative storage path from the given identifiers followed by today's date in yyyy/MM/dd
 * form, with no leading or trailing slash.
 */
package com.alvavan.framework.utils.fileUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

/**
 * 根据参数生成文件保存路径
 */
public class FilePathUtils {

    /**
     * 根据项目ID、标段ID、主体类型和主体ID生成保存文件的路径
     */
    public static String createFilePath(String projectId, String clearUnitId, String btype, String bid) {

        // 年/月/日
        String date = new SimpleDateFormat("yyyy/MM/dd").format(new Date());

        StringBuffer str = new StringBuffer(projectId);
        // An empty clearUnitId drops that level entirely: ("p1", "", "doc", "b9") gives
        // "p1/doc/b9/yyyy/MM/dd", with today's date filled in.
        if (StringUtils.isNotEmpty(clearUnitId)) {
            str.append("/" + clearUnitId);
        }
        str.append("/" + btype);
        str.append("/" + bid);
        str.append("/" + date);

        return str.toString();
    }
}
