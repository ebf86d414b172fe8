/*
 * Stateless format checks for form text. Each check returns false on null. All but the phone
 * checks trim the text and then match a regular expression against the whole string.
 * isValidPhoneNumber and isValidZip only delegate to isValidPhone and isValidPostalCode.
 */
package com.brametor.android.core.util;

import org.apache.commons.validator.routines.EmailValidator;

/**
 * Format checks for the fields of the account, card, porting and support forms. Each check takes
 * the text as typed; callers decide whether an empty field is allowed before calling.
 */
public final class InputValidator {

    private InputValidator() {
    }

    public static boolean isValidEmail(String email) {
        // EmailValidator checks only the syntax of the trimmed text, not whether the address
        // exists.
        return email != null && EmailValidator.getInstance().isValid(email.trim());
    }

    /** Ten digits, optionally with a leading 1, separated by spaces, dots, dashes or parentheses. */
    public static boolean isValidPhone(String phone) {
        // The character check runs first, so any letter fails; "555-CALL" is rejected before its
        // digits are counted. A plus sign is allowed anywhere.
        if (phone == null || !phone.matches("[0-9 ().+-]+")) {
            return false;
        }
        String digits = phone.replaceAll("[^0-9]", "");
        // "(555) 123-4567" leaves 10 digits and passes. "+1 555 123 4567" leaves 11 digits
        // starting with 1 and passes. "+44 20 7946 0958" leaves 12 digits and fails.
        return digits.length() == 10 || (digits.length() == 11 && digits.charAt(0) == '1');
    }

    public static boolean isValidPhoneNumber(String phone) {
        return isValidPhone(phone);
    }

    /** A two-letter state or province code. */
    public static boolean isValidState(String state) {
        return state != null && state.trim().matches("[A-Za-z]{2}");
    }

    /** Five digits, or five and four digits joined by a dash. */
    public static boolean isValidPostalCode(String code) {
        return code != null && code.trim().matches("[0-9]{5}(-[0-9]{4})?");
    }

    public static boolean isValidZip(String zip) {
        return isValidPostalCode(zip);
    }

    /** A month number from 1 to 12, with or without a leading zero. */
    public static boolean isValidExpiryMonth(String month) {
        // The alternation covers 1 to 9, 01 to 09 and 10 to 12. "00", "13" and "012" fail because
        // the whole string must match.
        return month != null && month.trim().matches("0?[1-9]|1[0-2]");
    }

    /** A four-digit year. */
    public static boolean isValidExpiryYear(String year) {
        // Only the shape is checked, so a past year such as 1999 passes.
        return year != null && year.trim().matches("[0-9]{4}");
    }

    /** Nine digits, optionally grouped 3-2-4 by dashes. */
    public static boolean isValidSsn(String ssn) {
        // Each dash is optional on its own, so "123456789", "123-45-6789" and "12345-6789" all
        // pass.
        return ssn != null && ssn.trim().matches("[0-9]{3}-?[0-9]{2}-?[0-9]{4}");
    }

    /** The last four digits of a social security number. */
    public static boolean isValidSsnPartial(String ssn) {
        return ssn != null && ssn.trim().matches("[0-9]{4}");
    }

    /** Letters with spaces, apostrophes, dots or dashes between them. */
    public static boolean isValidName(String name) {
        // \p{L} matches any Unicode letter, so accented names pass and digits fail. The first
        // character must be a letter, so "-Ann" fails while "Ann-" passes.
        return name != null && name.trim().matches("[\\p{L}][\\p{L} .'-]*");
    }
}
