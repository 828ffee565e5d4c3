/*
 * Edits the expiry and label of an existing saved card and sends the change to the server. The
 * card arrives as JSON in the fragment arguments, is parsed with Gson in onCreate and is shown in
 * the views in onViewCreated. The label field takes no direct typing: a tap opens a list of preset
 * labels, and only the last option unlocks free text with the keyboard. Save builds a new Card
 * from the edited card's id plus the input, validates the session, then queues a Volley update
 * request. Success finishes the activity with RESULT_OK, and a failure goes to ErrorHelper.
 */
package com.lantara.android.template.cards.editcard;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lantara.android.sdk.api.RequestHelper;
import com.lantara.android.sdk.model.Card;
import com.lantara.android.sdk.volley.VolleyHelper;
import com.lantara.android.shared.util.DialogUtils;
import com.lantara.android.shared.util.ErrorHelper;
import com.lantara.android.shared.util.SessionUtils;
import com.lantara.android.template.R;
import com.lantara.creditcardinput.data.CreditCard;
import com.lantara.creditcardinput.widget.CreditCardInputView;
import com.google.gson.Gson;

public class EditCardFragment extends Fragment {

    /**
     * Created for each save and dismissed by the response callbacks.
     */
    private ProgressDialog progressDialog;
    /**
     * Card being edited; supplies the id for the update and the values first shown.
     */
    private Card card;

    private CreditCardInputView cardInput;
    private EditText labelField;

    private Button saveButton;

    public EditCardFragment(){}

    /**
     * cardJson must be a Gson encoding of Card, since onCreate parses it with Gson.
     */
    public static EditCardFragment newInstance(String cardJson)
    {
        EditCardFragment fragment = new EditCardFragment();
        Bundle args = new Bundle();
        args.putString("card",cardJson);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Assumes arguments exist, as newInstance always sets them. With no "card" entry, card
        // stays null and populateFields leaves the views as inflated.
        String cardJson = args.getString("card");

        if (cardJson != null) {
            card = new Gson().fromJson(cardJson, Card.class);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dr_fragment_edit_card,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        cardInput = view.findViewById(R.id.dr_edit_card_creditcardinputview);
        labelField = view.findViewById(R.id.dr_edit_card_label);
        // Not focusable, so a tap neither focuses the field nor opens the keyboard.
        labelField.setFocusable(false);
        labelField.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP)
                {
                    showLabelOptions();
                }
                // Returning true consumes every touch, so the field never handles taps itself;
                // only ACTION_UP opens the options, giving one dialog per tap.
                return true;
            }
        });
        labelField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    // Posting defers the keyboard request until the focus change has been handled.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            showKeyboard();
                        }
                    });
                }
            }
        });

        saveButton = view.findViewById(R.id.dr_edit_card_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Nothing is saved, and nothing is shown, unless the input reports a complete
                // card.
                if (cardInput.hasCard()) {
                    CreditCard creditCard = cardInput.getCard();
                    Card card = buildCard(creditCard);
                    saveCard(card);
                }

            }
        });

        populateFields();
    }

    private void showLabelOptions()
    {
        // No dialog while detached or not resumed, since the AlertDialog needs the activity's
        // window.
        if (getActivity() != null && isResumed()) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(getString(R.string.set_card_label))
                    .setItems(getResources().getStringArray(R.array.dr_card_label_options), labelListener)
                    .show();
        }
    }



    /**
     * The index is the item's position in R.array.dr_card_label_options: 0 is business, 1
     * personal, anything else custom. Preset labels lock the field again.
     */
    private DialogInterface.OnClickListener labelListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            if (i == 0) {
                labelField.setText(getString(R.string.business));
                labelField.setFocusable(false);
            } else if (i == 1) {
                labelField.setText(getString(R.string.personal));
                labelField.setFocusable(false);
            } else {
                labelField.setText("");
                // The post runs after the list dialog closes. An already focused field won't fire
                // the focus listener again, so the keyboard is shown directly; otherwise
                // requestFocus fires that listener, which shows it.
                labelField.setFocusableInTouchMode(true);
                labelField.post(new Runnable() {
                    @Override
                    public void run() {

                        if (labelField.hasFocus()) {
                            showKeyboard();
                        }
                        else
                            labelField.requestFocus();

                    }
                });
            }
        }
    };

    private Card buildCard(CreditCard creditCard)
    {
        // Only the edited card's id, the input's expiry and the label are set; every other field
        // stays as a new Card has it.
        Card newCard = new Card();
        newCard.setId(card.getId());
        newCard.setExpirationMonth(creditCard.getMonth());
        newCard.setExpirationYear(creditCard.getNormalizedYear());
        newCard.setLabel(labelField.getText().toString());

        return newCard;
    }

    /**
     * The parameter shadows the card field; this is the built update, not the card being edited.
     */
    private void saveCard(final Card card)
    {
        if (card != null && getActivity() != null) {
            this.progressDialog = DialogUtils.BuildProgressDialog(getActivity());
            progressDialog.show();

            // The session is checked before the request is queued; SessionUtils also receives the
            // progress dialog.
            SessionUtils.validateSession(getActivity(), progressDialog, new SessionUtils.Callback() {
                @Override
                public void onSessionValid() {

                    if (getActivity() != null) {

                        // Do update with card and add the request to the RequestQueue.
                        VolleyHelper.getInstance(getActivity()).addToRequestQueue(RequestHelper.getInstance(getActivity()).BuildUpdateCardRequest(SessionUtils.getAccessToken(getActivity()), card, new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                                // Checked again in each response because the fragment may have
                                // been detached while the request ran.
                                if (getActivity() != null) {
                                    progressDialog.dismiss();
                                    Toast.makeText(getActivity(), getString(R.string.card_updated), Toast.LENGTH_SHORT).show();

                                    // RESULT_OK tells the launching activity the card changed
                                    // before finish closes this screen.
                                    getActivity().setResult(Activity.RESULT_OK);
                                    getActivity().finish();
                                }

                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if (getActivity() != null) {
                                    progressDialog.dismiss();
                                    ErrorHelper.handleError(getActivity(), error);
                                }
                            }
                        }));

                    }
                }
            });
        }
    }

    private void populateFields()
    {
        if (card != null) {
            cardInput.setNumberLastDigits(card.getLastFour());
            cardInput.setBrand(card.getBrand());

            // Month, unpadded, followed by the last two year digits: month 7 with year 2027 gives
            // "727", and month 11 gives "1127".
            String exp = String.valueOf(card.getExpirationMonth()) + String.valueOf(card.getExpirationYear()).substring(2);
            cardInput.setExpiration(exp);
            labelField.setText(card.getLabel());
        }

    }

    private void showKeyboard()
    {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 asks for the keyboard normally, unlike the forced request in TipDialog.
        imm.showSoftInput(labelField, 0);
    }
}
