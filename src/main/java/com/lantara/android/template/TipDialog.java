/*
 * Shows a tip picker with 15, 20 and 25 percent buttons and a custom entry, and hands the chosen
 * tip to the host activity's Callback on Confirm. Subtotal, default tip and tipAmount are integer
 * counts of hundredths of the currency unit, since afterTextChanged reads the field's digits that
 * way. onCreateDialog reads the arguments, wires the buttons and field, then selectDefaultTip
 * selects the button that matches the given tip. Every text put into the field, from a button or
 * from typing, passes through afterTextChanged, which rewrites it in currency format and
 * re-derives tipAmount from its digits.
 */
package com.lantara.android.template;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.lantara.android.shared.util.DialogUtils;
import com.lantara.android.shared.util.TextUtils;

import java.math.BigDecimal;
import java.math.MathContext;
import java.text.NumberFormat;
import java.util.Currency;

/**
 * This DialogFragment displays fixed tip options as well as a custom option to allow a client to quickly select a tip.
 * The selected tip is passed to the hosting activity's Callback implementation.
 */

public class TipDialog extends DialogFragment implements TextWatcher, View.OnClickListener
{

    private static final String TAG = TipDialog.class.getSimpleName();

    private Callback callback;
    private EditText tipInput;
    /**
     * Last text written by afterTextChanged.
     */
    private String formattedTip = "";
    /**
     * Tip from the arguments; also the starting text whenever custom entry is chosen.
     */
    private int defaultTip = 0;

    private Button fifteenButton;
    private Button twentyButton;
    private Button twentyFiveButton;
    private Button customButton;

    /**
     * Sent on Confirm. Percentage buttons set it directly, and afterTextChanged re-derives it from
     * whatever text the field then holds.
     */
    private int tipAmount = 0;

    private String currencyCode;
    private NumberFormat currencyFormat;

    /**
     * Base that the percentages are taken of.
     */
    private int subtotal = 0;

    @Override
    public void onClick(View view) {

        // All four backgrounds are reset first, so only the pressed button stays highlighted.
        resetTipButtons();

        switch (view.getId())
        {
            case R.id.b_tip_fifteen:
                highlightButton(fifteenButton);
                applyTip(15);
                break;
            case R.id.b_tip_twenty:
                highlightButton(twentyButton);
                applyTip(20);
                break;
            case R.id.b_tip_twenty_five:
                highlightButton(twentyFiveButton);
                applyTip(25);
                break;
            case R.id.b_tip_custom:
                highlightButton(customButton);
                // 0 means "no percentage" to applyTip and switches to manual entry.
                applyTip(0);
                break;
        }
    }

    private void highlightButton(Button button)
    {
        button.setBackgroundResource(R.drawable.btn_client_tip_pressed);
    }

    private void applyTip(int amount)
    {
        if (amount > 0) {
            tipAmount = computeTip(amount);
            // Not focusable while a percentage is chosen, so the field can't be edited.
            tipInput.setFocusable(false);
            showTipText(tipAmount);
        }
        else
        {
            // Custom entry: the field becomes focusable by touch, takes focus and forces the
            // keyboard open. defaultTip is its starting text, and tipAmount then follows
            // afterTextChanged on that text and on each edit.
            tipInput.setFocusableInTouchMode(true);
            tipInput.requestFocus();
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(tipInput, InputMethodManager.SHOW_FORCED);
            showTipText(defaultTip);
        }
    }


    private int computeTip(int percentage)
    {
        // Integer division floors: subtotal 2599 at 15 percent gives 38985 / 100 = 389.
        return (subtotal * percentage) / 100;
    }

    private void resetTipButtons()
    {
        fifteenButton.setBackgroundResource(R.drawable.btn_client_tip);
        twentyButton.setBackgroundResource(R.drawable.btn_client_tip);
        twentyFiveButton.setBackgroundResource(R.drawable.btn_client_tip);
        customButton.setBackgroundResource(R.drawable.btn_client_tip);
    }

    public TipDialog()
    {
    }

