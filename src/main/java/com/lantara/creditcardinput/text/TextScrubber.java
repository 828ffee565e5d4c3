/*
 * Like Scrubber, but also given the text from before the edit.
 */
package com.lantara.creditcardinput.text;

/**
 * Rewrites a field's text after an edit, knowing the text before it.
 */
public interface TextScrubber {

    String scrub(String in, String prevIn);
}
