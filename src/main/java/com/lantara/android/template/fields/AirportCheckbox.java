/*
 * Builds a form field whose checkbox, when ticked, shows an airline autocomplete box and a flight
 * number box, and whose value is the picked airline's IATA code plus the flight number. Airlines
 * come from a SharedPreferences cache that is good for three days. If there is no such list, they
 * are fetched over Volley when the box is ticked, then cached and shown. The airline code is set
 * only by picking a suggestion, and any later edit or untick clears it, so typed text alone never
 * completes the field. `buildView` must run before the getters and validity checks, because they
 * read the views it assigns.
 */
package com.lantara.android.template.fields;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lantara.android.sdk.api.RequestHelper;
import com.lantara.android.sdk.model.Airline;
import com.lantara.android.sdk.model.InputField;
import com.lantara.android.sdk.volley.VolleyHelper;
import com.lantara.android.shared.util.SessionUtils;
import com.lantara.android.template.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AirportCheckbox extends BaseField
        implements IField {

    /**
     * IATA code of the picked airline, or null when nothing valid is picked; the field's value and
     * completeness depend on it.
     */
    private String airlineCode;

    private Context context;

    private CheckBox checkBox;
    private LinearLayout valuesContainer;

    private List<Airline> airlines;
    private AutoCompleteTextView airlineInput;
    private EditText flightNumberInput;
    private ArrayAdapter airlineAdapter;

    public AirportCheckbox(InputField field) {
        super(field);
    }

    @Override
    public View buildView(Context context) {
        // Stored before the cache load and the click handlers run, since both read this context.
        this.context = context;
        View blockView = LayoutInflater.from(context).inflate(R.layout.template_airportcheckboxfield, null, false);

        // Null when the cache is missing or older than three days, which makes the first tick
        // start a fetch.
        airlines = loadCachedAirlines();
        airlineInput = blockView.findViewById(R.id.et_airportcheckboxfield_airline_value);
        airlineInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Airline airline = (Airline) airlineAdapter.getItem(position);
                airlineInput.setText(String.format("%s: %s", airline.getIata(), airline.getName()));
                // Set after `setText` on purpose: `setText` fires `afterTextChanged`, which nulls
                // the code, so the opposite order would always leave it null.
                airlineCode = airline.getIata();
            }
        });

        airlineInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // do nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // do nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any text change, typing or programmatic, drops the code; a suggestion must be
                // picked again.
                airlineCode = null;
            }

        });

        flightNumberInput = blockView.findViewById(R.id.et_airportcheckboxfield_flight_number_value);

        checkBox = blockView.findViewById(R.id.cb_airportcheckboxfield_value);
        valuesContainer = blockView.findViewById(R.id.ll_airportcheckboxfield_values_container);

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    // Airlines are still null if the cache was stale and no fetch has yet
                    // succeeded, so each tick retries.
                    if(airlines == null) {
                        fetchAirlines();
                    } else {
                        showAirlines(airlines);
                    }
                    valuesContainer.setVisibility(View.VISIBLE);
                    airlineInput.requestFocus();
                } else {
                    // Unticking discards the pick but leaves the typed texts in place.
                    airlineCode = null;
                    valuesContainer.setVisibility(View.GONE);
                }
            }
        });


        return blockView;
    }

    private List<Airline> loadCachedAirlines() {

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing timestamp reads as 0, so the age is the whole epoch time and the cache is
        // treated as expired.
        long timestamp = prefs.getLong("airlines_timestamp", 0);

        // the cached list is used for up to 3 days
        long period = TimeUnit.DAYS.toMillis(3);
        // For example, a list saved 2 days ago has an age of 172,800,000 ms, which is within the
        // 259,200,000 ms limit, so it is used.
        if(System.currentTimeMillis()  - timestamp <= period){
            String airlinesJson = prefs.getString("mAirlines", null);
            Type listType = new TypeToken<Collection<Airline>>(){}.getType();
            // If the list key is absent, Gson returns null for the null string, which again leads
            // to a fetch.
            return new Gson().fromJson(airlinesJson, listType);
        }
        return null;
    }

    private void fetchAirlines() {
        // While loading, the box shows a loading text and is disabled; this `setText` also clears
        // the airline code through the watcher.
        airlineInput.setText(context.getString(R.string.loading));
        airlineInput.setEnabled(false);
        VolleyHelper volleyHelper = VolleyHelper.getInstance(context);
        volleyHelper.addToRequestQueue(RequestHelper.getInstance(context)
                .BuildGetAirlinesRequest(SessionUtils.getAccessToken(context), new Response.Listener<List<Airline>>() {
                        @Override
                        public void onResponse(List<Airline> response) {
                            onAirlinesLoaded(response);

                        }

                        public void onAirlinesLoaded(List<Airline> response) {
                            // Keeping the list in the field means later ticks reuse it instead of
                            // fetching again.
                            airlines = response;
                            airlineInput.setText(null);
                            airlineInput.setEnabled(true);
                            cacheAirlines(response);
                            showAirlines(response);
                        }

                    },
                new Response.ErrorListener() {
                     @Override
                             public void onErrorResponse(VolleyError error) {
                             // On error the airline list stays null, so the next tick will try
                             // again.
                             airlineInput.setText(null);
                             airlineInput.setEnabled(true);
                         }
                }));

    }

    private void showAirlines(List<Airline> airlines) {
        // A new adapter replaces any earlier one; item clicks read from this adapter by position.
        airlineAdapter = new AirlinesAdapter(context
                , android.R.layout.simple_list_item_1
                , airlines);
        airlineInput.setAdapter(airlineAdapter);
    }

    private void cacheAirlines(List<Airline> airlines) {

        final SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(context).edit();
        prefs.putString("mAirlines", (new Gson()).toJson(airlines));
        // The timestamp is written with the list, so the three-day window starts at each
        // successful fetch.
        prefs.putLong("airlines_timestamp", System.currentTimeMillis());

        prefs.apply();
    }

    public String[] getStringsForField() {
        // Returns null unless `isValid` holds; an optional, unticked field therefore returns the
        // two values with a null airline.
        return isValid() ? getValue() : null;
    }

    protected String[] getValue() {
        return new String[]{getAirlineValue(), getFlightNumberValue()};
    }

    protected String getAirlineValue() {
        return airlineCode;
    }

    protected String getFlightNumberValue() {
        return flightNumberInput.getText().toString();
    }

    @Override
    public boolean isValid() {
        // Parsed as (not required AND unticked) OR completed. An optional unticked field is valid,
        // an optional ticked but unfilled one is not, and a required field is valid only when
        // completed.
        return  !inputField.isRequired() && !checkBox.isChecked() || isCompleted();
    }

    @Override
    public boolean isCompleted() {
        // Needs the box ticked, a picked airline code, and at least one character of flight
        // number.
        return checkBox.isChecked() && airlineCode != null && flightNumberInput.length() > 0;
    }


}
