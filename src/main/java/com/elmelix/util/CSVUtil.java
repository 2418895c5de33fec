/*
 * Parses or writes RFC-4180-style comma-separated text in UTF-8. In read mode the constructor
 * reads the whole file into the rows list, and writer stays null. In write mode addRow and addRows
 * append encoded lines through a buffered writer, and closeFile must be called to flush them to
 * disk.
 */
package com.elmelix.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * One comma-separated file. Mode "read" loads every row when the object is made; any other mode
 * writes: rows are appended to the file, or the file is replaced when overwrite is true. Fields
 * holding a comma, a quote or a line break are written inside double quotes, with quotes doubled,
 * and read back the same way.
 */
public class CSVUtil {

	private String filePath;

	/**
	 * Filled only in read mode; in write mode it stays empty.
	 */
	private List<List<String>> rows = new ArrayList<List<String>>();

	private BufferedWriter writer;

	public CSVUtil(String filePath, String mode) throws IOException {
		this(new File(filePath), mode, false);
	}

	public CSVUtil(File file, String mode) throws IOException {
		this(file, mode, false);
	}

	public CSVUtil(File file, String mode, boolean overwrite) throws IOException {
		this.filePath = file.getAbsolutePath();
		if ("read".equals(mode)) {
			// The whole file is read into memory in one go, so a missing file fails the
			// constructor with an IOException.
			readRows(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		} else {
			// Append is !overwrite: false keeps the existing lines and adds after them, true
			// truncates the file first.
			writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, !overwrite), StandardCharsets.UTF_8));
		}
	}

	public String getFilePath() {
		return filePath;
	}

	/**
	 * The rows read, header first. Each row is an ArrayList the caller may change.
	 */
	public List<List<String>> getRows() {
		return rows;
	}

	/**
	 * Writes one line; a null value is written as an empty field.
	 */
	public void addRow(List<String> row) throws IOException {
		StringBuilder line = new StringBuilder();
		for (int i = 0; i < row.size(); i++) {
			// A null value becomes an empty field, so [null, "x"] is written as ",x".
			String value = row.get(i) == null ? "" : row.get(i);
			if (i > 0) {
				line.append(',');
			}
			// Quoting is needed only for these characters; a"b becomes "a""b", and a,b becomes
			// "a,b".
			if (value.contains(",") || value.contains("\"") || value.contains("\n") || value.contains("\r")) {
				value = "\"" + value.replace("\"", "\"\"") + "\"";
			}
			line.append(value);
		}
		writer.write(line.toString());
		// newLine writes the platform line separator; the reader accepts both LF and CR LF.
		writer.newLine();
	}

	public void addRows(List<List<String>> rowList) throws IOException {
		for (List<String> row : rowList) {
			addRow(row);
		}
	}

	/**
	 * In read mode there is no writer, so this does nothing.
	 */
	public void closeFile() throws IOException {
		if (writer != null) {
			writer.close();
		}
	}

	private void readRows(String text) {
		// A leading byte-order mark would otherwise become part of the first header field.
		if (text.startsWith("\uFEFF")) {
			text = text.substring(1);
		}
		List<String> row = new ArrayList<String>();
		StringBuilder field = new StringBuilder();
		boolean inQuotes = false;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (inQuotes) {
				// Inside quotes, a doubled quote is one literal quote, and the second one is
				// skipped by i++.
				if (c == '"' && i + 1 < text.length() && text.charAt(i + 1) == '"') {
					field.append('"');
					i++;
				} else if (c == '"') {
					inQuotes = false;
				} else {
					field.append(c);
				}
			} else if (c == '"') {
				inQuotes = true;
			} else if (c == ',') {
				row.add(field.toString());
				field.setLength(0);
			} else if (c == '\n' || c == '\r') {
				// CR LF ends one row, not two.
				if (c == '\r' && i + 1 < text.length() && text.charAt(i + 1) == '\n') {
					i++;
				}
				row.add(field.toString());
				field.setLength(0);
				rows.add(row);
				row = new ArrayList<String>();
			} else {
				field.append(c);
			}
		}
		// Keeps a last line that has no line break after it; after a final line break, field and
		// row are both empty, so "a,b\n" gives exactly one row [a, b].
		if (field.length() > 0 || !row.isEmpty()) {
			row.add(field.toString());
			rows.add(row);
		}
	}
}
