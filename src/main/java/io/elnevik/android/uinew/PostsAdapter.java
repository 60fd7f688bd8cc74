/*
 * Feeds a RecyclerView with a user's drafts and published posts, both read from a MyPostsHolder
 * that also decides each position's view type. Every row inflates the same row_draft layout, and
 * the view type only decides whether the row shows a section header or hides it. Binding a draft
 * row makes a click stamp the draft's timestamp through the repository and switch to the compose
 * screen, while a long click passes the draft to the supplied action. Binding a post row makes a
 * click open the post's details.
 */
package io.elnevik.android.uinew;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.annimon.stream.Optional;
import com.parse.ParseObject;

import io.elnevik.android.R;
import io.elnevik.android.helpers.DateUtils;
import io.elnevik.android.models.Draft;
import io.elnevik.android.models.Post;
import io.elnevik.android.models.User;
import io.realm.RealmObject;

import java.util.Date;

import rx.functions.Action1;

class PostsAdapter extends RecyclerView.Adapter<PostsAdapter.ViewHolder> {

    ScreenSwitcher switcher;
    ScreenManager manager;
    User user;
    MyPostsHolder posts;
    Repository repository;
    /**
     * Called with the draft whose row was long-pressed; the listener then reports the press as
     * consumed.
     */
    Action1<Draft> onLongClickAction;

    /**
     * View type codes compared with MyPostsHolder.getItemViewType; onCreateViewHolder shows a
     * header for the TOP_ types and hides it for the others.
     */
    class Type {
        static final int TOP_DRAFT = 0;
        static final int DRAFT = 1;
        static final int TOP_POST = 2;
        static final int POST = 3;
    }

    public PostsAdapter(MyPostsHolder posts,
                        ScreenSwitcher switcher,
                        ScreenManager manager,
                        Action1<Draft> onLongClickAction) {
        this.switcher = switcher;
        this.manager = manager;
        user = User.getCurrentUser();
        this.posts = posts;
        repository = DatabaseRepository.getInstance();
        this.onLongClickAction = onLongClickAction;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // All four types share one layout, so header text, colour and visibility are set once here
        // and never touched in onBindViewHolder; a holder is only reused for its own view type.
        final ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_draft, parent, false));
        switch (viewType) {
            case Type.TOP_DRAFT:
                viewHolder.header.setText(parent.getContext().getString(R.string.text_drafts));
                viewHolder.header.setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.blue_dark));
                break;
            case Type.TOP_POST:
                viewHolder.header.setText(parent.getContext().getString(R.string.text_published));
                viewHolder.header.setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.colorAccent));
                break;
            case Type.DRAFT:
            case Type.POST:
                viewHolder.header.setVisibility(View.GONE);
                break;
            // An unknown type leaves the header as inflated.
            default:
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case Type.TOP_DRAFT:
            case Type.DRAFT:
                // Draft rows never show the public/private label.
                holder.visibility.setVisibility(View.GONE);
                // getItem must not return null here, since Optional.of rejects null. Drafts whose
                // Realm object is no longer valid are skipped, and the extra Optional wrapping
                // hands the lambda an Optional<Draft> to map over.
                Optional.of((Draft) posts.getItem(position))
                        .filter(RealmObject::isValid)
                        .map(Optional::of)
                        .ifPresent(opt -> {
                            // recycled holders may still have the title hidden
                            holder.title.setVisibility(View.VISIBLE);
                            // A null title runs orElseGet, which hides the title view and sets
                            // empty text; that runs after the VISIBLE reset above, so the hide
                            // wins.
                            holder.title.setText(opt.map(Draft::getTitle)
                            .orElseGet(() -> {
                                holder.title.setVisibility(View.GONE);
                                return "";
                            }));
                            // The timestamp goes through the Date(long) constructor as epoch
                            // milliseconds; if any step yields null, the date text is left as it
                            // was.
                            opt.map(Draft::getTimestamp)
                                    .map(Date::new)
                                    .map(DateUtils::formatForSecondaryText)
                                    .ifPresent(holder.date::setText);
                            opt.map(Draft::getText)
                                    .ifPresent(holder.text::setText);
                            opt.ifPresent(draft -> {
                                holder.root.setOnClickListener(v -> {
                                    // The draft is stamped with the current time inside a
                                    // repository update before the switch, and only then is the
                                    // compose screen asked to refresh.
                                    repository.update(() -> draft.setTimestamp(System.currentTimeMillis()));
                                    switcher.setScreen(Screen.COMPOSE);
                                    manager.getScreen(Screen.COMPOSE).updateScreen();
                                });
                                holder.root.setOnLongClickListener(v -> {
                                    onLongClickAction.call(draft);
                                    return true;
                                });
                            });
                        });
                break;
            case Type.TOP_POST:
            case Type.POST:
                // Post rows have no long-click action.
                holder.root.setOnLongClickListener(null);
                holder.visibility.setVisibility(View.VISIBLE);
                Optional.of((Post) posts.getItem(position))
                        .map(Optional::of)
                        .ifPresent(opt -> {
                            // recycled holders may still have the title hidden
                            holder.title.setVisibility(View.VISIBLE);
                            holder.title.setText(opt.map(Post::getTitle)
                            .orElseGet(() -> {
                                holder.title.setVisibility(View.GONE);
                                return "";
                            }));
                            opt.map(Post::getText)
                                    .ifPresent(holder.text::setText);
                            // The date shown is the Parse creation time of the object.
                            opt.map(ParseObject::getCreatedAt)
                                    .map(DateUtils::formatForSecondaryText)
                                    .ifPresent(holder.date::setText);
                            // isPrivate picks between the private and public string resources.
                            opt.map(Post::isPrivate)
                                    .ifPresent(isPrivate -> holder.visibility.setText(isPrivate ? R.string.private_text : R.string.public_text));
                            // manager is cast to Activity, so this adapter must be built with a
                            // ScreenManager that is an Activity; the row's text view is passed
                            // along with the post.
                            opt.ifPresent(post -> holder.root.setOnClickListener(v -> PostsFeedListAdapter.startPostDetailsActivity((Activity) manager ,post, holder.text)));
                        });
                break;
            default:
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Both the type and the count come from the same holder that getItem reads, keeping
        // positions consistent.
        return posts.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return posts.getItemCount();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.header)
        TextView header;
        @BindView(R.id.root)
        View root;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.text)
        TextView text;
        @BindView(R.id.date)
        TextView date;
        @BindView(R.id.visibility)
        TextView visibility;

        public ViewHolder(View itemView) {
            super(itemView);
            // Binding in the constructor fills all six fields before onCreateViewHolder touches
            // header.
            ButterKnife.bind(this, itemView);
        }
    }
}
