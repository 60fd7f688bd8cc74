package io.elnevik.android.helpers;

/**
 * Takes one value, e.g. the store version string that VersionHelper reads.
 */
public interface Consumer<T> {
    void accept(T t);
}
