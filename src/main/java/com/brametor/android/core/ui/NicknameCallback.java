package com.brametor.android.core.ui;

/**
 * Receives the raw text from the submit button of SubscriberRemoveDialog. The text may be empty
 * and is not trimmed.
 */
public interface NicknameCallback {

    /**
     * A callback from parent with the entered text
     *
     * @param text  the entered text
     * */
    void onTextSubmitted(String text);

}
