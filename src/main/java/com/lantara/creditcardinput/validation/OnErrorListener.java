/*
 * A callback with no arguments; the listener gets no detail of what was rejected.
 */
package com.lantara.creditcardinput.validation;

/**
 * Told when typed input is rejected.
 */
public interface OnErrorListener {

    void onError();
}
