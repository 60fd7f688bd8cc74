/*
 * Compares the installed app version with the one scraped from the app's Play Store page and
 * reports the result to a callback. getInstance builds a helper holding the package name and the
 * installed version name. checkUpToDate and checkIsSupported each start their own background fetch
 * of the store page and wrap both strings in Version. They hand the comparison to their listener
 * from onPostExecute. Nothing is cached, so every check makes a new request.
 */
package io.elnevik.android.helpers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import io.elnevik.android.models.Version;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class VersionHelper {
    /**
     * Parsed by Version as 0.0.0, so when offline or when the scrape fails, any installed version
     * with a non-negative major counts as both up to date and supported.
     */
    private static final String UNDEFINED_VERSION = "0.0.0";
    private final String BASE_URL = "https://play.google.com/store/apps/details?id=";
    /**
     * The installed version; the fallback is used when the package info lookup fails.
     */
    private String version = "3.2.2";
    private String packageName = "";

    /**
     * Private, so getInstance is the only way in, and it builds a fresh helper on every call.
     */
    private VersionHelper(Context context) {
        packageName = context.getPackageName();
        try {
            version = getCurrentVersion(context);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static String getCurrentVersion(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }

    public static VersionHelper getInstance(Context context) {
        return new VersionHelper(context);
    }

    private void getPlayStoreVersion(Consumer<String> listener) {
        getPlayStoreVersion(packageName, listener);
    }

    @SuppressLint("StaticFieldLeak")
    private void getPlayStoreVersion(String packageName, Consumer<String> listener) {
        // doInBackground runs the network read off the main thread, and onPostExecute delivers the
        // result on the main thread, so listeners may touch views.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                // Returns the fallback without opening a connection.
                if (!NetworkStateListener.isConnected()) {
                    return UNDEFINED_VERSION;
                }
                String storeVersion = "";
                try {
                    URL storePage = new URL(BASE_URL + packageName);
                    URLConnection connection = storePage.openConnection();
                    String line;
                    // Reads the store page line by line until one contains the marker; at end of
                    // stream line becomes "" and the parse below throws. The reader is closed
                    // either way.
                    try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                        do {
                            line = in.readLine();
                            if (line == null) {
                                line = "";
                                break;
                            }
                        } while (!line.contains("Current Version"));
                    }

                    // Keeps the text from the marker on, takes the third piece between `"htlgb">`
                    // delimiters, and cuts it at the next closing tag. For `Current
                    // Version</div><span class="htlgb"><div><span class="htlgb">1.4.0</span>` the
                    // pieces are the label, the inner div and `1.4.0</span>`, which yields
                    // "1.4.0".
                    storeVersion = line.substring(line.indexOf("Current Version"))
                            .split("\"htlgb\">")[2]
                            .split("</")[0]
                            .trim();
                } catch (IOException | IndexOutOfBoundsException ignored) {
                    return UNDEFINED_VERSION;
                }
                return storeVersion;
            }

            @Override
            protected void onPostExecute(String storeVersion) {
                super.onPostExecute(storeVersion);
                listener.accept(storeVersion);
            }
        }.execute();
    }

    private void checkUpToDate(String packageName, Versionable listener) {
        Version installedVersion = new Version(version);

        getPlayStoreVersion(packageName, storeVersionName -> {
            Version storeVersion = new Version(storeVersionName);
            // The store string reaches the listener in normalized form, so "1.4" is reported as
            // "1.4.0".
            listener.onVersionRetrieved(storeVersion.toString(), installedVersion.isUpToDateWith(storeVersion));
        });
    }

    public void checkUpToDate(Versionable listener) {
        checkUpToDate(packageName, listener);
    }

    public void checkIsSupported(SupportVersionListener listener) {
        Version installedVersion = new Version(version);

        getPlayStoreVersion(packageName, storeVersionName -> {
            Version storeVersion = new Version(storeVersionName);
            // Only majors are compared. With 2.0.0 installed, a store version of 2.9.1 is
            // supported and 3.0.0 is not.
            listener.onSupportVersionChecked(installedVersion.isSupported(storeVersion));
        });
    }


    public interface Versionable {
        void onVersionRetrieved(String version, boolean isUpToDate);
    }

    public interface SupportVersionListener {
        void onSupportVersionChecked(boolean isSupported);
    }
}
