/*
 * Robolectric tests of TipDialog as MainActivity shows it from launch extras. They cover which tip
 * button looks pressed, the tip text it fills in, custom entry, the cap and what Confirm hands
 * back. showTipDialog launches the activity with a subtotal, a tip and USD, then finds the dialog
 * by its "tip" tag. confirm taps the positive button and reads the toast that UseTip shows.
 */
package com.lantara.android.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TipDialogTest {

    private Dialog dialog;

    @Test
    public void choosesPresetThenCustomTipAndConfirms() {
        // A subtotal of 1999 with tip 0 starts on the fifteen-percent button. 15% of 1999 is
        // 299.85 hundredths, which is truncated to 299 and shown as $2.99.
        showTipDialog(1999, 0);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.add_tip),
                ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertHighlighted(R.id.b_tip_fifteen);
        assertEquals("$2.99", tipText());

        // Twenty percent is 399.8 hundredths, truncated to 399, so $3.99.
        dialog.findViewById(R.id.b_tip_twenty).performClick();
        assertHighlighted(R.id.b_tip_twenty);
        assertEquals("$3.99", tipText());

        dialog.findViewById(R.id.b_tip_custom).performClick();
        // Digits are read as hundredths, so 1234 reads $12.34.
        type("1234");
        assertEquals("$12.34", tipText());

        // The toast shows the same text, so 1234 reached UseTip.
        assertEquals("$12.34", confirm());
    }

    @Test
    public void noTipDialogWithoutItsExtras() {
        // Without EXTRA_CURRENCYCODE no tip fragment is added.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(activity.getSupportFragmentManager().findFragmentByTag("tip"));
    }

    @Test
    public void defaultTipSelectsItsButtonOrCustomEntryAndClearedEntryIsNoTip() {
        // A tip of 499 equals the 25% amount for 1999 (499.75 truncated), so the
        // twenty-five-percent button is chosen.
        showTipDialog(1999, 499);
        assertHighlighted(R.id.b_tip_twenty_five);
        assertEquals("$4.99", tipText());

        // 123 matches no preset, so the custom button is chosen and the field shows $1.23.
        showTipDialog(1999, 123);
        assertHighlighted(R.id.b_tip_custom);
        assertEquals("$1.23", tipText());

        ((EditText) dialog.findViewById(R.id.et_tip_value)).setText("");
        // A cleared field is read as zero.
        assertEquals("$0.00", tipText());
        assertEquals("$0.00", confirm());
    }

    @Test
    public void customTipIsCappedAt999_99() {
        showTipDialog(1999, 0);
        dialog.findViewById(R.id.b_tip_custom).performClick();
        // Six digits would make $1,234.56; the expected result is the cap of 99999 hundredths.
        type("123456");

        assertEquals("$999.99", tipText());
        assertEquals("$999.99", confirm());
    }

    private void showTipDialog(int subtotal, int tip) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("EXTRA_SUBTOTAL", subtotal)
                .putExtra("EXTRA_TIP", tip)
                .putExtra("EXTRA_CURRENCYCODE", "USD");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog exists only after the fragment has been shown, hence the idle just before.
        dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("tip")).getDialog();
    }

    /** Types each digit at the end of the field, as a keyboard would. */
    private void type(String digits) {
        EditText tipInput = dialog.findViewById(R.id.et_tip_value);
        for (char digit : digits.toCharArray()) {
            // Appending one character at a time fires the field's watcher for each character, as
            // real typing does.
            tipInput.getText().append(digit);
        }
    }

    /** Taps Confirm; what the host shows for the tip it was given. */
    private String confirm() {
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // ShadowToast gives the text of the latest toast, which is UseTip's formatted amount.
        return ShadowToast.getTextOfLatestToast();
    }

    private String tipText() {
        return ((EditText) dialog.findViewById(R.id.et_tip_value)).getText().toString();
    }

    private void assertHighlighted(int chosenId) {
        for (int id : new int[]{R.id.b_tip_fifteen, R.id.b_tip_twenty, R.id.b_tip_twenty_five, R.id.b_tip_custom}) {
            Button button = dialog.findViewById(id);
            // A button counts as pressed only when its background is a bitmap whose corner pixel
            // is 0xFF81D4FA; any other background counts as unpressed.
            boolean pressedLook = button.getBackground() instanceof BitmapDrawable
                    && ((BitmapDrawable) button.getBackground()).getBitmap().getPixel(0, 0) == 0xFF81D4FA;
            // Exactly one button, the chosen one, may look pressed.
            assertEquals(id == chosenId, pressedLook);
        }
    }
}
