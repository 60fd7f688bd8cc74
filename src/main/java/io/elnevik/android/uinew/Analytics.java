/*
 * Reports sign-in, sign-up, feed, theme and user-action events to Answers through one lazily
 * created shared instance that holds the Answers handle; each method builds a single event and
 * logs it at once.
 */
package io.elnevik.android.uinew;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.LoginEvent;
import com.crashlytics.android.answers.SignUpEvent;

import io.elnevik.android.models.User;

public class Analytics {

	private static Analytics instance;
	private Answers answers;

	public static final String FACEBOOK = "facebook";

	public Analytics() {
		answers = Answers.getInstance();
	}

	/**
	 * Creates the instance on the first call and returns that same instance on later calls.
	 */
	public static Analytics getInstance() {
		instance = instance == null ? new Analytics() : instance;
		return instance;
	}


	/**
	 * Only the first extra argument is used, as the login method; with none, the event carries
	 * just the success flag.
	 */
	public void logSignIn(boolean success, String... params) {
		LoginEvent loginEvent = new LoginEvent().putSuccess(success);
		if (params.length > 0) loginEvent.putMethod(params[0]);
		answers.logLogin(loginEvent);
	}

	public void logSignUp(boolean success, String... params) {
		SignUpEvent signUpEvent = new SignUpEvent().putSuccess(success);
		if (params.length > 0) signUpEvent.putMethod(params[0]);
		answers.logSignUp(signUpEvent);
	}

	public void logFeed(String feedType) {
		answers.logCustom(new CustomEvent("feed")
				.putCustomAttribute("type", feedType));
	}

	public void log(Action action) {
		// The event name is the constant's name in lower case, so LIKE is logged as "like".
		answers.logCustom(new CustomEvent(action.name().toLowerCase()));
	}

	public void logTheme(int theme) {
		answers.logCustom(new CustomEvent("theme")
				.putCustomAttribute("theme", getThemeName(theme))
				.putCustomAttribute("userId", getUserId())
		);
	}

	/**
	 * Falls back to an empty id when no user is signed in.
	 */
	private String getUserId() {
		return User.getCurrentUser() != null ? User.getCurrentUser().getObjectId() : "";
	}

	/**
	 * Maps 1 to light and 2 to dark; any other value, including 0, is reported as auto.
	 */
	private String getThemeName(int theme) {
		switch (theme) {
			case 1: return "light";
			case 2: return "dark";
			default: return "auto";
		}
	}

	public enum Action {
		SHAKE, LIKE, FOLLOW, PUBLISH, DETAILS
	}
}
