/*
 * Shows a growing feed of posts in a RecyclerView, with an optional progress-bar row after the
 * last post. Callers append batches with addPosts, which also decides whether that footer row is
 * shown; filterPosts narrows the list and clear empties it, and each change refreshes the whole
 * list. Binding stores each row's position as a tag on its views and makes the adapter their click
 * listener. onClick uses that tag to find the post, then saves it, opens its owner's feed or opens
 * its details screen.
 */
package io.elnevik.android.uinew;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.annimon.stream.function.Function;

import io.elnevik.android.R;
import io.elnevik.android.helpers.DateUtils;
import io.elnevik.android.models.Post;
import io.elnevik.android.models.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for recycler view of posts
 */

public class PostsFeedListAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int POST = 0;
    private static final int FOOTER = 1;

    private List<Post> mPosts;
    private Context mContext;
    /**
     * True while the last added batch was non-empty; while it is set, one footer row is counted
     * after the posts.
     */
    private boolean mShowProgressBar;

    private User mUser;

    public PostsFeedListAdapter(Context context) {
        mContext = context;
        mPosts = new ArrayList<>();

        mUser = User.getCurrentUser();
    }

    public void addPosts(List<Post> posts) {
        mPosts.addAll(posts);
        // An empty batch hides the footer and a non-empty one shows it, whatever posts were
        // already held.
        mShowProgressBar = posts.size() > 0;
        notifyDataSetChanged();
    }

    public List<Post> getPosts() {
        return mPosts;
    }

    public void clear() {
        mPosts.clear();
        mShowProgressBar = false;
        notifyDataSetChanged();
    }

    public void filterPosts(Function<Stream<Post>, Stream<Post>> filterFn) {
        // The filter function gets a stream over all current posts, and its result becomes a new
        // list; the footer flag is left unchanged, so a list returned earlier by getPosts no
        // longer tracks the feed.
        mPosts = filterFn.apply(Stream.of(mPosts)).collect(Collectors.toList());
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case POST:
                return new PostViewHolder(parent);
            case FOOTER:
                return new FooterViewHolder(parent);
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case POST:
                bindPostViewHolder((PostViewHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // With 10 posts and the footer shown, the count is 11 and position 10 is the footer.
        if (mShowProgressBar) {
            return mPosts.size() + 1;
        } else {
            return mPosts.size();
        }
    }

    public int getPostsCount() {
        return mPosts.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is only ever the final position, and only while the progress flag is set.
        if (mShowProgressBar & position == getItemCount() - 1) {
            return FOOTER;
        } else {
            return POST;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.postLike:
                // The tag set in bindPostViewHolder gives the post's position in mPosts.
                Post post = mPosts.get((Integer) v.getTag());
                // The saved state is read before saving and passed unchanged to savePost and
                // sendPushNotification; the row is redrawn as well.
                boolean liked = mUser.checkIfPostSaved(post);
                notifyItemChanged((Integer) v.getTag());
                mUser.savePost(post, liked, e -> {});
                mUser.sendPushNotification(post, liked);
                break;
            case R.id.postOwnerName:
                startUserPostsFeedActivity(mPosts.get((Integer) v.getTag()));
                break;
            default:
                // Any other clicked view is a row's item view. mContext must be an Activity here
                // because of the cast, and the row's content view becomes the shared transition
                // element.
                Post defaultPost = mPosts.get((Integer) v.getTag());
                startPostDetailsActivity((Activity) mContext, defaultPost, (TextView) v.findViewById(R.id.postContent));
                break;
        }
    }

    /**
     * Logs a details event, then opens the own-post screen when an authorized user views their own
     * post, or the general details screen otherwise. The post's id, owner name, title and text are
     * passed as extras.
     */
    public static void startPostDetailsActivity(Activity activity, Post post, TextView textView) {
        Analytics.getInstance().log(Analytics.Action.DETAILS);
        User user = User.getCurrentUser();
        Intent intent;
        if (User.checkIfAuthorized() & user.checkIfSelfPost(post)) {
            intent = new Intent(activity, OwnPostDetailsActivity.class);
        } else {
            intent = new Intent(activity, PostDetailsActivity.class);
        }
        // The given text view animates into the new screen under the shared-element name post.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                activity, textView, "post");

        intent.putExtra("objectId", post.getObjectId())
                .putExtra("name", post.getOwnerUsername())
                .putExtra("title", post.getTitle())
                .putExtra("text", post.getText());

        if (User.checkIfAuthorized() & user.checkIfSelfPost(post)) {
            // Only the own-post screen is started for a result, so the calling activity receives
            // its result when it finishes.
            activity.startActivityForResult(intent, 178, options.toBundle());
        } else {
            activity.startActivity(intent, options.toBundle());
        }
    }

    private void startUserPostsFeedActivity(Post post) {
        Intent intent = new Intent(mContext, UserPostsFeedActivity.class);
        intent.putExtra("ownerID", post.getOwnerID());
        intent.putExtra("ownerUsername", post.getOwnerUsername());
        mContext.startActivity(intent);
    }

    private void bindPostViewHolder(PostViewHolder holder, int position) {
        Post post = mPosts.get(position);

        // A null post logs an error and leaves the recycled row showing whatever it held before.
        if (post == null) {
            Log.e("Elnevik", "Post is null!");
            return;
        }

        if (TextUtils.isEmpty(post.getTitle())) {
            holder.title.setVisibility(View.GONE);
        } else {
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(post.getTitle());
        }
        if (post.getText() != null) {
            holder.content.setText(post.getText().trim());
        } else {
            holder.content.setText("");
        }
        holder.date.setText(DateUtils.formatForSecondaryText(post.getPublishedAt()) + " -");
        holder.ownerName.setText("#" + post.getOwnerUsername());

        setLikeStatus(holder.like, User.getCurrentUser().checkIfPostSaved(post));

        holder.itemView.setOnClickListener(this);
        holder.ownerName.setOnClickListener(this);
        holder.like.setOnClickListener(this);

        // Positions are stored as tags because onClick receives only the clicked view.
        holder.itemView.setTag(position);
        holder.ownerName.setTag(position);
        holder.like.setTag(position);
    }

    private void setLikeStatus(ImageView likeView, boolean isLiked) {
        if (isLiked) {
            likeView.setImageResource(R.drawable.ic_heart);
        } else {
            likeView.setImageResource(R.drawable.ic_heart_outline);
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_progress_bar, parent, false));
        }
    }

    static class PostViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.postTitle)
        public TextView title;

        @BindView(R.id.postDescription)
        public TextView date;

        @BindView(R.id.postOwnerName)
        public TextView ownerName;

        @BindView(R.id.postContent)
        public TextView content;

        @BindView(R.id.postLike)
        public ImageView like;

        @BindView(R.id.postDivider)
        public View divider;

        /**
         * Inflates the post row layout and lets ButterKnife fill the fields through the generated
         * binding; every bound id must exist in that layout, or binding fails.
         */
        public PostViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_post_feed, parent, false));
            ButterKnife.bind(this, itemView);
            divider.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }
}
