/*
 * Reads cell values from an Excel sheet as strings, numbers, percentages or dates, addressing each
 * cell by a 1-based row and a letter column name. A stream constructor parses the whole workbook
 * into the workbook field but leaves sheet unset, so selSheet or a sheetIndex overload must run
 * before the other readers. The Sheet constructor sets sheet directly and has no workbook. Readers
 * locate the cell through getColumnIndex and mostly convert it with one of the
 * getStringValue(Cell) variants, then reshape the text. The row/column readers catch any
 * exception, log it and return null.
 */
package com.alvavan.framework.utils;

import com.alvavan.framework.exception.BusinessException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Excel工具类，支持xls、xlsx，默认xls
 */
public class XlsUtil {

    /** 记录异常日志 */
    protected Logger log = Logger.getLogger(XlsUtil.class);

    public static final String XLS = "xls";
    public static final String XLSX = "xlsx";

    // 文件类型
    private String type = "";
    /**
     * Stays null when the instance wraps a Sheet directly, when type is neither xls nor xlsx, or
     * when parsing failed in createWorkbook.
     */
    private Workbook workbook = null;
    private InputStream is = null;
    /**
     * Acts as a shared cursor for every row/column read; selSheet and the sheetIndex overloads
     * reassign it, so a later read without a sheet index uses whichever sheet was selected last.
     */
    protected Sheet sheet = null;
    private boolean throwsexception = false;

    /**
     * Defaults the format to xls, so an xlsx stream passed here fails to parse as HSSF and leaves
     * workbook null.
     */
    public XlsUtil(InputStream is) {
        this(is,XLS);
    }

    public XlsUtil(Sheet sheet) {
        this.sheet = sheet;
    }

    public XlsUtil(InputStream is,String type) {
        this.is=is;
        this.type=type;
        createWorkbook();
    }

    /**
     * Parses the file at path as HSSF for "xls" or XSSF for "xlsx" and closes the file stream
     * through try-with-resources before returning. The extension match is case-sensitive, and any
     * other extName throws BusinessException.
     */
    public static Workbook  getWorkbook(String path,String extName) throws FileNotFoundException, IOException{

        Workbook wb = null;
        try (InputStream in = new FileInputStream(path)) {
            if (XLS.equals(extName)) {
                wb = new HSSFWorkbook(in);
            } else if (XLSX.equals(extName)) {
                wb = new XSSFWorkbook(in);
            } else {
                throw new BusinessException("文件格式应为.xls或.xlsx");
            }
        }

        return wb;
    }

    // 创建工作簿
    private void createWorkbook() {

        // Parsing errors are only logged, not rethrown, so construction succeeds even on an
        // unreadable stream and the failure surfaces later as a null workbook.
        try {
            if (XLS.equals(type)) {
                workbook = new HSSFWorkbook(is);
            } else if (XLSX.equals(type)) {
                workbook = new XSSFWorkbook(is);
            }
        } catch (Exception e) {
            log.error("读取文件失败!", e);

        }
    }

    /**
     * 取字符串的值,行从1开始
     *
     * @param lineNumber 行
     * @param colName 列名A、B、C、D（大小写均可）
     * @return 字符串表示的值
     */
    public String getStringValue(int lineNumber, String colName) {

        try {
            // lineNumber is 1-based, hence the minus one. A missing row makes getRow return null,
            // and the resulting exception lands in the catch, so the method returns null rather
            // than "".
            Row row = sheet.getRow(lineNumber - 1);
            Cell cell = row.getCell(getColumnIndex(colName));
            if (cell == null) {
                return "";
            }

            return getStringValue(cell);
        } catch (Exception e) {
            log.error(e);
            return null;
        }
    }

    /**
     * Uses the same lookup as the two-argument version, but numeric and formula values are rounded
     * to newScale places instead of 2.
     */
    public String getStringValue(int lineNumber, String colName, int newScale) {

        try {
            Row row = sheet.getRow(lineNumber - 1);
            Cell cell = row.getCell(getColumnIndex(colName));
            if (cell == null) {
                return "";
            }

            return getStringValue(cell, newScale);
        } catch (Exception e) {
            log.error(e);
            return null;
        }
    }

    // 取百分比数据
    public String getPercentValue(int lineNumber, String colName) {
        try {

            String str = null;
            Row row = sheet.getRow(lineNumber - 1);
            Cell cell = row.getCell(getColumnIndex(colName));

            if (cell == null) {
                return "";
            }

            // Reads the raw number, so a text cell such as "12%" throws and the method returns
            // null. Example: 0.125 becomes "0.1250", while 1.0 becomes "1.0000" and has ".0000"
            // stripped to give "1".
            double d = cell.getNumericCellValue();
            BigDecimal val = BigDecimalUtils.valueOf(d);

            val = val.setScale(4, RoundingMode.HALF_UP);
            str = val.toPlainString();
            if (str.endsWith(".0000")) {
                str = str.substring(0, str.length() - 5);
            }
            return str;
        } catch (Exception e) {
            log.error(e);
            return null;
        }

    }

