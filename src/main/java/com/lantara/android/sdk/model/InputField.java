/*
 * A Gson model of one entry in res/raw/input_fields.json. MainActivity builds a PickerField when
 * the type is "picker" and an AirportCheckbox for any other type.
 */
package com.lantara.android.sdk.model;

import java.util.List;

/**
 * One field of a form; its type tells which field view shows it.
 */
public class InputField {

    private String type;
    private String title;
    private boolean required;
    private List<String> values;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public boolean isRequired() {
        return required;
    }

    public List<String> getValues() {
        return values;
    }
}
