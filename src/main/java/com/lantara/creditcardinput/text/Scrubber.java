/*
 * A one-argument hook that rewrites a field's whole text.
 */
package com.lantara.creditcardinput.text;

/**
 * Rewrites a field's text after an edit.
 */
public interface Scrubber {

    String scrub(String in);
}
