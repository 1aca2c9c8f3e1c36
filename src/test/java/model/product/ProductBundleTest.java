/*
 * Pins down how ProductBundle.fitsBundle tags and splits purchase lines, how the bundle lookups
 * and ProductInBundle ordering and equality behave, and when CheckedAtomicReference counts as
 * used. The helpers always give the bundle the id "B1". Each test passes a mutable ArrayList
 * because fitsBundle writes tags into the lines and can add lines, and the assertions read
 * productBundleId, bundleInstanceId and count back from that list.
 */
package model.product;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class ProductBundleTest {

	private static ProductInBundle inBundle(String productId, String optionSummary, int minCount, int maxCount) {
		ProductInBundle p = new ProductInBundle();
		p.productId = productId;
		p.optionSummary = optionSummary;
		p.minCount = minCount;
		p.maxCount = maxCount;
		return p;
	}

	private static PurchasedProducts line(String productId, String optionSummary, int count) {
		PurchasedProducts pp = new PurchasedProducts();
		pp.productId = productId;
		pp.optionSummary = optionSummary;
		pp.count = count;
		return pp;
	}

	private static ProductBundle bundle(ProductInBundle... products) {
		ProductBundle b = new ProductBundle();
		b.id = "B1";
		b.products = Arrays.asList(products);
		return b;
	}

	@Test
	void fittingPurchaseIsTaggedWithBundleAndInstanceIds() {
		ProductBundle b = bundle(inBundle("P1", "", 1, 1), inBundle("P2", "", 1, 1));
		List<PurchasedProducts> pur = new ArrayList<>(List.of(line("P1", "", 2), line("P2", "", 2)));

		assertTrue(b.fitsBundle(pur));
		// With two of each bought against a maximum of one, the first fit leaves exactly two lines
		// carrying B1, both as instance B1#1.
		assertEquals(List.of("B1#1", "B1#1"), pur.stream().filter(pp -> "B1".equals(pp.productBundleId)).map(pp -> pp.bundleInstanceId).toList());

		// A second fit on the same bundle takes the two leftover units and numbers them B1#2, so
		// the instance number grows with each successful fit.
		assertTrue(b.fitsBundle(pur));
		assertEquals(2, pur.stream().filter(pp -> "B1#2".equals(pp.bundleInstanceId)).count());
	}

	@Test
	void missingBundleProductLeavesCallersListUnchanged() {
		ProductBundle b = bundle(inBundle("P1", "", 1, 1), inBundle("P2", "", 1, 1));
		PurchasedProducts p1 = line("P1", "", 1);
		List<PurchasedProducts> pur = new ArrayList<>(List.of(p1));

		// P2 is missing, so the fit fails, and the caller's list keeps its size, its line object
		// and its null tag.
		assertFalse(b.fitsBundle(pur));
		assertEquals(1, pur.size());
		assertSame(p1, pur.get(0));
		assertNull(p1.productBundleId);

		List<PurchasedProducts> shortOfP1 = new ArrayList<>(List.of(line("P1", "", 1), line("P2", "", 1)));
		// P1 needs at least two but only one is bought, so the fit fails, and P2, which alone
		// would fit, is not tagged either.
		assertFalse(bundle(inBundle("P1", "", 2, 2), inBundle("P2", "", 1, 1)).fitsBundle(shortOfP1));
		assertNull(shortOfP1.get(1).productBundleId);
	}

	@Test
	void lineOverMaxCountIsSplitIntoTaggedAndFreeParts() {
		List<PurchasedProducts> pur = new ArrayList<>(List.of(line("P1", "", 5)));

		// Five bought against a maximum of three: the original line keeps three tagged units, and
		// a new untagged line of two is appended after it.
		assertTrue(bundle(inBundle("P1", "", 1, 3)).fitsBundle(pur));
		assertEquals(2, pur.size());
		assertEquals(3, pur.get(0).count);
		assertEquals("B1", pur.get(0).productBundleId);
		assertEquals(2, pur.get(1).count);
		assertNull(pur.get(1).productBundleId);

		List<PurchasedProducts> rows = new ArrayList<>(List.of(line("P1", "", 2), line("P1", "", 2)));
		assertTrue(bundle(inBundle("P1", "", 1, 3)).fitsBundle(rows));
		// Across two lines of two, only three units are tagged and the total stays four, so one
		// line is split without losing units.
		assertEquals(3, rows.stream().filter(pp -> "B1".equals(pp.productBundleId)).mapToInt(pp -> pp.count).sum());
		assertEquals(4, rows.stream().mapToInt(pp -> pp.count).sum());
	}

	@Test
	void bundleOptionSummaryMatchesInsideThePurchasedOnes() {
		List<PurchasedProducts> withA = new ArrayList<>(List.of(line("P1", "[B][A]", 1)));
		List<PurchasedProducts> withoutA = new ArrayList<>(List.of(line("P1", "[B]", 1)));

		// The bundle item's "[A]" is found inside the purchased "[B][A]", while "[B]" alone lacks
		// it and fails.
		assertTrue(bundle(inBundle("P1", "[A]", 1, 1)).fitsBundle(withA));
		assertEquals("B1", withA.get(0).productBundleId);
		assertFalse(bundle(inBundle("P1", "[A]", 1, 1)).fitsBundle(withoutA));

		List<PurchasedProducts> withAB = new ArrayList<>(List.of(line("P1", "[A][B]", 1)));
		assertTrue(bundle(inBundle("P1", "[A][B]", 1, 1)).fitsBundle(withAB));
		assertEquals("B1", withAB.get(0).productBundleId);
	}

	@Test
	void productGroupMinAndMaxReplaceTheProductsOwn() {
		ProductInBundle p1 = inBundle("P1", "", 5, 5);
		ProductInBundle p2 = inBundle("P2", "", 5, 5);
		p1.productGroupId = "G";
		p2.productGroupId = "G";
		List<PurchasedProducts> pur = new ArrayList<>(List.of(line("P1", "", 1), line("P2", "", 1)));
		ProductBundle b = bundle(p1, p2);
		assertFalse(b.fitsBundle(pur));

		ProductGroupDefinition group = new ProductGroupDefinition();
		group.productGroupId = "G";
		group.minCount = 2;
		group.maxCount = 2;
		b.productGroupDefinitions = List.of(group);
		// With group G defined as two to two, the one P1 plus one P2 meet the group count, and
		// both lines get the bundle id and the group id.
		assertTrue(b.fitsBundle(pur));
		assertTrue(pur.stream().allMatch(pp -> "B1".equals(pp.productBundleId) && "G".equals(pp.productGroupId)));

		ProductBundle withUngrouped = bundle(p1, p2, inBundle("P3", "", 1, 1));
		withUngrouped.productGroupDefinitions = List.of(group);
		List<PurchasedProducts> three = new ArrayList<>(List.of(line("P1", "", 1), line("P2", "", 1), line("P3", "", 1)));
		// P3 belongs to no group and is still checked against its own counts alongside the group.
		assertTrue(withUngrouped.fitsBundle(three));
		assertEquals("B1", three.get(2).productBundleId);
	}

	@Test
	void lineAlreadyInABundleIsNotCountedAgain() {
		PurchasedProducts taken = line("P1", "", 1);
		taken.productBundleId = "OTHER";
		List<PurchasedProducts> pur = new ArrayList<>(List.of(taken, line("P2", "", 1)));

		// The P1 line already tagged OTHER is not counted, so P1 is missing and that tag is left
		// as it was.
		assertFalse(bundle(inBundle("P1", "", 1, 1), inBundle("P2", "", 1, 1)).fitsBundle(pur));
		assertEquals("OTHER", pur.get(0).productBundleId);
	}

	@Test
	void lookupsFindByProductIdAlone() {
		ProductBundle b = bundle(inBundle("P1", "[A]", 1, 1), inBundle("P2", "", 1, 1));

		assertEquals("[A]", b.getProduct("P1").optionSummary);
		assertNull(b.getProduct("P3"));
		assertTrue(b.containsProduct(inBundle("P1", "[Z]", 0, 0)));
		assertFalse(b.containsProduct(inBundle("P3", "", 0, 0)));
	}

	@Test
	void productInBundleSortsByIdButEqualsNeedsOptionsToo() {
		List<ProductInBundle> sorted = new ArrayList<>(List.of(inBundle("P2", "", 0, 0), inBundle("P1", "", 0, 0)));
		sorted.sort(null);

		assertEquals("P1", sorted.get(0).productId);
		// compareTo looks only at productId, while equals also needs the same optionSummary but
		// ignores the counts.
		assertEquals(0, inBundle("P1", "[A]", 0, 0).compareTo(inBundle("P1", "[B]", 0, 0)));
		assertFalse(inBundle("P1", "[A]", 0, 0).equals(inBundle("P1", "[B]", 0, 0)));
		assertTrue(inBundle("P1", "[A]", 0, 0).equals(inBundle("P1", "[A]", 9, 9)));
	}

	@Test
	void checkedReferenceIsUsedOnlyAfterSetAndCheck() {
		CheckedAtomicReference<String> ref = new CheckedAtomicReference<>("a");
		ref.set("b");
		ref.compareAndSet("b", "c");
		// Neither set nor compareAndSet marks the reference as used; only setAndCheck does, and it
		// stores the value too.
		assertFalse(ref.isUsed());

		ref.setAndCheck("d");
		assertTrue(ref.isUsed());
		assertEquals("d", ref.get());
	}
}
