/*
 * Runs both callers end to end: it fits a three-line purchase into a two-product bundle and prints
 * each line's tags. It then wraps the CSV file named on the command line in a StaffImport request,
 * loads it as rows of strings, maps each header to a staff field and converts every mapped cell by
 * that field's type. The header pass fills a column-indexed array of field names, which the row
 * pass then reads.
 */
import com.dexels.navajo.document.Message;
import com.dexels.navajo.document.Navajo;
import com.dexels.navajo.document.Property;
import com.dexels.navajo.document.types.Binary;

import model.product.ProductBundle;
import model.product.ProductInBundle;
import model.product.PurchasedProducts;
import model.staff.StaffImportSupport;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Does the callers' part: a purchase service fitting a purchase into a bundle, and a staff importer
 * loading, mapping and converting a CSV file. Run after the build:
 * java -cp target/classes example/Example.java example/staff.csv [separator]
 */
public class Example {

	public static void main(String[] args) throws Exception {
		ProductBundle menu = new ProductBundle();
		menu.id = "MENU";
		menu.products = List.of(inBundle("BURGER", 1, 1), inBundle("DRINK", 1, 2));
		// An ArrayList is used rather than the list from List.of because fitsBundle tags lines in
		// place and can append the part of a line over its maximum, as ProductBundleTest shows.
		List<PurchasedProducts> purchase = new ArrayList<>(List.of(line("BURGER", 2), line("DRINK", 1), line("FRIES", 1)));
		System.out.println("Fits bundle " + menu.id + ": " + menu.fitsBundle(purchase));
		for (PurchasedProducts pp : purchase) {
			System.out.println("  " + pp.productId + " x" + pp.count + " bundle=" + pp.productBundleId + " instance=" + pp.bundleInstanceId);
		}

		Navajo request = new Navajo();
		Message staffImport = new Message("StaffImport");
		staffImport.addProperty(new Property("Format", "CSV"));
		staffImport.addProperty(new Property("File", new Binary(Files.readAllBytes(Path.of(args[0])))));
		// Separator defaults to a comma when no second argument is given.
		staffImport.addProperty(new Property("Separator", args.length > 1 ? args[1] : ","));
		request.addMessage(staffImport);
		List<List<String>> grid = StaffImportSupport.loadGrid(request, "StaffImport");
		if (grid.isEmpty()) {
			System.out.println("No rows in " + args[0]);
			return;
		}

		List<String> headers = grid.get(0);
		String[] fields = new String[headers.size()];
		for (int i = 0; i < headers.size(); i++) {
			String[] match = StaffImportSupport.match(headers.get(i));
			fields[i] = match == null ? null : match[0];
			System.out.println("Header '" + headers.get(i) + "' -> " + (match == null ? "not mapped" : match[0] + " (" + match[1] + ")"));
		}
		// Row 0 holds the headers. The empty check above keeps subList(1, size) valid, and a
		// header-only file prints no rows.
		for (List<String> row : grid.subList(1, grid.size())) {
			StringBuilder out = new StringBuilder("Row:");
			// Stops at whichever ends first, so short rows and cells past the last header are both
			// read without an index error.
			for (int i = 0; i < row.size() && i < fields.length; i++) {
				if (fields[i] == null) {
					continue;
				}
				Object value;
				try {
					value = StaffImportSupport.convert(row.get(i), StaffImportSupport.byName(fields[i]).type);
				} catch (Exception e) {
					// A bad cell, such as "40.5" in an integer field, is shown as refused and the
					// rest of the row still prints.
					value = "refused: " + e.getMessage();
				}
				out.append(' ').append(fields[i]).append('=').append(value);
			}
			System.out.println(out);
		}
	}

	private static ProductInBundle inBundle(String productId, int minCount, int maxCount) {
		ProductInBundle p = new ProductInBundle();
		p.productId = productId;
		p.minCount = minCount;
		p.maxCount = maxCount;
		return p;
	}

	private static PurchasedProducts line(String productId, int count) {
		PurchasedProducts pp = new PurchasedProducts();
		pp.productId = productId;
		pp.count = count;
		return pp;
	}
}
