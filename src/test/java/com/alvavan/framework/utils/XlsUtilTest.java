/*
 * Builds the same one-row workbook in both the binary and the XML Excel format and reads each cell
 * back through XlsUtil, checking number rounding, dates, formulas, blanks and column letters. A
 * second test checks that getWorkbook opens a saved file and refuses an unknown type with
 * BusinessException.
 */
package com.alvavan.framework.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.alvavan.framework.exception.BusinessException;

public class XlsUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Row 0 of the first sheet holds one cell for each case read back below, with column 26 (AA)
	 * past Z; a second sheet holds the number 7.
	 */
	private static byte[] build(Workbook wb) throws Exception {
		CellStyle dateStyle = wb.createCellStyle();
		dateStyle.setDataFormat(wb.getCreationHelper().createDataFormat().getFormat("yyyy-mm-dd"));
		Row row = wb.createSheet().createRow(0);
		row.createCell(0).setCellValue("  text ");
		row.createCell(1).setCellValue(12.345);
		row.createCell(2).setCellValue(0.12345);
		row.createCell(3).setCellValue(DateUtils.parse("2024-03-05"));
		row.getCell(3).setCellStyle(dateStyle);
		row.createCell(4).setCellValue("2024-03-06");
		row.createCell(5).setCellFormula("B1*2");
		row.createCell(6).setCellFormula("CONCATENATE(\"a\",\"b\")");
		row.createCell(7);
		row.createCell(8).setCellValue("15%");
		row.createCell(26).setCellValue("aa");
		wb.createSheet().createRow(0).createCell(0).setCellValue(7);
		// Stores the results of the formulas in their cells before the workbook is written.
		wb.getCreationHelper().createFormulaEvaluator().evaluateAll();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		wb.write(out);
		return out.toByteArray();
	}

	@Test
	public void readsCellsOfXlsAndXlsx() throws Exception {
		for (Workbook wb : new Workbook[] { new HSSFWorkbook(), new XSSFWorkbook() }) {
			String type = wb instanceof HSSFWorkbook ? XlsUtil.XLS : XlsUtil.XLSX;
			XlsUtil xls = new XlsUtil(new ByteArrayInputStream(build(wb)), type);
			xls.selSheet(0);
			// Rows are numbered from 1, and the text comes back trimmed.
			assertEquals("text", xls.getStringValue(1, "A"));
			// Column letters ignore case; numbers default to two decimals, so 12.345 reads as
			// 12.35.
			assertEquals("12.35", xls.getStringValue(1, "b"));
			assertEquals("12.345", xls.getStringValue(1, "B", 3));
			assertEquals(new BigDecimal("12.35"), xls.getBigDecimalValue(1, "B"));
			// Read as a percent value, 0.12345 keeps four decimals: 0.1235.
			assertEquals("0.1235", xls.getPercentValue(1, "C"));
			assertEquals(DateUtils.parse("2024-03-05"), xls.getDateValue(1, "D"));
			assertEquals("2024-03-05", xls.getDateString(1, "D"));
			// Text in date form is parsed as a date too, while plain text gives null.
			assertEquals(DateUtils.parse("2024-03-06"), xls.getDateValue(1, "E"));
			assertNull(xls.getDateValue(1, "A"));
			assertEquals("24.69", xls.getStringValue(1, "F"));
			assertEquals("ab", xls.getStringValue(1, "G"));
			// A blank cell and a cell that was never created both read as an empty string.
			assertEquals("", xls.getStringValue(1, "H"));
			assertEquals("", xls.getStringValue(1, "Z"));
			assertNull(xls.getBigDecimalValue(1, "H", false));
			// The text 15% reads as 0.15.
			assertEquals(new BigDecimal("0.15"), xls.getBigDecimalValue(1, "I"));
			assertEquals("aa", xls.getStringValue(1, "AA"));
			// The sheet has one row, reported as 1.
			assertEquals(1, xls.getLastRowNumber());
			assertEquals(new BigDecimal("12.35"), xls.getBigDecimalValue(0, 1, "B"));
			// A leading sheet index reads from that sheet, and sheet 1 holds the 7.
			assertEquals(new BigDecimal("7"), xls.getBigDecimalValue(1, 1, "A"));
		}
	}

	/**
	 * Passes only if the last call throws BusinessException.
	 */
	@Test(expected = BusinessException.class)
	public void workbookOfAnotherExtensionIsRefused() throws Exception {
		File file = tmp.newFile("a.xls");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(build(new HSSFWorkbook()));
		}
		// The saved file opens with its two sheets when its type matches.
		assertEquals(2, XlsUtil.getWorkbook(file.getPath(), XlsUtil.XLS).getNumberOfSheets());
		XlsUtil.getWorkbook(file.getPath(), "doc");
	}
}
