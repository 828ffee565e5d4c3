/*
 * Builds the form screen at runtime. It reads the field list from a raw JSON resource, makes one
 * view-backed IField per entry in file order, stacks their views in a vertical layout and keeps
 * the fields for later checks. When launched with a currency code it shows TipDialog once, and it
 * receives the chosen tip through UseTip, which shows it as a toast in that currency.
 */
package com.lantara.android.template;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lantara.android.sdk.model.InputField;
import com.lantara.android.shared.util.TextUtils;
import com.lantara.android.template.fields.AirportCheckbox;
import com.lantara.android.template.fields.IField;
import com.lantara.android.template.fields.PickerField;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The booking form, built from res/raw/input_fields.json. Started with a subtotal, tip and
 * currency code, it also offers the tip dialog.
 */
public class MainActivity extends AppCompatActivity implements TipDialog.Callback {

    /**
     * In the same order as the JSON and the screen; BookingFormTest reads fields from it by index.
     */
    final List<IField> fields = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        // The TypeToken keeps the List<InputField> element type for Gson.
        List<InputField> inputFields = new Gson().fromJson(
                new InputStreamReader(getResources().openRawResource(R.raw.input_fields), StandardCharsets.UTF_8),
                new TypeToken<List<InputField>>(){}.getType());
        for (InputField inputField : inputFields) {
            // Any type other than "picker", including a missing one, gives an AirportCheckbox.
            IField field = "picker".equals(inputField.getType()) ? new PickerField(inputField) : new AirportCheckbox(inputField);
            fields.add(field);
            form.addView(field.buildView(this));
        }
        setContentView(form);

        // The keys are the ones TipDialog keeps its arguments under.
        if (savedInstanceState == null && getIntent().hasExtra("EXTRA_CURRENCYCODE")) {
            // Checking savedInstanceState keeps a recreated activity from adding a second dialog,
            // since the fragment manager restores the first. A missing subtotal or tip extra
            // defaults to 0.
            TipDialog.newInstance(getIntent().getIntExtra("EXTRA_SUBTOTAL", 0),
                    getIntent().getIntExtra("EXTRA_TIP", 0),
                    getIntent().getStringExtra("EXTRA_CURRENCYCODE"))
                    .show(getSupportFragmentManager(), "tip");
        }
    }

    @Override
    public void UseTip(int amount) {
        // The currency comes from the same launch extra that let the dialog open. The amount is in
        // hundredths, so 1234 shows as $12.34 for USD.
        Toast.makeText(this, TextUtils.formatPriceAsString(amount, getIntent().getStringExtra("EXTRA_CURRENCYCODE")), Toast.LENGTH_SHORT).show();
    }
}
