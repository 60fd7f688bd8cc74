/*
 * Checks user-entered text and returns an error message for the first rule it breaks, or null when
 * the text passes. validate picks one of three field checks by a type key. Each check starts with
 * the shared minimum-length test, and the name and email checks then require a whole-string regex
 * match.
 */
package io.elnevik.android.helpers;

import android.support.annotation.Nullable;

import java.util.regex.Pattern;

public class Validator {

    public static final String EMAIL = "email";
    public static final String NAME = "name";
    public static final String PASSWORD = "password";

    private static String emailRegex = "^[A-Za-z0-9+_.-]+@(.+)$";
    /**
     * Letters only, with at most one single space between two letter runs, so "Ann Lee" matches
     * here.
     */
    private static String userNameRegex = "^([A-Z]|[a-z])+( ([A-Z]|[a-z])+)?$";

    private static int MIN_LENGTH = 3;


    @Nullable
    public static String validate(String text, String type) {
        // A switch on a String throws NullPointerException for a null type. An unknown type
        // returns null, the same result as a passing value.
        switch (type) {
            case EMAIL:
                return validateEmail(text);
            case PASSWORD:
                return validatePassword(text);
            case NAME:
                return validateName(text);
        }

        return null;
    }

    /* validate username, returns an error message if it doesn't match, otherwise null */

    public static String validateName(String name) {

        if (!checkLength(name)) {
            return "Sorry, username must contain at least 3 characters.";
        }

        if (!checkFieldByRegex(name, userNameRegex)) {
            return "Incorrect username";
        }

        // This runs after the regex, so "Ann Lee" passes the pattern and is turned away here with
        // the whitespace message rather than "Incorrect username".
        if (name.contains(" ")) {
            return "Username can't contain whitespaces";
        }

        return null;
    }

    /* validate email, returns an error message if it doesn't match, otherwise null */

    public static String validateEmail(String email) {

        if (!checkLength(email)) {
            return "Sorry, email must contain at least 3 characters.";
        }

        if (!checkFieldByRegex(email, emailRegex)) {
            return "Incorrect email";
        }

        return null;
    }

    /* validate password, returns an error message if it doesn't match, otherwise null */

    public static String validatePassword(String password) {

        if (!checkLength(password)) {
            return "Sorry, password must contain at least 3 characters.";
        }

        return null;
    }

    private static boolean checkLength(String value) {
        // A null value throws NullPointerException here, before any regex runs.
        return value.length() >= MIN_LENGTH;
    }

    private static boolean checkFieldByRegex(String value, String regex) {
        return Pattern.matches(regex, value);
    }
}