    public Date getDateValue(int lineNumber, String colName) {

        Date date = null;
        Cell cell = null;
        // First asks POI for a date value. A text cell throws here, and the catch then parses the
        // cell's trimmed text with DateUtils.parse instead.
        try {
            cell = sheet.getRow(lineNumber - 1).getCell(getColumnIndex(colName));
            if (null != cell) {
                date = cell.getDateCellValue(); // 取日期
            }

        } catch (Exception e) {
            // cell is still null when the row itself was missing, so that case returns null
            // silently. An error is logged only when non-empty text could not be parsed.
            if (null != cell) {
                String str = getStringValue(cell);
                date = DateUtils.parse(str);
                if (!StringUtils.isEmpty(str) && date == null) {
                    log.error(e);
                }
            }
        }
        return date;
    }

    public String getDateString(int lineNumber, String colName) {
        try {
            Cell cell = sheet.getRow(lineNumber - 1).getCell(getColumnIndex(colName));
            // Text cells are returned as read and date-formatted cells are reformatted through
            // DateUtils.format. Everything else, such as numbers, booleans and blanks, goes
            // through the plain string reader.
            if (cell != null && Cell.CELL_TYPE_STRING == cell.getCellType()) {
                return getStringValue(lineNumber, colName);
            } else if (cell != null && DateUtil.isCellDateFormatted(cell)) {
                Date date = getDateValue(lineNumber, colName);
                if (date != null) {
                    return DateUtils.format(date);
                } else {
                    return null;
                }
            } else {
                return getStringValue(lineNumber, colName);
            }

        } catch (Exception e) {
            log.error(e);
            return null;
        }
    }

    /**
     * 取数字类型.重载，参数增加sheetIndex标示
     *
     * @param sheetIndex
     * @param lineNumber
     * @param colName
     */
    public BigDecimal getBigDecimalValue(int sheetIndex, int lineNumber, String colName) {
        return getBigDecimalValue(sheetIndex, lineNumber, colName, true);
    }

    /**
     * 重载，增加是否记错误日志的参数
     * @param sheetIndex
     * @param lineNumber
     * @param colName
     * @param logerror
     */
    public BigDecimal getBigDecimalValue(int sheetIndex, int lineNumber, String colName, boolean logerror) {
        try {
            if (workbook != null) {
                // Switches the shared sheet field as a side effect, so later reads without a sheet
                // index also target this sheet; with no workbook the current sheet is used. Unlike
                // the sheetless overload, no percent or exponent handling is applied to the text.
                sheet = workbook.getSheetAt(sheetIndex);
            }
            Cell cell = sheet.getRow(lineNumber - 1).getCell(getColumnIndex(colName));
            return BigDecimalUtils.valueOf(getStringValue(cell));
        } catch (Exception e) {
            if (logerror) {
                log.error(e);
            }
        }
        return null;
    }

    // 取数字类型
    public BigDecimal getBigDecimalValue(int lineNumber, String colName) {

        return getBigDecimalValue(lineNumber, colName, true);
    }

    /**
     * 重载，增加是否输出错误异常的参数
     * @param lineNumber
     * @param colName
     * @param logerror
     */
    public BigDecimal getBigDecimalValue(int lineNumber, String colName, boolean logerror) {

        try {
            // Converts the cell to text first and then parses it again, so numeric cells arrive
            // already rounded to 2 places.
            Cell cell = sheet.getRow(lineNumber - 1).getCell(getColumnIndex(colName));
            String str = getStringValue(cell);
            // Example: the text "12.5%" loses its sign and is divided by 100, giving 0.125.
            // Division by 100 always terminates, so divide without a scale cannot fail here.
            if (str.endsWith("%")) {
                str = str.substring(0, str.length() - 1);
                return BigDecimalUtils.valueOf(str).divide(BigDecimalUtils.valueOf("100"));
            } else if (str.contains("E")) {
                return BigDecimalUtils.valueOf(BigDecimalUtils.valueOf(str).toPlainString());
            } else {
                return BigDecimalUtils.valueOf(str);
            }
        } catch (Exception e) {
            if (logerror) {
                log.error(e);
            }
        }
        return null;
    }

    // 取列名的索引值，列A对应0
    public int getColumnIndex(String colName) {
        // Only one- or two-letter names are supported; null, empty or longer names give -1.
        if (colName == null || colName.length() > 2) {

            return -1;
        }

        String upperName = colName.toUpperCase();
        int len = upperName.length();

        char[] chars = upperName.toCharArray();

        int index = -1;

        // 处理A、B、C、D、...一位的列
        if (len == 1) {
            // Example: "d" is upper-cased to "D" and maps to 3.
            index = chars[0] - 'A';
        }
        // 处理AA、AB、AC、AD、...两位的列
        else if (len == 2) {
            // The first letter counts as a full block of 26 columns, so "AA" gives 26*1+0 = 26 and
            // "AB" gives 27, following on from "Z" at 25.
            index = 26 * (chars[0] - 'A' + 1) + chars[1] - 'A';
        }

        return index;

    }

