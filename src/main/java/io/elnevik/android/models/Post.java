/*
 * Parse-backed post record. Its getters and setters read and write named fields of the underlying
 * ParseObject, and changes stay local until the object is saved. loadPost fetches one post by
 * object id in the background. toDraft copies the post into a local Draft, and GetPost adapts
 * Parse's generic get callback to Post.
 */
package io.elnevik.android.models;

import com.parse.GetCallback;
import com.parse.ParseClassName;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

/**
 * Parse object to store posts in Cloud database
 */
@ParseClassName("Post")
public class Post extends ParseObject implements Serializable {

    public interface GetPost extends GetCallback<Post> {
        @Override
        void done(Post object, ParseException e);

        /**
         * Bridges for the generic callback signatures; they cast the arguments to Post and
         * ParseException.
         */
        static void bridgeDone(GetPost callback, Object object, Throwable e) {
            callback.done((Post) object, (ParseException) e);
        }

        static void bridgeDone(GetPost callback, ParseObject object, ParseException e) {
            callback.done((Post) object, e);
        }
    }

    public String getText() {
        return getString("text");
    }

    public void setText(String text) {
        put("text", text);
    }

    public String getTitle() {
        return getString("title");
    }

    public void setTitle(String title) {

        // A null or empty title is ignored and any earlier title stays, so this setter cannot
        // clear the title.
        if (title != null && title.length() > 0) {
            put("title", title);
        }
    }

    public boolean isPrivate() {
        // Parse's getBoolean gives false when the field is absent, so posts without the flag read
        // as public.
        return getBoolean("is_private");
    }

    public void setPrivate(boolean isPrivate) {
        put("is_private", isPrivate);
    }

    /**
     * Writes both owner fields from one user. setOwnerUsername and setOwnerId below set them
     * separately, as Draft.toParseObject does. "ownerID" is the key User matches against in its
     * ownership, follow and push checks.
     */
    public void setOwner(ParseUser user) {
        put("ownerUsername", user.getUsername());
        put("ownerID", user.getObjectId());
    }

    public String getOwnerUsername() {
        return getString("ownerUsername");
    }

    public String getOwnerID() {
        return getString("ownerID");
    }

    public Date getPublishedAt() {
        return getDate("publishedAt");
    }

    public void setPublishedAt(Date date) {
        put("publishedAt", date);
    }


    public void setOwnerUsername(String ownerUsername) {
        put("ownerUsername", ownerUsername);
    }

    public void setOwnerId(String ownerId) {
        put("ownerID", ownerId);
    }

    public static void loadPost(String id, GetPost callback) {
        ParseQuery<Post> query = ParseQuery.getQuery(Post.class);
        // The callback receives either the post or a ParseException once the background fetch
        // finishes.
        query.getInBackground(id, callback);
    }

    public Draft toDraft() {
        // Each call makes a new random id and stamps the current time, so converting the same post
        // twice gives two distinct drafts.
        return new Draft()
                .setPostId(getObjectId())
                .setTitle(getTitle())
                .setText(getText())
                .setId(UUID.randomUUID().toString())
                .setTimestamp(System.currentTimeMillis());
    }

    public boolean equalsById(Post post) {
        // Both posts need an object id, because an unsaved post has a null id and the call on it
        // would throw.
        return getObjectId().equals(post.getObjectId());
    }

}
