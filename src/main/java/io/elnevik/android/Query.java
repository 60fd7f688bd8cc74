/*
 * Chainable wrapper over a ParseQuery. Results reach the Callback on the main thread; on a failure
 * the list is empty (never null) and the exception is passed along.
 */
package io.elnevik.android;

import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The type parameter is nominal: callers keep queries as Query&lt;Object&gt; and read the results
 * through the element type of their Callback (e.g. Post).
 */
public class Query<T> {

    public interface Callback<T> {
        void onFind(List<T> list, Exception e);
    }

    public interface CountCallback {
        void onCount(long count);
    }

    private final ParseQuery<ParseObject> mQuery;

    private Query(String className) {
        mQuery = ParseQuery.getQuery(className);
    }

    public static <T> Query<T> getQuery(String className) {
        return new Query<>(className);
    }

    public Query<T> offset(int offset) {
        mQuery.setSkip(offset);
        return this;
    }

    public Query<T> limit(int limit) {
        mQuery.setLimit(limit);
        return this;
    }

    public Query<T> reverseOrderBy(String key) {
        mQuery.orderByDescending(key);
        return this;
    }

    public Query<T> equalTo(String key, Object value) {
        mQuery.whereEqualTo(key, value);
        return this;
    }

    public Query<T> notEqualTo(String key, Object value) {
        mQuery.whereNotEqualTo(key, value);
        return this;
    }

    /**
     * A null list matches nothing, e.g. the saved ids of a user who has saved no post yet.
     */
    public Query<T> containedIn(String key, Collection<?> values) {
        mQuery.whereContainedIn(key, values != null ? values : Collections.emptyList());
        return this;
    }

    /**
     * A null list excludes nothing.
     */
    public Query<T> notContainedIn(String key, Collection<?> values) {
        if (values != null) {
            mQuery.whereNotContainedIn(key, values);
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    public <R extends ParseObject> void findInBackground(final Callback<R> callback) {
        mQuery.findInBackground((objects, e) -> {
            List<R> result = objects != null ? (List<R>) (List<?>) objects : new ArrayList<>();
            callback.onFind(result, e);
        });
    }

    /**
     * A failed count is reported as 0.
     */
    public void count(final CountCallback callback) {
        mQuery.countInBackground((count, e) -> callback.onCount(e == null ? count : 0));
    }
}
