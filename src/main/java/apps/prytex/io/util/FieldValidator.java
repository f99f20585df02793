package apps.prytex.io.util;

import android.widget.EditText;

/**
 * Checks for the network settings form. Each check that fails marks the offending field with an
 * error and returns false.
 */
public class FieldValidator {

    /**
     * value is the whole entry (prefix + last part) and field the editable last part; both must be
     * non-empty.
     */
    public static boolean isValidFieldData(String value, EditText field, String errMsg) {
        if (value.trim().isEmpty() || field.getText().toString().trim().isEmpty()) {
            field.setError(errMsg);
            return false;
        }
        field.setError(null);
        return true;
    }

    /**
     * Both lease times must be positive whole numbers, the default one smaller than the max one.
     */
    public static boolean validLeaseTime(EditText defaultLease, EditText maxLease) {
        long defaultTime = parsePositive(defaultLease.getText().toString());
        long maxTime = parsePositive(maxLease.getText().toString());
        if (defaultTime <= 0) {
            defaultLease.setError("Lease time should be a number greater than zero.");
            return false;
        }
        if (maxTime <= 0) {
            maxLease.setError("Lease time should be a number greater than zero.");
            return false;
        }
        if (defaultTime >= maxTime) {
            defaultLease.setError("Default lease time should less than Max lease time.");
            return false;
        }
        return true;
    }

    /**
     * prefix + suffix must be a dotted quad in a private range: 10.0.0.0/8, 172.16.0.0/12 or
     * 192.168.0.0/16.
     */
    public static boolean isPrivateIP(EditText prefix, EditText suffix) {
        long ip = ipToLong(prefix.getText().toString() + suffix.getText().toString());
        if (ip < 0) return false;
        long first = ip >> 24;
        long second = (ip >> 16) & 0xff;
        return first == 10 || (first == 172 && second >= 16 && second <= 31) || (first == 192 && second == 168);
    }

    /**
     * True when address a (aPre + aSuf) is strictly lower than address b (bPre + bSuf); otherwise
     * bSuf gets errMsg.
     */
    public static boolean ipComparsionValidity(EditText aPre, EditText aSuf, EditText bPre, EditText bSuf, String errMsg) {
        long a = ipToLong(aPre.getText().toString() + aSuf.getText().toString());
        long b = ipToLong(bPre.getText().toString() + bSuf.getText().toString());
        if (a < 0 || b < 0 || a >= b) {
            bSuf.setError(errMsg);
            return false;
        }
        return true;
    }

    /**
     * The value of a dotted quad such as "192.168.1.10", or -1 when the text is not one.
     */
    private static long ipToLong(String ip) {
        String[] parts = ip.trim().split("\\.", -1);
        if (parts.length != 4) return -1;
        long result = 0;
        for (String part : parts) {
            if (!part.matches("\\d{1,3}")) return -1;
            int value = Integer.parseInt(part);
            if (value > 255) return -1;
            result = (result << 8) | value;
        }
        return result;
    }

    /**
     * The whole number in text, or -1 when it is none.
     */
    private static long parsePositive(String text) {
        if (!text.trim().matches("\\d{1,9}")) return -1;
        return Long.parseLong(text.trim());
    }
}
