/*
 * Identifies the social networks the share code supports.
 */
package io.elnevik.android.ui.share;

public enum Network {

    FACEBOOK,
    TWITTER
}
