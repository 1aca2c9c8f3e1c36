package model.staff;

import com.dexels.navajo.document.Message;
import com.dexels.navajo.document.Navajo;
import com.dexels.navajo.document.Property;
import com.dexels.navajo.document.types.Binary;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Logic backing the staff spreadsheet importer: the target schema (column names, aliases,
 * types), CSV parsing, flexible value conversion and header auto-matching.
 */
public final class StaffImportSupport {

	private StaffImportSupport() {
	}

	/**
	 * One importable field. {@code type} drives conversion: string | date | integer. {@code aliases}
	 * are normalized header spellings the auto-matcher recognizes for this field.
	 */
	public static final class Field {
		public final String name;
		public final String label;
		public final String type;
		public final boolean required;
		public final String[] aliases;

		Field(String name, String label, String type, boolean required, String... aliases) {
			this.name = name;
			this.label = label;
			this.type = type;
			this.required = required;
			this.aliases = aliases;
		}
	}

	/** The staff import schema. */
	public static final List<Field> FIELDS = buildFields();

	private static List<Field> buildFields() {
		List<Field> f = new ArrayList<>();
		f.add(new Field("EmployeeNumber", "Employee Number", "string", true,
				"employeeno", "empno", "emp#", "employeeid", "staffno"));
		f.add(new Field("FirstName", "First Name", "string", true,
				"first", "givenname", "forename"));
		f.add(new Field("MiddleName", "Middle Name", "string", false,
				"middle"));
		f.add(new Field("LastName", "Last Name", "string", true,
				"last", "surname", "familyname"));
		f.add(new Field("Email", "Email", "string", true,
				"emailaddress", "mail", "e-mail"));
		f.add(new Field("DateOfBirth", "Date of Birth", "date", false,
				"dob", "birthdate"));
		f.add(new Field("Gender", "Gender", "string", false,
				"sex"));
		f.add(new Field("JobTitle", "Job Title", "string", false,
				"title", "position", "role"));
		f.add(new Field("Type", "Type", "string", false,
				"stafftype"));
		f.add(new Field("Address", "Address", "string", false,
				"street", "addressline"));
		f.add(new Field("ZipCode", "Zip Code", "string", false,
				"zip", "postalcode", "postcode"));
		f.add(new Field("City", "City", "string", false,
				"town"));
		f.add(new Field("State", "State", "string", false,
				"province", "region"));
		f.add(new Field("Country", "Country", "string", false));
		f.add(new Field("MobilePhone", "Mobile Phone", "string", false,
				"mobile", "cell", "cellphone", "phone"));
		f.add(new Field("HomePhone", "Home Phone", "string", false,
				"landline"));
		f.add(new Field("LegalCompanyId", "Legal Company Id", "string", false,
				"companyid", "employerid"));
		f.add(new Field("HireDate", "Hire Date", "date", false,
				"startdate", "dateofhire"));
		f.add(new Field("IDType", "ID Type", "string", false));
		f.add(new Field("IDNumber", "ID Number", "string", false,
				"id", "ssn", "passportnumber"));
		f.add(new Field("Department", "Department", "string", false,
				"dept"));
		f.add(new Field("WorkLocation", "Work Location", "string", false,
				"location", "site"));
		f.add(new Field("PayGroup", "Pay Group", "string", false));
		f.add(new Field("PayType", "Pay Type", "string", false));
		f.add(new Field("Frequency", "Frequency", "string", false,
				"payfrequency"));
		f.add(new Field("NormalHours", "Normal Hours", "integer", false,
				"hours", "standardhours"));
		// List order is the matching priority used by match().
		return Collections.unmodifiableList(f);
	}

	/** Lowercased and stripped of everything but a-z0-9, so "Employee No." == "employee_no". */
	public static String normalize(String s) {
		// Letters outside a-z are removed rather than kept, so "Prénom" becomes "prnom". A header
		// made only of symbols becomes "" and is never matched.
		return s == null ? "" : s.toLowerCase().replaceAll("[^a-z0-9]", "");
	}

	/** Field by its exact stored key, or {@code null}. */
	public static Field byName(String name) {
		for (Field x : FIELDS) {
			// Exact, case-sensitive comparison with the stored key, with no normalization.
			if (x.name.equals(name)) {
				return x;
			}
		}
		return null;
	}

