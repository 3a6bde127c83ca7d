/*
 * Drives RTextField2 through setText. After each refused value the test checks that the previous
 * text is kept whole, not cut down to an accepted part.
 */
package com.rose.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** RTextField2 refuses input that breaks its digit, range, length and limit-character rules. */
class RTextField2Test {

	@Test
	void rangeKeepsDigitsAtMostMax() {
		RTextField2 field = new RTextField2();
		// The third argument ends up as the field's text, so every refusal below falls back to
		// "3".
		field.setInputRange(0, 255, 3);
		assertEquals("3", field.getText());
		field.setText("256");
		assertEquals("3", field.getText());
		// Three characters fit the length, but the letter alone is enough to refuse the text.
		field.setText("25a");
		assertEquals("3", field.getText());
		field.setText("255");
		assertEquals("255", field.getText());
	}

	@Test
	void includeLimitAllowsOnlyLettersDigitsAndLimitChars() {
		RTextField2 field = new RTextField2();
		field.setMaxInputLength(8);
		field.addLimitChar('_');
		field.setIncludeLimit(true);
		field.setText("job_1");
		assertEquals("job_1", field.getText());
		// A space is neither a letter, a digit nor a limit character.
		field.setText("job 1");
		assertEquals("job_1", field.getText());
		// Every character here is allowed, but nine exceed the length of 8, so the last accepted
		// text stays.
		field.setText("job_12345");
		assertEquals("job_1", field.getText());
	}
}
