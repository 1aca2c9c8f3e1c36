/*
 * Checks StaffImportSupport's header matching, cell conversion, CSV parsing and grid loading.
 * Helpers build the expected day Dates, a request holding one StaffImport message, and cells for
 * the xlsx-shaped ImportGrid, which loadGrid reads from messages instead of from bytes.
 */
package model.staff;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.dexels.navajo.document.Message;
import com.dexels.navajo.document.Navajo;
import com.dexels.navajo.document.Property;
import com.dexels.navajo.document.types.Binary;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

class StaffImportSupportTest {

	private static Date day(int year, int month, int dayOfMonth) {
		// Uses midnight in the JVM's default zone, so the expected instants follow the zone the
		// test runs in.
		return Date.from(LocalDate.of(year, month, dayOfMonth).atStartOfDay(ZoneId.systemDefault()).toInstant());
	}

	private static Navajo request(Property... properties) {
		Message staffImport = new Message("StaffImport");
		for (Property p : properties) {
			staffImport.addProperty(p);
		}
		Navajo n = new Navajo();
		n.addMessage(staffImport);
		return n;
	}

	private static Message cell(Object index, String value) {
		Message c = new Message("Cell");
		if (index != null) {
			c.addProperty(new Property("Index", index));
		}
		c.addProperty(new Property("Value", value));
		return c;
	}

	@Test
	void headersMatchByNameThenAlias() {
		// Differences in case, spaces and underscores still give a name match, which scores HIGH;
		// a match through an alias such as DOB scores MEDIUM. Blank, punctuation-only and unknown
		// headers give null, and byName needs the exact case.
		assertArrayEquals(new String[]{"EmployeeNumber", "HIGH"}, StaffImportSupport.match("Employee Number"));
		assertArrayEquals(new String[]{"EmployeeNumber", "HIGH"}, StaffImportSupport.match("employee_number"));
		assertArrayEquals(new String[]{"DateOfBirth", "MEDIUM"}, StaffImportSupport.match("DOB"));
		// "E-mail" is also an alias, yet the field name wins
		assertArrayEquals(new String[]{"Email", "HIGH"}, StaffImportSupport.match("E-mail"));
		assertNull(StaffImportSupport.match("  "));
		assertNull(StaffImportSupport.match("#!"));
		assertNull(StaffImportSupport.match("Shoe Size"));
		assertEquals("date", StaffImportSupport.byName("HireDate").type);
		assertNull(StaffImportSupport.byName("hiredate"));
	}

	@Test
	void convertReadsEachDatePatternAndIntegers() throws Exception {
		assertEquals(day(2024, 1, 15), StaffImportSupport.convert("2024-01-15T00:00:00Z", "date"));
		// With slashes the month comes first (January 2); with dashes the day comes first
		// (February 1).
		assertEquals(day(2024, 1, 2), StaffImportSupport.convert("1/2/2024", "date"));
		assertEquals(day(2024, 2, 1), StaffImportSupport.convert("1-2-2024", "date"));
		assertEquals(day(2024, 3, 4), StaffImportSupport.convert("2024/3/4", "date"));
		// Integers are trimmed, a blank cell gives null rather than an error, and a decimal is
		// refused.
		assertEquals(40, StaffImportSupport.convert(" 40 ", "integer"));
		assertNull(StaffImportSupport.convert("  ", "integer"));
		assertThrows(NumberFormatException.class, () -> StaffImportSupport.convert("40.5", "integer"));
		assertThrows(IllegalArgumentException.class, () -> StaffImportSupport.convert("31/02/x", "date"));
	}

	@Test
	void parseCsvHandlesQuotesBomCrlfAndBlankRows() {
		// The input holds a byte order mark, a quoted separator, doubled quotes, a quoted newline,
		// CRLF endings, an empty line between rows and, at the end, an empty line and a line of
		// one separator.
		String csv = "\ufeffa;\"b;1\"\r\n\"say \"\"hi\"\"\";\"two\nlines\"\r\n\r\nc;d\r\n\r\n;\r\n";
		List<List<String>> rows = StaffImportSupport.parseCsv(csv.getBytes(StandardCharsets.UTF_8), ";");

		// The byte order mark is dropped, the inner empty line stays as one empty cell, and the
		// two trailing lines give no rows.
		assertEquals(List.of(List.of("a", "b;1"), List.of("say \"hi\"", "two\nlines"), List.of(""), List.of("c", "d")), rows);
	}

	@Test
	void loadGridReadsCsvRequests() {
		byte[] csv = "x;y\n1;2\n".getBytes(StandardCharsets.UTF_8);
		List<List<String>> expected = List.of(List.of("x", "y"), List.of("1", "2"));

		assertEquals(expected, StaffImportSupport.loadGrid(request(new Property("Format", "CSV"), new Property("File", new Binary(csv)),
				new Property("Separator", ";")), "StaffImport"));
		// An empty Format with a raw byte[] File parses the same as the CSV request with a Binary;
		// the request after it, with no File at all, gives an empty list.
		assertEquals(expected, StaffImportSupport.loadGrid(request(new Property("Format", ""), new Property("File", csv),
				new Property("Separator", ";")), "StaffImport"));
		assertEquals(List.of(), StaffImportSupport.loadGrid(request(new Property("Format", "CSV")), "StaffImport"));
	}

	@Test
	void loadGridBuildsXlsxRowsFromSparseCellIndexes() {
		Message cells = new Message("Cell", Message.MSG_TYPE_ARRAY);
		cells.addMessage(cell(0, "a"));
		cells.addMessage(cell(null, "b"));
		cells.addMessage(cell(4, "e"));
		cells.addMessage(cell(16384, "dropped"));
		Message row = new Message("Row");
		row.addMessage(cells);
		Message rows = new Message("Row", Message.MSG_TYPE_ARRAY);
		rows.addMessage(row);
		rows.addMessage(new Message("Row"));
		Message grid = new Message("ImportGrid");
		grid.addMessage(rows);
		Navajo in = request(new Property("Format", "xlsx"));
		in.getMessage("StaffImport").addMessage(grid);

		// Index 0 gives "a", the unindexed "b" takes the next column, and the gap up to index 4 is
		// filled with empty strings. The cell at 16384 is dropped, and the Row without cells gives
		// an empty list.
		assertEquals(List.of(List.of("a", "b", "", "", "e"), List.of()), StaffImportSupport.loadGrid(in, "StaffImport"));
	}
}