	/**
	 * Best guess for one spreadsheet header. Returns {@code [fieldName, confidence]} where confidence
	 * is HIGH for a normalized name match, MEDIUM for an alias, or {@code null} when the header
	 * won't be auto-mapped.
	 */
	public static String[] match(String header) {
		String h = normalize(header);
		if (h.isEmpty()) {
			return null;
		}
		for (Field f : FIELDS) {
			if (normalize(f.name).equals(h)) {
				return new String[]{f.name, "HIGH"};
			}
		}
		// Aliases are checked only after every field name has failed, so an exact name always
		// beats another field's alias. Among aliases, the first field in schema order wins.
		for (Field f : FIELDS) {
			for (String a : f.aliases) {
				if (normalize(a).equals(h)) {
					return new String[]{f.name, "MEDIUM"};
				}
			}
		}
		return null;
	}

	private static final DateTimeFormatter[] DATE_FORMATS = new DateTimeFormatter[]{
			DateTimeFormatter.ISO_LOCAL_DATE,
			DateTimeFormatter.ofPattern("M/d/yyyy"),
			DateTimeFormatter.ofPattern("d-M-yyyy"),
			DateTimeFormatter.ofPattern("yyyy/M/d")
	};

	private static Date parseDate(String v) {
		// Drop a trailing time component ("2024-01-15T00:00:00Z" -> "2024-01-15") before trying the patterns.
		int t = v.indexOf('T');
		// The cut happens only when 'T' is past the first character, and only at the first 'T'.
		String dateOnly = t > 0 ? v.substring(0, t) : v;
		LocalDate ld = null;
		// The first pattern that parses wins. "1/2/2024" is read month-first as January 2, while
		// "1-2-2024" is read day-first as February 1.
		for (DateTimeFormatter fmt : DATE_FORMATS) {
			try {
				ld = LocalDate.parse(dateOnly, fmt);
				break;
			} catch (Exception ignored) {
				// try the next pattern
			}
		}
		if (ld == null) {
			throw new IllegalArgumentException("Unrecognized date '" + v + "'");
		}
		// Midnight is taken in the JVM's default zone, so the resulting instant depends on the
		// server's zone setting.
		return Date.from(ld.atStartOfDay(ZoneId.systemDefault()).toInstant());
	}

	/**
	 * Converts one trimmed cell value to the type given by {@code fieldType}.
	 * Returns {@code null} for a blank cell; throws on a value that can't be parsed into that type.
	 */
	public static Object convert(String v, String fieldType) throws Exception {
		if (v == null) {
			return null;
		}
		v = v.trim();
		if (v.isEmpty()) {
			return null;
		}
		switch (fieldType) {
			case "date":
				return parseDate(v);
			case "integer":
				// Throws NumberFormatException for values such as "40.5" or "1,000".
				return Integer.parseInt(v);
			case "string":
			// An unknown type name falls through and returns the trimmed text unchanged.
			default:
				return v;
		}
	}

	// ---- CSV parsing (RFC-4180-style: quotes, doubled-quote escapes, BOM, quoted newlines) -------

	/** Parses CSV bytes into a 2D grid. Blank trailing rows are dropped. */
	public static List<List<String>> parseCsv(byte[] bytes, String sep) {
		List<List<String>> rows = new ArrayList<>();
		if (bytes == null || bytes.length == 0) {
			return rows;
		}
		String text = new String(bytes, StandardCharsets.UTF_8);
		if (text.startsWith("\ufeff")) { // UTF-8 BOM
			text = text.substring(1);
		}
		// Only the first character of the separator is used. A null or empty separator means
		// comma.
		char sepc = (sep == null || sep.isEmpty()) ? ',' : sep.charAt(0);

		List<String> cur = new ArrayList<>();
		StringBuilder cell = new StringBuilder();
		boolean inQuotes = false;
		boolean rowHasContent = false;
		int n = text.length();
		for (int i = 0; i < n; i++) {
			char c = text.charAt(i);
			if (inQuotes) {
				if (c == '"') {
					// Inside quotes, a doubled quote yields one literal quote. Any other quote
					// ends the quoted part, but the cell continues until a separator or newline.
					if (i + 1 < n && text.charAt(i + 1) == '"') {
						cell.append('"'); // escaped quote
						i++;
					} else {
						inQuotes = false; // closing quote
					}
				} else {
					cell.append(c);
				}
			} else if (c == '"') {
				inQuotes = true;
				rowHasContent = true;
			} else if (c == sepc) {
				cur.add(cell.toString());
				cell.setLength(0);
			} else if (c == '\r') {
				// swallow; the trailing \n (or EOF) terminates the row
			} else if (c == '\n') {
				cur.add(cell.toString());
				cell.setLength(0);
				rows.add(cur);
				cur = new ArrayList<>();
				rowHasContent = false;
			} else {
				cell.append(c);
				rowHasContent = true;
			}
		}
		// Keeps a last row with no trailing newline. rowHasContent also keeps a final cell that
		// was a quoted empty "".
		if (cell.length() > 0 || rowHasContent || !cur.isEmpty()) {
			cur.add(cell.toString());
			rows.add(cur);
		}
		// Drop trailing blank lines (a CSV file commonly ends with a newline -> empty final row).
		while (!rows.isEmpty() && isBlankRow(rows.get(rows.size() - 1))) {
			// Only trailing blank rows go. Blank rows between data rows stay in the grid.
			rows.remove(rows.size() - 1);
		}
		return rows;
	}

