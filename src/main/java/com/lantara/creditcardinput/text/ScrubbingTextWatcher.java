/*
 * Rewrites an `EditText` after every change. It removes spaces, passes the text through either a
 * `Scrubber` or a `TextScrubber` (which also gets the previous result), and writes the result back
 * while detached. It calls the validate callback when the result's length equals the set length.
 */
package com.lantara.creditcardinput.text;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.lantara.creditcardinput.util.StringUtils;

public class ScrubbingTextWatcher implements TextWatcher {

    private Scrubber scrubber;
    private TextScrubber textScrubber;
    public String afterText;
    private final EditText editText;
    private OnValidateCallback validateCallback;
    private int maxLength;

    public ScrubbingTextWatcher(Scrubber scrubber, EditText editText){
        this.scrubber = scrubber;
        this.editText = editText;
        // Seeds the previous text that the first `TextScrubber` call receives.
        afterText = editText.getText().toString();

    }

    public ScrubbingTextWatcher(TextScrubber scrubber, EditText editText){
        this.textScrubber = scrubber;
        this.editText = editText;
        afterText = editText.getText().toString();

    }

    public void setOnValidateCallback(int length, OnValidateCallback callback) {
        this.maxLength = length;
        this.validateCallback = callback;
    }

    public void setLength(int length) {
        this.maxLength = length;
    }

    public interface OnValidateCallback{
        void OnValidate(String fullText);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        //do nothing
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //do nothing
    }

    @Override
    public void afterTextChanged(Editable s) {

        if(scrubber != null) {
            afterText = scrubber.scrub(StringUtils.removeSpaces(s.toString()));
        } else if(textScrubber != null) {
            afterText = textScrubber.scrub(StringUtils.removeSpaces(s.toString()), afterText);
        }
        // Detaching stops `setText` from re-entering `afterTextChanged` and scrubbing endlessly.
        editText.removeTextChangedListener(this);
        editText.setText(afterText);

        // Puts the cursor at the end, since inserted characters can shift the length.
        editText.setSelection(afterText.length());

        editText.addTextChangedListener(this);
        // For example, with length 5 set, "12/25" fires the callback, but "12/2" does not.
        if (validateCallback != null && afterText.length() == maxLength) {
            validateCallback.OnValidate(afterText);
        }
    }
}
