/*
 * Four swipe directions: all, left, right or none.
 */
package io.elnevik.android.uinew.view;

public enum SwipeDirection {
    all, left, right, none
}
