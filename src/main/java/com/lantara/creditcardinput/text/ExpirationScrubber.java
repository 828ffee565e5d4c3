package com.lantara.creditcardinput.text;

import com.lantara.creditcardinput.validation.OnErrorListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Turns raw digits into MM/yy, dropping digits that would make an invalid month, a year outside
 * two decades, or a past date.
 */
public class ExpirationScrubber implements TextScrubber {
    private final SimpleDateFormat dateFormat;
    private OnErrorListener errorListener;

    public ExpirationScrubber() {
        // Locale.US keeps parsing independent of the device locale.
        dateFormat = new SimpleDateFormat("MM/yy", Locale.US);
    }

    @Override
    public String scrub(String in, String prevIn) {
        boolean shouldAddFrontSlash = false;

        /*
            We place the "MM/" to save our user some extra taps when
                1. There are 3 or more characters
                2. We just typed a second digit
         */
        if (in.length() >= 3 || (in.length() == 2 && prevIn.length() == in.length() - 1)) {
            shouldAddFrontSlash = true;
        }
        boolean hasError = false;
        StringBuilder builder = new StringBuilder();
        int length = in.length();
        final Calendar calendar = Calendar.getInstance();

        // Non-digits, including the slash itself, are skipped; the result is rebuilt from digits
        // every time.
        for (int i = 0; i < length; ++i) {
            char c = in.charAt(i);
            if (Character.isDigit(c)) {
                switch (builder.length()) {
                    case 0:
                        /*
                            Remember, we can put a slash in here early because the user won't be able to enter another "/"
                            because we check for digits only. The user can't enter a "/" after the first character either because
                            we add the slash after the second characters
                         */
                        if (c == '0' || c == '1') {
                            builder.append(c);
                        } else {
                            // A first digit of 2–9 can only be a one-digit month, so "5" becomes
                            // "05/".
                            builder.append('0');
                            builder.append(c);
                            builder.append('/');
                        }
                        continue;
                    case 1:
                        // Without the flag the second digit is dropped, so deleting the slash from
                        // "12/" leaves "1".
                        if (shouldAddFrontSlash) {
                            if (builder.charAt(0) == '0') {
                                if (c == '0') {
                                    hasError = true;
                                    // break leaves only the switch: the digit is dropped and the
                                    // loop goes on, still calling onError for each later
                                    // character.
                                    break;
                                }
                                builder.append(c);
                            } else if (c == '0' || c == '1' || c == '2') {
                                builder.append(c);
                            } else {
                                hasError = true;
                                break;
                            }
                            builder.append('/');
                        }
                        continue;
                    // The builder holds "MM/", so this is the first year digit.
                    case 3: // 4 length
                        // Ensure the first year digit is in the current decade or the next one
                        int digit = c - '0';
                        int currentYear = calendar.get(Calendar.YEAR);
                        // For 2024: (24 - 4) / 10 = 2, so 2 or 3 is accepted.
                        int firstDigitInYear = (currentYear % 100 - currentYear % 10) / 10;
                        int secondDigitInYear = firstDigitInYear + 1;
                        if (digit == firstDigitInYear || digit == secondDigitInYear) {
                            builder.append(c);
                            continue;
                        }
                        hasError = true;
                        break;
                    case 4: // 5 length
                        // Ensure the date is not in the past
                        if (isNotExpired(calendar, builder.toString() + c)) {
                            builder.append(c);
                        } else {
                            hasError = true;
                        }

                        break;
                    // Digits beyond "MM/yy" are dropped.
                    default:
                        break;
                }
            }

            if (hasError && errorListener != null) {
                errorListener.onError();
            }
        }

        return builder.toString();
    }

    private boolean isNotExpired(Calendar calendar, String date) {
        boolean isNotExpired = false;
        try {
            // A ParseException leaves false, so the date counts as expired. A card is valid through
            // its month, so it is compared with the first of the current month.
            isNotExpired = dateFormat.parse(date).getTime() >= dateFormat.parse(dateFormat.format(calendar.getTime())).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return isNotExpired;
    }

    public void setOnInvalidContentListener(OnErrorListener listener) {
        errorListener = listener;
    }
}
