/*
 * A vertical widget built in code from two labels and one expiry field. The setters fill the
 * masked number and the brand, and a ScrubbingTextWatcher running ExpirationScrubber reformats the
 * expiry input on each edit. Callers check hasCard before calling getCard, which parses the
 * formatted text.
 */
package com.lantara.creditcardinput.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantara.creditcardinput.data.CreditCard;
import com.lantara.creditcardinput.text.ExpirationScrubber;
import com.lantara.creditcardinput.text.ScrubbingTextWatcher;

/**
 * Shows a saved card's last digits and brand, and takes its expiry as MM/yy.
 */
public class CreditCardInputView extends LinearLayout {

    private final TextView numberView;
    private final TextView brandView;
    private final EditText expirationInput;

    public CreditCardInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        numberView = new TextView(context);
        brandView = new TextView(context);
        expirationInput = new EditText(context);
        expirationInput.setHint("MM/YY");
        // The number input type brings up a digit keyboard; the slash in the shown text comes from
        // the scrubber.
        expirationInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        expirationInput.addTextChangedListener(new ScrubbingTextWatcher(new ExpirationScrubber(), expirationInput));
        addView(numberView);
        addView(brandView);
        addView(expirationInput);
    }

    public void setNumberLastDigits(String lastDigits) {
        // Four bullets and a space come before the digits, so "4242" shows as "•••• 4242".
        numberView.setText("•••• " + lastDigits);
    }

    public void setBrand(String brand) {
        brandView.setText(brand);
    }

    /**
     * @param expiration digits as typed, such as "1228"; the field shows them as "12/28"
     */
    public void setExpiration(String expiration) {
        expirationInput.setText(expiration);
    }

    /**
     * True once the expiry is complete.
     */
    public boolean hasCard() {
        // Five characters is the MM/yy form with its slash, such as "12/28". The check says
        // nothing of whether the month is in range.
        return expirationInput.length() == 5;
    }

    public CreditCard getCard() {
        String expiration = expirationInput.getText().toString();
        // Characters 0 to 1 are the month and those from 3 on are the year, skipping the slash:
        // "12/28" gives month 12 and year 28. Text not in that form throws, so callers check
        // hasCard first.
        return new CreditCard(Integer.parseInt(expiration.substring(0, 2)), Integer.parseInt(expiration.substring(3)));
    }
}
