/*
 * An ArrayAdapter over the airline list. The stock adapter uses Airline.toString, which is the
 * name, both for the row text and for prefix filtering.
 */
package com.lantara.android.template.fields;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.lantara.android.sdk.model.Airline;

import java.util.List;

/**
 * Lists airlines by name, and filters them on what is typed.
 */
public class AirlinesAdapter extends ArrayAdapter<Airline> {

    public AirlinesAdapter(Context context, int resource, List<Airline> airlines) {
        super(context, resource, airlines);
    }
}
