/*
 * Parses a major.minor.patch string into three ints and orders versions numerically, major first.
 * VersionHelper relies on it in two ways. isUpToDateWith needs this version to be at least the
 * other one, while isSupported only needs an equal or higher major.
 */
package io.elnevik.android.models;

import android.support.annotation.NonNull;

import java.util.Locale;

@SuppressWarnings("WeakerAccess unused")
public class Version implements Comparable<Version> {

    private final String ESCAPED_VERSION_SEPARATOR = "\\.";

    int major;
    int minor;
    int patch;

    public Version(String version) {
        // A null string leaves all three parts at their default of 0.
        if (version == null)
            return;

        String[] pieces = version.split(ESCAPED_VERSION_SEPARATOR);
        minor = 0;
        patch = 0;

        // "".split returns one empty piece, so isEmpty is what catches an empty string, while
        // "..." splits to zero pieces.
        if(pieces.length == 0 || version.isEmpty()) {
            major =0;
            return;
        }

        // Major and minor parse without a guard, so a non-numeric part such as "a.1" throws
        // NumberFormatException.
        major = Integer.valueOf(pieces[0]);

        if(pieces.length > 1) {
            minor = Integer.valueOf(pieces[1]);
        }
        if(pieces.length > 2) {
            // Anything after a dash is dropped, so "3.2.2-beta" gives patch 2. A non-numeric patch
            // such as "3.2.x" falls back to 0, and pieces past the third are ignored.
            final String[] subPieces = pieces[2].split("-");
            if (subPieces.length > 1) {
                pieces[2] = subPieces[0];
            }

            try {
                patch = Integer.valueOf(pieces[2]);
            } catch (Exception e) {
                patch = 0;
            }
        }
    }

    @Override
    public int compareTo(@NonNull Version another) {
        // Parts compare as numbers, not text, so 3.2.2 against 3.10.0 returns -1 at the minor
        // step.
        if(this.major > another.major) {
            return 1;
        } else if ( this.major < another.major) {
            return -1;
        } else if (this.major == another.major) {
            if(this.minor > another.minor) {
                return 1;
            } else if ( this.minor < another.minor) {
                return -1;
            } else if ( this.minor == another.minor) {
                if(this.patch > another.patch) {
                    return 1;
                } else if ( this.patch < another.patch) {
                    return -1;
                }
            }
        }

        return 0;
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "%d.%d.%d", major, minor, patch);
    }

    public boolean isUpToDateWith(Version version) {
        return compareTo(version) >= 0;
    }

    public boolean isSupported(Version version) {
        return version.major <= major;
    }
}
