/*
 * Tests of expiry input in three forms: typing into the expiry field of CreditCardInputView,
 * calling ExpirationScrubber.scrub with the new text and the text before it, and driving
 * ScrubbingTextWatcher on a plain EditText. scrub returns the text to keep and calls the
 * invalid-content listener once per rejection, which errors counts. Dates come from the current
 * calendar, so the cases hold in any year.
 */
package com.lantara.creditcardinput.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.lantara.creditcardinput.data.CreditCard;
import com.lantara.creditcardinput.widget.CreditCardInputView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ExpirationScrubberTest {

    private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);
    /** Next year's two digits: always in this decade or the next, and never past. */
    private static final String NEXT_YY = String.format("%02d", (YEAR + 1) % 100);

    /**
     * JUnit makes a new instance for each test method, so the count starts at zero in each.
     */
    private int errors;

    @Test
    public void typedExpiryIsFormattedAndReadAsCard() {
        CreditCardInputView cardInput = new CreditCardInputView(RuntimeEnvironment.getApplication(), null);
        EditText expiration = (EditText) cardInput.getChildAt(2);

        // After 12 the slash is added by itself: typing 1, 2 and next year's digits shows 1, then
        // 12/, then 12/ plus each year digit.
        assertEquals(List.of("1", "12/", "12/" + NEXT_YY.charAt(0), "12/" + NEXT_YY), type(expiration, "12" + NEXT_YY));
        assertTrue(cardInput.hasCard());
        CreditCard card = cardInput.getCard();
        assertEquals(12, card.getMonth());
        // The two-digit year is read back as the full year.
        assertEquals(YEAR + 1, card.getNormalizedYear());

        expiration.setText("");
        // A lone 5 can't begin a two-digit month, so it becomes 05/ at once; with no year typed,
        // the view holds no card.
        assertEquals(List.of("05/"), type(expiration, "5"));
        assertFalse(cardInput.hasCard());
    }

    @Test
    public void scrubberDropsBadMonthsYearsAndPastDates() {
        ExpirationScrubber scrubber = new ExpirationScrubber();
        scrubber.setOnInvalidContentListener(() -> errors++);

        // Rejected input gives back the earlier text: 13 is no month, so 1 is kept; 00 likewise
        // keeps 0.
        assertEquals("1", scrubber.scrub("13", "1"));
        assertEquals("0", scrubber.scrub("00", "0"));
        assertEquals(2, errors);

        int decade = YEAR % 100 / 10;
        // (decade + 2) % 10 is a tens digit two decades ahead, outside this decade and the next:
        // with a tens digit of 7, typing 9 is dropped back to 12/.
        assertEquals("12/", scrubber.scrub("12/" + (decade + 2) % 10, "12/"));
        assertEquals(3, errors);

        // A card is valid through its month: this month is kept, last month is dropped.
        SimpleDateFormat mmYy = new SimpleDateFormat("MM/yy", Locale.US);
        Calendar month = Calendar.getInstance();
        String thisMonth = mmYy.format(month.getTime());
        month.add(Calendar.MONTH, -1);
        String lastMonth = mmYy.format(month.getTime());
        // The earlier text is the first four characters, MM/y; in January, Calendar.add rolls last
        // month back into December of the previous year.
        assertEquals(thisMonth, scrubber.scrub(thisMonth, thisMonth.substring(0, 4)));
        assertEquals(3, errors);
        assertNotEquals(lastMonth, scrubber.scrub(lastMonth, lastMonth.substring(0, 4)));
        assertTrue(errors > 3);

        // Deleting the slash drops the month's second digit; digits past MM/yy are dropped.
        assertEquals("1", scrubber.scrub("12", "12/"));
        assertEquals("12/" + NEXT_YY, scrubber.scrub("12/" + NEXT_YY + "9", "12/" + NEXT_YY));
    }

    @Test
    public void watcherRewritesFieldWithCallersScrubberAndValidatesAtLength() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        ScrubbingTextWatcher watcher = new ScrubbingTextWatcher(in -> in.toUpperCase(), field);
        List<String> validated = new ArrayList<>();
        watcher.setOnValidateCallback(4, validated::add);
        field.addTextChangedListener(watcher);

        field.setText("ab c");
        assertEquals("ABC", field.getText().toString());
        assertEquals(3, field.getSelectionStart());
        assertTrue(validated.isEmpty());

        field.getText().append('d');
        assertEquals(List.of("ABCD"), validated);
    }

    /** Types each character at the end of the field; what the field shows after each. */
    private static List<String> type(EditText field, String text) {
        List<String> shown = new ArrayList<>();
        for (char c : text.toCharArray()) {
            field.getText().append(c);
            shown.add(field.getText().toString());
        }
        return shown;
    }
}
