/*
 * A bare host that puts EditCardFragment into the content view and passes it the card JSON from
 * the intent.
 */
package com.lantara.android.template.cards.editcard;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Hosts EditCardFragment for the card, as JSON, in the "card" extra; the result is RESULT_OK once
 * the card is saved.
 */
public class EditCardActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment, so adding it again here would
        // stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, EditCardFragment.newInstance(getIntent().getStringExtra("card")))
                    .commit();
        }
    }
}
