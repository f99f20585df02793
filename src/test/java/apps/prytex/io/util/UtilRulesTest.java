/*
 * Checks the static validators in FieldValidator, GeneralUtils and DmoatUtils on values typed into
 * EditText widgets under Robolectric. Each test asserts the boolean a validator returns and, for
 * some failures, the error text it leaves on a field.
 */
package apps.prytex.io.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The util rules the jobs rest on: the network settings checks (J16), policy times and days
 * (J13, J14) and the protocol list (J14, J15).
 */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    /**
     * Each field uses Robolectric's application context, so the tests can read getError back after
     * a validator runs.
     */
    private EditText field(String text) {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        field.setText(text);
        return field;
    }

    @Test
    public void privateAddresses() {
        // The first field holds the first three octets with a trailing dot and the second holds
        // the last octet, which is how each call below splits an address.
        assertTrue(FieldValidator.isPrivateIP(field("192.168.1."), field("10")));
        assertTrue(FieldValidator.isPrivateIP(field("10.20.30."), field("40")));
        // The 172 block counts as private only for 16 to 31 in the second octet, so 172.32 fails.
        assertTrue(FieldValidator.isPrivateIP(field("172.16.0."), field("1")));
        assertTrue(FieldValidator.isPrivateIP(field("172.31.255."), field("254")));
        assertFalse(FieldValidator.isPrivateIP(field("172.32.0."), field("1")));
        assertFalse(FieldValidator.isPrivateIP(field("8.8.8."), field("8")));
        // The last octet must be a number in range: 256, empty text and non-numeric text all fail.
        assertFalse(FieldValidator.isPrivateIP(field("192.168.1."), field("256")));
        assertFalse(FieldValidator.isPrivateIP(field("192.168.1."), field("")));
        assertFalse(FieldValidator.isPrivateIP(field("192.168.1."), field("x")));
    }

    @Test
    public void addressOrder() {
        // Kept so the check below can confirm that a passing comparison leaves no error on the
        // field.
        EditText bSuffix = field("100");
        assertTrue(FieldValidator.ipComparsionValidity(field("192.168.1."), field("10"), field("192.168.1."), bSuffix, "err"));
        assertNull(bSuffix.getError());
        // strict, and compared as numbers (9 < 10), not as text
        assertTrue(FieldValidator.ipComparsionValidity(field("192.168.1."), field("9"), field("192.168.1."), field("10"), "err"));
        EditText same = field("10");
        // An end equal to the start fails, and the given message goes onto the end's last-octet
        // field.
        assertFalse(FieldValidator.ipComparsionValidity(field("192.168.1."), field("10"), field("192.168.1."), same, "err"));
        assertEquals("err", same.getError().toString());
        // A start whose third octet is higher than the end's fails, and so does an empty start
        // octet.
        assertFalse(FieldValidator.ipComparsionValidity(field("192.168.2."), field("1"), field("192.168.1."), field("200"), "err"));
        assertFalse(FieldValidator.ipComparsionValidity(field("192.168.1."), field(""), field("192.168.1."), field("200"), "err"));
    }

    @Test
    public void requiredFieldsAndLeaseTimes() {
        EditText empty = field("");
        assertFalse(FieldValidator.isValidFieldData("192.168.1.", empty, "required"));
        assertEquals("required", empty.getError().toString());
        assertTrue(FieldValidator.isValidFieldData("192.168.1.10", field("10"), "required"));

        assertTrue(FieldValidator.validLeaseTime(field("600"), field("7200")));
        EditText max = field("600");
        // The minimum must be strictly below the maximum: equal values, reversed values and a zero
        // minimum all fail.
        assertFalse(FieldValidator.validLeaseTime(field("600"), max));
        assertFalse(FieldValidator.validLeaseTime(field("7200"), field("600")));
        assertFalse(FieldValidator.validLeaseTime(field("0"), field("600")));
        EditText blank = field("");
        // An empty maximum fails and leaves an error on that field.
        assertFalse(FieldValidator.validLeaseTime(field("600"), blank));
        assertNotNull(blank.getError());
    }

    @Test
    public void policyTimes() {
        // The result is true only when the start is strictly before the end. Single-digit parts
        // such as 9:5 (9:05) and 10:0 are accepted, and a span over midnight such as 22:00 to
        // 06:00 is rejected.
        assertTrue(GeneralUtils.dateComparison("08:00", "10:00"));
        assertTrue(GeneralUtils.dateComparison("9:5", "9:30"));
        assertTrue(GeneralUtils.dateComparison("9:59", "10:0"));
        assertFalse(GeneralUtils.dateComparison("10:00", "10:00"));
        assertFalse(GeneralUtils.dateComparison("22:00", "06:00"));
        assertFalse(GeneralUtils.dateComparison("", "06:00"));
    }

    @Test
    public void policyDays() {
        // getDays reads the mask from the top bit down: 65 = 64 + 1 marks indices 0 and 6, 42 = 32
        // + 8 + 2 marks indices 1, 3 and 5, and 127 marks all seven.
        assertArrayEquals(new int[]{1, 0, 0, 0, 0, 0, 1}, DmoatUtils.getDays(65));
        assertArrayEquals(new int[]{0, 1, 0, 1, 0, 1, 0}, DmoatUtils.getDays(42));
        assertArrayEquals(new int[]{1, 1, 1, 1, 1, 1, 1}, DmoatUtils.getDays(127));
        assertArrayEquals(new int[7], DmoatUtils.getDays(0));
        // 64 + 16 + 4 marks indices 0, 2 and 4, which read as Monday, Wednesday and Friday, so
        // index 0 is Monday and index 6 is Sunday.
        assertEquals("Monday, Wednesday and Friday", DmoatUtils.getSelectedWeekDays(DmoatUtils.getDays(64 + 16 + 4)));
        assertEquals("Monday and Sunday", DmoatUtils.getSelectedWeekDays(DmoatUtils.getDays(65)));
    }
}
