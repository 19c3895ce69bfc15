/*
 * Runs each Validation check over one table of inputs. Blank and whitespace-only text is tried as
 * optional and as required, then one malformed value and one well-formed value are tried as
 * optional. Each case checks both the boolean result and the error text left on the field.
 */
package application.android.com.drivemanila;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ValidationTest extends AppHost {

    /**
     * Matches the shared (EditText, boolean) signature, so the four static checks fit in one array
     * through method references.
     */
    private interface Check {
        boolean run(EditText field, boolean required);
    }

    /**
     * Each case gets a new field, so no error set by an earlier check can carry over.
     */
    private static EditText field(String text) {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        field.setText(text);
        return field;
    }

    /** No sign-up field uses required=false: an optional field may stay empty, but what is typed must still fit. */
    @Test
    public void optionalFieldsMayStayEmptyButNotHoldABadValue() {
        Check[] checks = {Validation::isRequired, Validation::isPhoneNumber, Validation::isEmailAddress, Validation::isZip};
        // The first entry is null because isRequired has no pattern: any text that is not blank
        // passes it, so it has no malformed case.
        String[] bad = {null, "0917", "lea@", "12"};
        String[] good = {"Lea", "+639171234567", "lea@mail.example", "1209"};
        String[] messages = {null, "Enter a mobile number like 09171234567", "Enter a valid email address", "Enter a 4-digit ZIP code"};
        for (int c = 0; c < checks.length; c++) {
            // "   " is trimmed to empty inside the check, so it must behave exactly like "".
            for (String empty : new String[]{"", "   "}) {
                EditText optional = field(empty), required = field(empty);
                assertTrue(checks[c].run(optional, false));
                assertNull(optional.getError());
                assertFalse(checks[c].run(required, true));
                assertEquals("This field is required", required.getError().toString());
            }
            if (bad[c] != null) {
                EditText wrong = field(bad[c]);
                assertFalse(checks[c].run(wrong, false));
                assertEquals(messages[c], wrong.getError().toString());
            }
            EditText right = field(good[c]);
            assertTrue(checks[c].run(right, false));
            assertNull(right.getError());
        }
    }
}