    /**
     * Converts one cell to trimmed text according to its type. Numbers are rounded half-up to 2
     * places with a trailing ".00" removed, strings and booleans are taken verbatim, and blanks
     * become "". A null cell throws NullPointerException, which the row/column callers catch.
     */
    public String getStringValue(Cell cell) {

        String str = null;

        switch (cell.getCellType()) {
            case Cell.CELL_TYPE_NUMERIC: // 数字
                double d = cell.getNumericCellValue();
                BigDecimal val = BigDecimalUtils.valueOf(d);
                // Example: 3.456 becomes "3.46", and 5.0 becomes "5.00", which is stripped to "5".
                // 2.5 stays "2.50" because only a full ".00" is removed.
                val = val.setScale(2, RoundingMode.HALF_UP);
                str = val.toPlainString();
                if (str.endsWith(".00")) {
                    str = str.substring(0, str.length() - 3);
                }
                break;
            case Cell.CELL_TYPE_STRING: // 字符串
                str = cell.getStringCellValue();
                break;
            case Cell.CELL_TYPE_BOOLEAN: // Boolean
                str = cell.getBooleanCellValue() + "";
                break;
            case Cell.CELL_TYPE_BLANK: // 空
                str = "";
                break;

            // Date-formatted formula results are formatted with DateUtils.format. Other numeric
            // results are rounded to 2 places but keep a trailing ".00". A result POI cannot read
            // as a number throws IllegalStateException and is read as text instead.
            case Cell.CELL_TYPE_FORMULA: // 公式
                try {
                    if (HSSFDateUtil.isCellDateFormatted(cell)) {
                        Date date = cell.getDateCellValue();
                        str = DateUtils.format(date);
                        break;
                    }
                    double d1 = cell.getNumericCellValue();
                    BigDecimal val1 = BigDecimalUtils.valueOf(d1);
                    val1 = val1.setScale(2, RoundingMode.HALF_UP);
                    str = val1.toPlainString();
                } catch (IllegalStateException e) {
                    // 公式结果不是数字时按文本取值
                    str = String.valueOf(cell.getRichStringCellValue());
                }
            // The formula case falls through to here, which only leaves the switch.
            default:
                break;
        }

        return str.trim();
    }


    /**
     * Performs the same conversion as getStringValue(Cell) but rounds to newScale places. The
     * ".00" strip only matches when newScale is 2, so with newScale 3 the value 5.0 stays "5.000".
     */
    public String getStringValue(Cell cell,int newScale) {

        String str = null;

        switch (cell.getCellType()) {
            case Cell.CELL_TYPE_NUMERIC: // 数字
                double d = cell.getNumericCellValue();
                BigDecimal val = BigDecimalUtils.valueOf(d);
                val = val.setScale(newScale, RoundingMode.HALF_UP);
                str = val.toPlainString();
                if (str.endsWith(".00")) {
                    str = str.substring(0, str.length() - 3);
                }
                break;
            case Cell.CELL_TYPE_STRING: // 字符串
                str = cell.getStringCellValue();
                break;
            case Cell.CELL_TYPE_BOOLEAN: // Boolean
                str = cell.getBooleanCellValue() + "";
                break;
            case Cell.CELL_TYPE_BLANK: // 空
                str = "";
                break;

            case Cell.CELL_TYPE_FORMULA: // 公式
                try {
                    if (HSSFDateUtil.isCellDateFormatted(cell)) {
                        Date date = cell.getDateCellValue();
                        str = DateUtils.format(date);
                        break;
                    }
                    double d1 = cell.getNumericCellValue();
                    BigDecimal val1 = BigDecimalUtils.valueOf(d1);
                    val1 = val1.setScale(newScale, RoundingMode.HALF_UP);
                    str = val1.toPlainString();
                } catch (IllegalStateException e) {
                    // 公式结果不是数字时按文本取值
                    str = String.valueOf(cell.getRichStringCellValue());
                }
            default:
                break;
        }

        return str.trim();
    }

    public int getLastRowNumber() {
        // getLastRowNum is 0-based, so adding 1 gives the 1-based number of the last row, matching
        // the lineNumber convention of the readers.
        return sheet.getLastRowNum() + 1;
    }

    /**
     * Needs a workbook, which exists only after a stream constructor parsed successfully.
     */
    public void selSheet(int index) {
        sheet = workbook.getSheetAt(index);
    }

    public boolean isThrowsException() {
        return throwsexception;
    }

    public void setThrowsException(boolean throwsexception) {
        this.throwsexception = throwsexception;
    }
}