    /**
     * The values go into the fragment's arguments Bundle, so they are still there when the
     * fragment is recreated.
     */
    public static TipDialog newInstance(int subtotal, int tip, String currencyCode)
    {
        TipDialog fragment = new TipDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("EXTRA_SUBTOTAL", subtotal);
        bundle.putInt("EXTRA_TIP", tip);
        bundle.putString("EXTRA_CURRENCYCODE", currencyCode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        try
        {
            // The hosting activity must implement Callback; otherwise attaching fails with a
            // ClassCastException naming that context.
            callback = (Callback) context;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(context.toString()
                    + " must implement Callbacks");
        }
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {


        Bundle bundle = getArguments();
        if (bundle != null) {
            // Subtotal is read first because the fallback computeTip(20) on the next line depends
            // on it.
            subtotal = bundle.getInt("EXTRA_SUBTOTAL", 0);

            //Default value is 20%
            defaultTip = bundle.getInt("EXTRA_TIP", computeTip(20));
            currencyCode = bundle.getString("EXTRA_CURRENCYCODE");
        }

        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_tip, null);

        fifteenButton = contentView.findViewById(R.id.b_tip_fifteen);
        fifteenButton.setOnClickListener(this);
        twentyButton = contentView.findViewById(R.id.b_tip_twenty);
        twentyButton.setOnClickListener(this);
        twentyFiveButton = contentView.findViewById(R.id.b_tip_twenty_five);
        twentyFiveButton.setOnClickListener(this);
        customButton = contentView.findViewById(R.id.b_tip_custom);
        customButton.setOnClickListener(this);


        // Currency.getInstance needs a valid ISO 4217 code and throws on null or an unknown code.
        // The format keeps the default locale's layout but uses this currency.
        Currency currency = Currency.getInstance(currencyCode);
        currencyFormat = NumberFormat.getCurrencyInstance();
        currencyFormat.setCurrency(currency);

        tipInput = contentView.findViewById(R.id.et_tip_value);

        // The listener is attached only on the next lines, so this text skips afterTextChanged.
        // selectDefaultTip below sets the field again with the listener in place.
        showTipText(defaultTip);

        // Cursor at the end so typed digits append.
        tipInput.setSelection(tipInput.length());
        tipInput.addTextChangedListener(this);

        //Check if the default value matches a button

        selectDefaultTip();

        return new AlertDialog.Builder(getActivity())
                .setView(contentView)
                .setTitle(getString(R.string.add_tip))
                .setPositiveButton(R.string.confirm,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                if (tipAmount >= 0) {
                                    callback.UseTip(tipAmount);
                                } else {
                                    DialogUtils.ShowSimpleDialog(getActivity(),getString(R.string.invalid_tip), getString(R.string.invalid_tip_text));

                                }
                            }
                        }
                )
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        }
                )
                .create();
    }

    private void selectDefaultTip()
    {
        // A defaultTip of 0 counts as 15 percent. Checks run 15, 20, 25 in order, so when two
        // percentages give equal amounts, such as with subtotal 0, the lower button wins. Example:
        // subtotal 2000 and defaultTip 400 match computeTip(20) = 400, so 20 percent is selected;
        // any unmatched tip opens custom entry showing it.
        if (defaultTip == 0 || defaultTip == computeTip(15))
        {
            highlightButton(fifteenButton);
            applyTip(15);
        }
        else if (defaultTip == computeTip(20))
        {
            highlightButton(twentyButton);
            applyTip(20);
        }
        else if (defaultTip == computeTip(25))
        {
            highlightButton(twentyFiveButton);
            applyTip(25);
        }
        else
        {
            highlightButton(customButton);
            applyTip(0);
        }
    }

    private void showTipText(int amount)
    {
        tipInput.setText(TextUtils.formatPriceAsString(amount,currencyCode));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s)
    {
        // Detached while the text is rewritten, since setText would otherwise re-enter this
        // method; it is attached again at the end even after a parse failure.
        tipInput.removeTextChangedListener(this);

        // Dropping every non-digit discards symbol, separators and decimal point, so the digits
        // read as hundredths, like a cash register. Typing 5 after "$12.34" gives 12345, shown as
        // 123.45; deleting the last digit of "$12.34" gives 123, shown as 1.23.
        String nums = s.toString().replaceAll("[\\D]", ""); //Only digits
        // A cleared field means no tip.
        if (nums.isEmpty())
            nums = "0";

        try
        {
            // More digits than an int holds throws NumberFormatException. The text is then left
            // as typed and tipAmount keeps its last value. The cap limits input to 999.99.
            int numInt = Integer.valueOf(nums);
            if (numInt > 99999)
                nums = "99999";

            // setScale(2) on a whole number only appends ".00". Dividing by 100 with ROUND_FLOOR
            // keeps scale 2, so 12345 becomes 123.45 exactly; the divisor built from the double
            // 100.0 is exactly 100.
            BigDecimal bd = new BigDecimal(nums);
            BigDecimal tempBd = bd.setScale(2,BigDecimal.ROUND_FLOOR);
            BigDecimal divisor = new BigDecimal(Math.pow(10, 2));
            bd = tempBd.divide(divisor, BigDecimal.ROUND_FLOOR);
            formattedTip = currencyFormat.format(bd);

            tipInput.setText(formattedTip);
            // The multiply below uses DECIMAL32, seven significant digits, which holds the capped
            // 99999 exactly, so tipAmount equals the digits read.
            tipInput.setSelection(formattedTip.length());

            //Now get the actual number to pass to callback
            tipAmount = bd.multiply(divisor, MathContext.DECIMAL32).intValue();
        }
        catch (NumberFormatException nfe)
        {
            Log.e(TAG,"Error with number formatter.",nfe);
        }

        tipInput.addTextChangedListener(this);
    }

    public interface Callback
    {
        /**
         * Receives tipAmount in hundredths when Confirm is pressed.
         */
        void UseTip(int amount);
    }
}
