/*
 * Runs Purchase.main with standard error redirected into a buffer, parses what it printed as XML,
 * and uses XPath to check the Purchase definition in it. The checks cover attributes taken from
 * field annotations, property types, a nested message, an array message with its element
 * definition, and the number of top-level children.
 */
package model.product;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

class PurchaseDefinitionTest {

	@Test
	void mainPrintsThePurchaseDefinitionToStandardError() throws Exception {
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		PrintStream err = System.err;
		// Autoflush and UTF-8 make the captured bytes complete UTF-8 text for the parser.
		System.setErr(new PrintStream(captured, true, "UTF-8"));
		try {
			Purchase.main(new String[0]);
		} finally {
			// System.err is restored in finally so that a failing main does not leave later tests
			// writing into the buffer.
			System.setErr(err);
		}
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(captured.toByteArray()));
		XPath x = XPathFactory.newInstance().newXPath();
		String purchase = "/tml/message[@name='Purchase']";
		assertEquals("true", x.evaluate(purchase + "/property[@name='sellerId']/@key", doc));
		assertEquals("nullable=false", x.evaluate(purchase + "/property[@name='sellerId']/@subtype", doc));
		assertEquals("binary", x.evaluate(purchase + "/property[@name='qRCode']/@type", doc));
		assertEquals("10", x.evaluate("count(" + purchase + "/message[@name='deliveryAddress']/property)", doc));
		// The element definition of the productOnList array sits one message level below the
		// array.
		String products = purchase + "/message[@name='productOnList'][@type='array']/message";
		assertEquals("integer", x.evaluate(products + "/property[@name='count']/@type", doc));
		assertEquals("array", x.evaluate(products + "/message[@name='selectedOptions']/@type", doc));
		assertEquals("5", x.evaluate("count(" + products + "/message[@name='selectedOptions']/message/property)", doc));
		// Purchase declares 25 public instance fields and nothing else shows up
		assertEquals("25", x.evaluate("count(" + purchase + "/*)", doc));
	}
}
