/*
 * A common base for form fields. It holds the InputField that gives the title, type, required flag
 * and options, so subclasses can read them.
 */
package com.lantara.android.template.fields;

import com.lantara.android.sdk.model.InputField;

/**
 * Keeps the InputField that a field shows.
 */
public abstract class BaseField {

    protected final InputField inputField;

    public BaseField(InputField field) {
        this.inputField = field;
    }

    public InputField getField() {
        return inputField;
    }
}
