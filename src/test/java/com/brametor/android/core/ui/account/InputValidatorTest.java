/*
 * Checks InputValidator's static field checks against accepted and rejected samples, one test per
 * form.
 */
package com.brametor.android.core.ui.account;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brametor.android.core.util.InputValidator;

import org.junit.Test;

/** The field checks that the account, card and porting forms refuse bad input with. */
public class InputValidatorTest {

    @Test
    public void accountFormFields() {
        assertTrue(InputValidator.isValidEmail("alex.morgan@example.com"));
        assertFalse(InputValidator.isValidEmail("alex.morgan@"));
        assertTrue(InputValidator.isValidPhone("(415) 555-0123"));
        // A seven-digit number without an area code is refused, while the formatted ten-digit one
        // passes.
        assertFalse(InputValidator.isValidPhone("555-0123"));
        assertTrue(InputValidator.isValidState("CA"));
        assertFalse(InputValidator.isValidState("Cal"));
        assertTrue(InputValidator.isValidPostalCode("94105"));
        assertTrue(InputValidator.isValidPostalCode("94105-1234"));
        // Postal codes pass as five digits or as five plus four; four digits fail.
        assertFalse(InputValidator.isValidPostalCode("9410"));
    }

    @Test
    public void cardExpiryFields() {
        assertTrue(InputValidator.isValidExpiryMonth("07"));
        assertTrue(InputValidator.isValidExpiryMonth("12"));
        assertFalse(InputValidator.isValidExpiryMonth("13"));
        // Both 13 and the single digit 0 fall outside the accepted months.
        assertFalse(InputValidator.isValidExpiryMonth("0"));
        assertTrue(InputValidator.isValidExpiryYear("2029"));
        // The year must be written with four digits.
        assertFalse(InputValidator.isValidExpiryYear("29"));
    }

    @Test
    public void portingFields() {
        assertTrue(InputValidator.isValidSsn("123-45-6789"));
        // The last four digits pass the partial check, while isValidSsn takes the dashed full
        // form.
        assertTrue(InputValidator.isValidSsnPartial("6789"));
        assertFalse(InputValidator.isValidSsn("12345"));
        assertTrue(InputValidator.isValidName("O'Neil"));
        // An apostrophe is allowed in a name, but digits make it invalid.
        assertFalse(InputValidator.isValidName("R2D2"));
        assertTrue(InputValidator.isValidZip("94105"));
        assertTrue(InputValidator.isValidPhoneNumber("4155550123"));
    }
}
