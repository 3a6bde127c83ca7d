/*
 * Checks the static prefix test of RIPV4AddressField against two groups of strings: text a user
 * could still complete into a dotted address, and text that can never become one. It then checks
 * that typing into a field holding a full address is refused.
 */
package com.rose.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The IPv4 field takes the beginning of a dotted address and refuses anything else. */
class RIPV4AddressFieldTest {

	@Test
	void acceptsPartialAddresses() {
		// The empty string counts as a prefix, so a cleared field stays valid.
		assertTrue(RIPV4AddressField.isPartialAddress(""));
		assertTrue(RIPV4AddressField.isPartialAddress("127"));
		assertTrue(RIPV4AddressField.isPartialAddress("127."));
		assertTrue(RIPV4AddressField.isPartialAddress("127.0.0.1"));
	}

	@Test
	void refusesWhatCannotBecomeAnAddress() {
		assertFalse(RIPV4AddressField.isPartialAddress("256"));
		assertFalse(RIPV4AddressField.isPartialAddress(".1"));
		assertFalse(RIPV4AddressField.isPartialAddress("1..2"));
		assertFalse(RIPV4AddressField.isPartialAddress("1.2.3.4."));
		assertFalse(RIPV4AddressField.isPartialAddress("1.2.3.4.5"));
		assertFalse(RIPV4AddressField.isPartialAddress("1.a"));
		// Four digits in one part are refused even though their value, 1, is below 256.
		assertFalse(RIPV4AddressField.isPartialAddress("0001"));
	}

	@Test
	void typingIsFiltered() {
		RIPV4AddressField field = new RIPV4AddressField();
		field.setText("127.0.0.1");
		// replaceSelection is the path Swing takes for typed characters. A trailing character
		// after four parts is not a prefix, so the text must stay unchanged.
		field.replaceSelection("x");
		assertEquals("127.0.0.1", field.getText());
	}
}