	private static boolean isBlankRow(List<String> row) {
		for (String c : row) {
			if (c != null && !c.trim().isEmpty()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Loads the grid from the operation inputs. Two source shapes:
	 * CSV uses a raw {@code File} binary upload + {@code Separator}; XLSX carries decoded cell values
	 * in an {@code ImportGrid} message (cell {@code Index} may be sparse, hence the index-keyed build).
	 */
	public static List<List<String>> loadGrid(Navajo in, String base) {
		String format = getString(in, base + "/Format", "CSV");
		// Any format other than XLSX, ignoring case, is parsed as CSV.
		if ("XLSX".equalsIgnoreCase(format)) {
			return readXlsxGrid(in, base);
		}
		byte[] data = null;
		Property fileProp = in.getProperty(base + "/File");
		if (fileProp != null) {
			Object tv = fileProp.getTypedValue();
			if (tv instanceof Binary) {
				data = ((Binary) tv).getData();
			} else if (tv instanceof byte[]) {
				data = (byte[]) tv;
			}
		}
		String sep = getString(in, base + "/Separator", ",");
		return parseCsv(data, sep);
	}

	/** Column count of an XLSX worksheet (columns A..XFD); cell indexes are 0-based below this. */
	private static final int XLSX_MAX_COLUMNS = 16384;

	private static List<List<String>> readXlsxGrid(Navajo in, String base) {
		List<List<String>> rows = new ArrayList<>();
		Message rowArray = in.getMessage(base + "/ImportGrid/Row");
		if (rowArray == null) {
			return rows;
		}
		for (Message rowEl : rowArray.getElements()) {
			Map<Integer, String> byIndex = new HashMap<>();
			int maxIdx = -1;
			Message cellArray = rowEl.getMessage("Cell");
			if (cellArray != null) {
				// A cell without a numeric Index takes the slot after the previous cell. For
				// example, indexes 0, none, 5, none give 0, 1, 5, 6.
				int fallback = 0;
				for (Message cellEl : cellArray.getElements()) {
					Property ip = cellEl.getProperty("Index");
					Property vp = cellEl.getProperty("Value");
					int idx = (ip != null && ip.getTypedValue() instanceof Number)
							? ((Number) ip.getTypedValue()).intValue() : fallback;
					String val = (vp != null && vp.getTypedValue() != null)
							? String.valueOf(vp.getTypedValue()) : "";
					// Indexes at or beyond the sheet's column count are dropped, so one oversized
					// Index cannot force a huge row. Negative indexes are stored but never
					// emitted, because the row is built from 0.
					if (idx >= XLSX_MAX_COLUMNS) {
						continue;
					}
					byIndex.put(idx, val);
					if (idx > maxIdx) {
						maxIdx = idx;
					}
					fallback = idx + 1;
				}
			}
			List<String> row = new ArrayList<>();
			// Gaps are filled with "", so cells at indexes 0 and 3 give four columns. A row with
			// no cells becomes an empty list and is still kept, unlike blank trailing CSV rows.
			for (int i = 0; i <= maxIdx; i++) {
				String v = byIndex.get(i);
				row.add(v == null ? "" : v);
			}
			rows.add(row);
		}
		return rows;
	}

	private static String getString(Navajo in, String path, String dflt) {
		Property p = in.getProperty(path);
		if (p != null && p.getTypedValue() != null) {
			String s = String.valueOf(p.getTypedValue());
			// An empty value is treated like a missing one and falls back to the default.
			return s.isEmpty() ? dflt : s;
		}
		return dflt;
	}
}
