/*
 * Robolectric tests of EditCardActivity: open builds it from an intent carrying the card as JSON,
 * and each test works the label field and save button. Each then checks the screen, the dialog,
 * the activity's result, and the card as api.server keeps it. Only tests that call
 * ApiServerRule.signIn expect the save to reach the server.
 */
package com.lantara.android.template.cards.editcard;

import static com.lantara.android.template.ApiServerRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.lantara.android.template.ApiServerRule;
import com.lantara.android.template.R;
import com.lantara.creditcardinput.widget.CreditCardInputView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class EditCardTest {

    /**
     * Taken once from the current year, so the card built by open always expires in a future
     * December, whenever the tests run.
     */
    private static final int NEXT_YEAR = Calendar.getInstance().get(Calendar.YEAR) + 1;

    @Rule
    public final ApiServerRule api = new ApiServerRule();

    private EditCardActivity activity;

    @Test
    public void savesChosenLabelAndExpiryToApi() throws Exception {
        ApiServerRule.signIn();
        open("c1");
        CreditCardInputView cardInput = activity.findViewById(R.id.dr_edit_card_creditcardinputview);
        // The input view's children are read by position: 0 shows the number masked down to its
        // last four digits, 1 the brand, 2 the expiry as MM/yy.
        assertEquals("•••• 4242", ((TextView) cardInput.getChildAt(0)).getText().toString());
        assertEquals("Visa", ((TextView) cardInput.getChildAt(1)).getText().toString());
        assertEquals("12/" + NEXT_YEAR % 100, ((TextView) cardInput.getChildAt(2)).getText().toString());
        assertEquals("Personal", label().getText().toString());

        // Index 0 is the Business option, as the saved JSON checked below shows.
        chooseLabel(0);
        activity.findViewById(R.id.dr_edit_card_save).performClick();
        // Saving is asynchronous, so the checks wait until the activity finishes after the
        // server's answer.
        idleUntil(activity::isFinishing);

        String card = api.server.card("c1");
        // The expiry stays December of NEXT_YEAR and only the label changes; the card's JSON is
        // the failure message, so a mismatch shows what the server holds.
        assertTrue(card, card.contains("\"expirationMonth\":12,\"expirationYear\":" + NEXT_YEAR + ",\"label\":\"Business\""));
        assertEquals(activity.getString(R.string.card_updated), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void unknownCardShowsServersErrorAndStaysOpen() throws Exception {
        ApiServerRule.signIn();
        // No card with id c9 is known to the server, so the save is refused and its error text is
        // expected as the dialog's message.
        open("c9");
        activity.findViewById(R.id.dr_edit_card_save).performClick();

        // The dialog appears only after the server answers, so the test waits for it.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("Card not found", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withoutSessionNothingIsSent() {
        open("c1");
        chooseLabel(0);
        activity.findViewById(R.id.dr_edit_card_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Here the text is in the dialog's title, found by the appcompat id, not in its message.
        assertEquals(activity.getString(R.string.no_session),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        // The server's card still has its original label, so no update was sent.
        assertTrue(api.server.card("c1").contains("\"label\":\"Personal\""));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void customLabelClearsFieldForTyping() {
        open("c1");
        // Index 2 is the custom option: the field is emptied and made touch-focusable so a label
        // can be typed.
        chooseLabel(2);

        assertEquals("", label().getText().toString());
        assertTrue(label().isFocusableInTouchMode());
    }

    private void open(String cardId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditCardActivity.class).putExtra("card",
                "{\"id\":\"" + cardId + "\",\"lastFour\":\"4242\",\"brand\":\"Visa\",\"expirationMonth\":12,\"expirationYear\":" + NEXT_YEAR + ",\"label\":\"Personal\"}");
        activity = Robolectric.buildActivity(EditCardActivity.class, intent).setup().get();
    }

    private EditText label() {
        return activity.findViewById(R.id.dr_edit_card_label);
    }

    /** Taps the label field and picks the option at that index. */
    private void chooseLabel(int index) {
        long now = SystemClock.uptimeMillis();
        // A lone ACTION_UP at 0,0 with no down event; the test relies on it alone opening the
        // label picker dialog.
        label().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, index, index);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
