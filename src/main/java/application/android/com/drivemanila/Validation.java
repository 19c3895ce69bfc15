package application.android.com.drivemanila;

import android.util.Patterns;
import android.widget.EditText;

import java.util.regex.Pattern;

/**
 * Form checks for the sign-up and booking screens. Each check shows its message on the failing field
 * with setError and clears the error when the field passes. When required is false, an empty field
 * passes.
 */
public class Validation {

    /**
     * A Philippine mobile number, for example "09171234567" or "+639171234567".
     */
    private static final Pattern PHONE = Pattern.compile("(09|\\+639)\\d{9}");
    /**
     * Philippine ZIP codes have four digits, for example "1000".
     */
    private static final Pattern ZIP = Pattern.compile("\\d{4}");

    public static boolean isRequired(EditText editText, boolean required) {
        return isValid(editText, null, null, required);
    }

    public static boolean isPhoneNumber(EditText editText, boolean required) {
        return isValid(editText, PHONE, "Enter a mobile number like 09171234567", required);
    }

    public static boolean isEmailAddress(EditText editText, boolean required) {
        return isValid(editText, Patterns.EMAIL_ADDRESS, "Enter a valid email address", required);
    }

    public static boolean isZip(EditText editText, boolean required) {
        return isValid(editText, ZIP, "Enter a 4-digit ZIP code", required);
    }

    private static boolean isValid(EditText editText, Pattern pattern, String message, boolean required) {
        String text = editText.getText().toString().trim();
        editText.setError(null);

        if (text.length() == 0) {
            if (required) {
                editText.setError("This field is required");
                return false;
            }
            return true;
        }
        if (pattern != null && !pattern.matcher(text).matches()) {
            editText.setError(message);
            return false;
        }
        return true;
    }
}
