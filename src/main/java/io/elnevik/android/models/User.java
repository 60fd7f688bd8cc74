/*
 * Parse user that keeps saved posts, followed users and hidden users as array fields of id
 * strings. The list getters return an empty list when a field is absent. savePost, subscribeUser
 * and hideUserProfile edit that list, write it back into the field and save in the background.
 * saveToInstallation tags this device with the user's id, which lets sendPushNotification reach a
 * post owner's devices with the count from countSavesOfPost.
 */
package io.elnevik.android.models;

import com.parse.CountCallback;
import com.parse.ParseClassName;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParsePush;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@ParseClassName("_User")
public class User extends ParseUser {

    public static User getCurrentUser() {
        // Returns null when nobody is logged in.
        return (User)ParseUser.getCurrentUser();
    }


    public static boolean checkIfAuthorized() {
        return ParseUser.getCurrentUser() != null;
    }


    public ArrayList<String> getSavedPosts() {
        ArrayList<String> array = (ArrayList<String>) get("saved_ids");
        return array != null ? array : new ArrayList<>();
    }

    public ArrayList<String> getSubscribedUsers() {
        ArrayList<String> array = (ArrayList<String>) get("subscribed_users");
        return array != null ? array : new ArrayList<>();
    }

    public ArrayList<String> getHiddenUsers() {
        ArrayList<String> array = (ArrayList<String>) get("hidden_users");
        return array != null ? array : new ArrayList<>();
    }

    public int getStep() {
        return getInt("step");
    }

    public void setStep(int step) {
        // Saves at once with no callback, so a failed save is not reported to the caller.
        put("step", step);
        saveInBackground();
    }

    /**
     * isSaved is the state before this call. ArrayList.remove drops only the first matching id.
     */
    public void savePost(Post post, boolean isSaved, SaveCallback callback) {
        ArrayList<String> array = getSavedPosts();

        // A post that is currently saved is removed; otherwise it is added, which can add a
        // duplicate.
        if (isSaved)
            array.remove(post.getObjectId());
        else
            array.add(post.getObjectId());

        // The field is cleared and then refilled from the edited list, so the stored array ends up
        // equal to the local one.
        remove("saved_ids");
        addAll("saved_ids", array);

        saveInBackground(callback);
    }

    public void subscribeUser(String userID, boolean isSubscribed, SaveCallback callback) {
        ArrayList<String> array = getSubscribedUsers();

        // A user who is followed now is unfollowed.
        if (isSubscribed)
            array.remove(userID);
        else
            array.add(userID);

        remove("subscribed_users");
        addAll("subscribed_users", array);

        saveInBackground(callback);
    }

    /**
     * The id is appended even if it is already hidden, and the save has no callback.
     */
    public void hideUserProfile(String userID) {
        ArrayList<String> array = getHiddenUsers();

        array.add(userID);

        remove("hidden_users");
        addAll("hidden_users", array);

        saveInBackground();
    }

    public static void countSavesOfPost(String postId, CountCallback callback) {
        ParseQuery<ParseUser> query = ParseQuery.getQuery(ParseUser.class);
        // On an array field, whereEqualTo matches users whose array contains the id, so the count
        // is the number of users who saved the post.
        query.whereEqualTo("saved_ids", postId);
        query.countInBackground(callback);
    }

    public boolean checkIfSelfPost(Post post) {

        // checkIfAuthorized only confirms that some user is logged in. The ownership test compares
        // this user's id with the post's ownerID.
        return checkIfAuthorized() && getObjectId().equals(post.getOwnerID());
    }

    public boolean checkIfFollowed(Post post) {
        return getSubscribedUsers() != null && checkIfAuthorized() && getSubscribedUsers().contains(post.getOwnerID());
    }

    public boolean checkIfPostSaved(Post post) {
        return getSavedPosts() != null && checkIfAuthorized() && getSavedPosts().contains(post.getObjectId());
    }

    /**
     * Marks this device's installation as the user's, for the push query of sendPushNotification.
     */
    public void saveToInstallation() {
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        installation.put("userID", getObjectId());
        installation.saveInBackground();
    }

    /**
     * The push goes to every installation of the post owner and reports the saved count. It is
     * skipped when the post was saved already, so the save removed it.
     */
    public void sendPushNotification(final Post post, boolean wasSaved) {
        if (wasSaved)
            return;

        // Targets installations whose userID matches the owner, which is the field
        // saveToInstallation writes.
        ParseQuery<ParseInstallation> query = ParseInstallation.getQuery();
        query.whereEqualTo("userID", post.getOwnerID());

        ParsePush push = new ParsePush();
        push.setQuery(query);

        CountCallback callback = new CountCallback() {
            // A failed count sends no push.
            public void done(int count, ParseException e) {
                if (e != null) return;
                // With 5 saves and the title "Trip" the alert reads "your post Trip has 5 saves".
                push.setData(getPushData(post, "your post " + getPushText(post) + " has " + count + " saves"));
                push.sendInBackground();
            }
        };

        countSavesOfPost(post.getObjectId(), callback);
    }

    private String getPushText(final Post post) {

        if (post.getTitle() != null)
            return post.getTitle();

        // Without a title, text longer than 10 characters is cut to its first 10 plus "...", so
        // "Hello world again" becomes "Hello worl...".
        return post.getText().length() > 10 ? post.getText().substring(0, 10) + "..." : post.getText();
    }

    private JSONObject getPushData(final Post post, String message) {

        try {
            JSONObject data = new JSONObject();
            // "alert" and "title" are the keys Parse displays in the notification, and the
            // remaining keys travel as extra data.
            data.put("userID", post.getOwnerID());
            data.put("postID", post.getObjectId());
            data.put("type", "post");
            data.put("alert", message);
            data.put("title", "elnevik");

            return data;

        } catch (JSONException e) {
            return null;
        }
    }
}
