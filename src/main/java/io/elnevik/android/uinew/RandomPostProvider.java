/*
 * Hands out post indexes in shuffled order for picking random posts. init asynchronously counts
 * public, non-banned posts, and the callback builds the indexes 0 to min(count, 200) minus one and
 * shuffles them. getNextPostIndex then walks that list and wraps around at the end.
 */
package io.elnevik.android.uinew;

import io.elnevik.android.Query;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Generates random sequence of post's indexes
 */

public class RandomPostProvider {

    public static final int MAX_POSTS_COUNT = 200;

    private static RandomPostProvider sInstance;

    private List<Integer> mPostIndexes;
    private int mCurrentIndex = 0;

    public static RandomPostProvider getInstance() {
        if (sInstance == null) {
            sInstance = new RandomPostProvider();
        }
        return sInstance;
    }

    public void init() {
        Query.getQuery("Post")
                .reverseOrderBy("publishedAt")
                .equalTo("is_private", false)
                .notEqualTo("isBanned", true)
                .count(postsCount -> onGetPostsCount((int) postsCount));
    }

    private void onGetPostsCount(int postsCount) {
        int count = Math.min(postsCount, MAX_POSTS_COUNT);

        mPostIndexes = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            mPostIndexes.add(i);
        }
        Collections.shuffle(mPostIndexes);
    }

    /**
     * Returns -1 until the count has arrived, and also when the count was zero, in which case init
     * runs again. Otherwise, with 3 indexes and mCurrentIndex at 4, it returns the entry at 4 % 3
     * = 1.
     */
    public int getNextPostIndex() {
        if (mPostIndexes == null) {
            return -1;
        } else if (mPostIndexes.size() == 0) {
            init();
            return -1;
        }
        return mPostIndexes.get(mCurrentIndex++ % mPostIndexes.size());
    }
}
