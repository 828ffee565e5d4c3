/*
 * Shows a title and a "Select <title>" placeholder. Tapping the placeholder opens a dialog listing
 * the input field's values. A choice writes the text into the view and marks the field as
 * selected. The value is read back from the view's text, so it is only meaningful once a choice
 * has been made.
 */
package com.lantara.android.template.fields;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lantara.android.sdk.model.InputField;
import com.lantara.android.template.R;

/**
 * A field that displays a TextView and a dialog to pick the value for the field
 */
public class PickerField extends BaseField
        implements IField {

    /**
     * Tells a real choice apart from the placeholder text, which lives in the same view.
     */
    private boolean hasSelection = false;

    private TextView valueView;

    /**
     * constructor from parent
     *
     * @param field
     */
    public PickerField(InputField field) {
        super(field);
    }

    @Override
    public InputField getField() {
        return this.inputField;
    }

    @Override
    public View buildView(Context context) {

        View blockView = LayoutInflater.from(context).inflate(R.layout.template_pickerfield, null, false);

        // set the label
        TextView titleText = blockView.findViewById(R.id.tv_pickerfield_title);

        valueView = blockView.findViewById(R.id.tv_pickerfield_value);

        titleText.setText(inputField.getTitle());
        valueView.setText("Select " + inputField.getTitle().toLowerCase());

        // intercept touch on the value TextView and show the dialog for the selection
        valueView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The dialog opens only on finger lift; returning true consumes every event, so
                // one tap opens one dialog.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    showOptionsDialog(context);
                }
                return true;
            }
        });

        return blockView;
    }

    private void showOptionsDialog(Context context) {
        // The array keeps the list's order, so the dialog's item index matches `getValues()` in
        // the click listener.
        String[] optionsArray = new String[inputField.getValues().size()];
        optionsArray = inputField.getValues().toArray(optionsArray);

        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.input_choose_title, inputField.getTitle().toLowerCase()))
                .setItems(optionsArray, itemClickListener)
                .show();
    }

    private DialogInterface.OnClickListener itemClickListener =
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // `which` indexes the same values list the dialog was built from.
                    String value = inputField.getValues().get(which);
                    valueView.setText(value);
                    hasSelection = true;
                }
            };

    public String getStringForField() {
        // Null until something has been picked, so the placeholder is never returned.
        return isCompleted() ? getValue() : null;
    }


    @Override
    public boolean isValid() {
        // An optional field is always valid; a required one needs a selection.
        return  !inputField.isRequired() || isCompleted();
    }

    @Override
    public boolean isCompleted() {
        return hasSelection;
    }

    protected String getValue() {
        return valueView.getText().toString();
    }
}
