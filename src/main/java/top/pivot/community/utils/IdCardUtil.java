/*
 * Validates the identity card number given at construction. isCorrect() checks length, character
 * format, area code, birth date and, for 18 characters, the check character, in that order, and
 * stops at the first failure. The order matters because the later steps parse substrings as
 * integers, which only works once the format check has shown them to be digits.
 */
package top.pivot.community.utils;

import java.util.Calendar;

/**
 * Checks a resident identity card number: 18 characters (17 digits and a check character, a
 * digit or X) or the older 15 digits. isCorrect() gives 0 for a valid number, else the first rule
 * it breaks.
 */
public class IdCardUtil {
    public static final int CORRECT = 0;
    public static final int ERROR_LENGTH = 1;
    public static final int ERROR_FORMAT = 2;
    public static final int ERROR_AREA = 3;
    public static final int ERROR_BIRTHDAY = 4;
    public static final int ERROR_CHECK_CODE = 5;

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";
    private static final int[] PROVINCES = {11, 12, 13, 14, 15, 21, 22, 23, 31, 32, 33, 34, 35, 36, 37,
            41, 42, 43, 44, 45, 46, 50, 51, 52, 53, 54, 61, 62, 63, 64, 65, 71, 81, 82, 91};

    private final String idCard;

    public IdCardUtil(String idCard) {
        // Trimming and upper-casing let surrounding spaces and a lower-case x pass. null becomes
        // "" and fails the length rule.
        this.idCard = idCard == null ? "" : idCard.trim().toUpperCase();
    }

    public int isCorrect() {
        int length = idCard.length();
        if (length != 18 && length != 15) {
            return ERROR_LENGTH;
        }
        if (length == 18 ? !idCard.matches("\\d{17}[\\dX]") : !idCard.matches("\\d{15}")) {
            return ERROR_FORMAT;
        }
        if (!isProvince(Integer.parseInt(idCard.substring(0, 2)))) {
            return ERROR_AREA;
        }
        // The 15-digit form has a two-digit year read as 19yy: the birth digits 800101 become
        // 19800101.
        String birthday = length == 18 ? idCard.substring(6, 14) : "19" + idCard.substring(6, 12);
        if (!isBirthday(birthday)) {
            return ERROR_BIRTHDAY;
        }
        if (length == 18 && idCard.charAt(17) != checkCode(idCard)) {
            return ERROR_CHECK_CODE;
        }
        return CORRECT;
    }

    /**
     * The check character of the first 17 digits: their weighted sum modulo 11 picks it.
     */
    static char checkCode(String id) {
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        // Example: a weighted sum of 24 gives 24 % 11 = 2, which picks 'X' from CHECK_CODES; a sum
        // of 22 gives 0 and picks '1'.
        return CHECK_CODES.charAt(sum % 11);
    }

    private static boolean isProvince(int code) {
        for (int p : PROVINCES) {
            if (p == code) return true;
        }
        return false;
    }

    /**
     * yyyyMMdd: a real calendar date from 1900 up to today.
     */
    private static boolean isBirthday(String yyyyMMdd) {
        int year = Integer.parseInt(yyyyMMdd.substring(0, 4));
        int month = Integer.parseInt(yyyyMMdd.substring(4, 6));
        int day = Integer.parseInt(yyyyMMdd.substring(6, 8));
        if (year < 1900 || month < 1 || month > 12 || day < 1) {
            return false;
        }
        Calendar date = Calendar.getInstance();
        // clear() zeroes the time fields, so the date falls at midnight and a birthday of today is
        // not after now.
        date.clear();
        date.set(year, month - 1, 1);
        // getActualMaximum rejects days such as 31 April, or 29 February outside a leap year.
        if (day > date.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            return false;
        }
        date.set(Calendar.DAY_OF_MONTH, day);
        return !date.after(Calendar.getInstance());
    }
}
