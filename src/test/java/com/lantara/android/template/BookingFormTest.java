/*
 * Robolectric tests of the form that MainActivity builds from its JSON resource. The first field
 * is a picker; the second is an airport checkbox that loads airlines from the API and caches them
 * in the default preferences. Each test opens a fresh activity through open(), and ApiServerRule
 * serves the HTTP calls.
 */
package com.lantara.android.template;

import static com.lantara.android.template.ApiServerRule.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lantara.android.sdk.model.InputField;
import com.lantara.android.template.fields.AirportCheckbox;
import com.lantara.android.template.fields.PickerField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BookingFormTest {

    @Rule
    public final ApiServerRule api = new ApiServerRule();

    /**
     * Robolectric resets preferences between tests, so each test starts with no cache and no
     * token.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    private MainActivity activity;

    @Test
    public void pickerTakesChosenOptionAndIsNullWhileUnpicked() {
        open();
        PickerField picker = (PickerField) activity.fields.get(0);
        // Before any choice the value is null.
        assertNull(picker.getStringForField());
        // A field built straight from JSON, with no type or required flag, also gives null before
        // a choice.
        PickerField optional = new PickerField(new Gson().fromJson("{\"title\":\"Seat\",\"values\":[\"Front\"]}", InputField.class));
        optional.buildView(activity);
        assertNull(optional.getStringForField());

        TextView value = activity.findViewById(R.id.tv_pickerfield_value);
        long now = SystemClock.uptimeMillis();
        // Sends only an ACTION_UP touch, the event the test expects to open the choice dialog.
        value.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The title is input_choose_title filled with "vehicle".
        assertEquals(activity.getString(R.string.input_choose_title, "vehicle"),
                ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        // Position 1, the second option, is expected to be SUV. Idling lets the item listener run
        // and update both the view and the field value.
        dialog.getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("SUV", value.getText().toString());
        assertEquals("SUV", picker.getStringForField());
    }

    @Test
    public void airportCheckboxFetchesAirlinesAndTakesPickedAirlineAndFlight() throws Exception {
        ApiServerRule.signIn();
        open();
        AirportCheckbox airport = (AirportCheckbox) activity.fields.get(1);
        AutoCompleteTextView airline = activity.findViewById(R.id.et_airportcheckboxfield_airline_value);

        // With a token stored, checking the box starts the airline fetch; until it ends, the
        // airline box shows the loading text and is disabled.
        checkBox().setChecked(true);
        assertEquals(activity.getString(R.string.loading), airline.getText().toString());
        idleUntil(airline::isEnabled);
        // The reply is cached raw under "mAirlines", and the check looks for a known airline name
        // in it.
        assertTrue(prefs.getString("mAirlines", "").contains("Delta Air Lines"));
        // No airline is picked yet, so the field gives null.
        assertNull(airport.getStringsForField());

        // Typing a prefix runs the adapter's filter off the main thread, so the test waits for the
        // suggestion count to settle.
        airline.setText("Del");
        ListAdapter suggestions = airline.getAdapter();
        idleUntil(() -> suggestions.getCount() == 1);
        airline.getOnItemClickListener().onItemClick(null, null, 0, 0);
        ((EditText) activity.findViewById(R.id.et_airportcheckboxfield_flight_number_value)).setText("123");
        // The field gives the airline's IATA code and the flight number, in that order.
        assertArrayEquals(new String[]{"DL", "123"}, airport.getStringsForField());

        checkBox().setChecked(false);
        // Unchecking the box clears the airline but keeps the flight number.
        assertArrayEquals(new String[]{null, "123"}, airport.getStringsForField());
    }

    @Test
    public void airlinesCacheServesForThreeDays() {
        // Seeds a cache that is two days old, within the three-day limit.
        prefs.edit().putString("mAirlines", "[{\"iata\":\"ZZ\",\"name\":\"Zed Air\"}]")
                .putLong("airlines_timestamp", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2)).commit();
        open();
        checkBox().setChecked(true);
        AutoCompleteTextView airline = activity.findViewById(R.id.et_airportcheckboxfield_airline_value);
        // No fetch was needed, so the box is enabled at once with the cached airline as its first
        // item.
        assertTrue(airline.isEnabled());
        assertEquals("Zed Air", airline.getAdapter().getItem(0).toString());

        // At four days the cache is stale, so a new activity fetches again and shows the loading
        // text.
        prefs.edit().putLong("airlines_timestamp", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(4)).commit();
        open();
        checkBox().setChecked(true);
        assertEquals(activity.getString(R.string.loading),
                ((TextView) activity.findViewById(R.id.et_airportcheckboxfield_airline_value)).getText().toString());
    }

    private void open() {
        // setup runs create, start, resume and makes the activity visible, so the fields exist
        // when it returns.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private CheckBox checkBox() {
        return activity.findViewById(R.id.cb_airportcheckboxfield_value);
    }
}
