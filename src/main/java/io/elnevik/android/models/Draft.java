/*
 * Realm-stored local draft of a post, holding a title, text, the id of the source post and a
 * timestamp, keyed by a string id. The setters return this, so Post.toDraft can build a draft in
 * one chain. toParseObject goes the other way and builds a new Post owned by the current user.
 */
package io.elnevik.android.models;

import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

@RealmClass
public class Draft implements RealmModel {

    public static final String TIMESTAMP = "timestamp";
    public static final String ID = "id";

    private String title;
    private String postId;
    private String text;
    private Long timestamp;

    /**
     * Primary key of the Realm row. Post.toDraft fills it with a random UUID, so each conversion
     * yields a separate row.
     */
    @PrimaryKey
    String id;

    public Draft setId(String id) {
        this.id = id;
        return this;
    }

    public Draft() {

    }

    public Draft setPostId(String postId) {
        this.postId = postId;
        return this;
    }

    public Draft setText(String text) {
        this.text = text;
        return this;
    }

    public Draft setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public Draft setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getPostId() {
        return postId;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    /**
     * The draft must be a managed Realm object, because deleteFromRealm throws
     * IllegalStateException for an unmanaged one. The deletion has to sit inside the transaction.
     */
    public void delete() {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        RealmObject.deleteFromRealm(this);
        realm.commitTransaction();
    }

    /**
     * postId and timestamp are not carried over, so the result is a new unsaved Post rather than
     * the one the draft came from. A logged-in user is required, since getCurrentUser is
     * dereferenced.
     */
    public Post toParseObject() {
        Post post = new Post();
        post.setTitle(getTitle());
        post.setText(getText());

        post.setOwnerId(User.getCurrentUser().getObjectId());
        post.setOwnerUsername(User.getCurrentUser().getUsername());

        return post;
    }

}
