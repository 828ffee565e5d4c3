/*
 * What MainActivity needs from each form field: a view to add to the form and two checks of its
 * state.
 */
package com.lantara.android.template.fields;

import android.content.Context;
import android.view.View;

/**
 * A form field: its view, and whether its value can be used.
 */
public interface IField {

    View buildView(Context context);

    boolean isValid();

    boolean isCompleted();
}
