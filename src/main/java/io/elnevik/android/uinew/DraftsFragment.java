/*
 * Shows drafts and posts in one list fed by a MyPostsHolder, which reports range changes back here
 * to update the adapter, the progress bar and the empty view. Loading starts when the view is
 * created, pulls more posts when the list asks for more, and starts over on pull-to-refresh or
 * when another screen calls updateScreen. A long press on a draft opens a dialog either to delete
 * it or to publish it as a public post, which deletes the draft on success and refreshes this
 * screen and the compose and posts screens.
 */
package io.elnevik.android.uinew;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.parse.ParseException;
import com.parse.SaveCallback;

import io.elnevik.android.R;
import io.elnevik.android.models.Draft;
import io.elnevik.android.models.Post;
import io.elnevik.android.models.User;
import io.elnevik.android.ui.settings.SettingActivity;
import io.elnevik.android.uinew.view.RecyclerView;

import java.util.Date;

public class DraftsFragment extends Fragment implements ToolbarManager, MyPostsHolder.RangeChangeListener, UpdatableScreen {

	@BindView(R.id.compose)
	View compose;
	@BindView(R.id.emptyView)
	View emptyView;
	@BindView(R.id.list)
	RecyclerView list;
	@BindView(R.id.toolbar)
	Toolbar toolbar;
	@BindView(R.id.progressBar)
	ProgressBar progressBar;
	@BindView(R.id.username)
	TextView username;
	@BindView(R.id.refreshLayout)
	SwipeRefreshLayout refreshLayout;

	User user;
	/**
	 * True from a load's start until the holder's next range change; blocks extra loads and
	 * refreshes meanwhile.
	 */
	boolean refreshing;

	ScreenSwitcher switcher;
	ScreenManager manager;
	MyPostsHolder posts = new MyPostsHolder();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_drafts, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		ButterKnife.bind(this, view);
		user = User.getCurrentUser() ;

		setActionBar();
		emptyView.setVisibility(View.GONE);
		username.setText(user.getUsername());
		// The host activity must act as both ScreenSwitcher and ScreenManager; the casts fail
		// otherwise.
		switcher = (ScreenSwitcher) getActivity();
		manager = (ScreenManager) getActivity();
		list.setLayoutManager(new LinearLayoutManager(list.getContext()));
		list.setAdapter(new PostsAdapter(posts, switcher, manager,
				draft -> onDraftLongClick(draft)));


		posts.setChangeListener(this);
		// Drafts and posts load together, and the first range change clears the refreshing flag,
		// whichever finishes first.
		setRefreshing(true);
		posts.loadDrafts();
		setRefreshing(true);
		posts.loadPosts();
		list.setOnMoreListener(() -> {
			// Skipped while a load runs or once the holder reports no more posts.
			if (refreshing || !posts.isMorePostsEnabled()) return;
			setRefreshing(true);
			posts.loadPosts();
		});

		refreshLayout.setOnRefreshListener(() -> updateScreen());
		compose.setOnClickListener(v -> gotoScreen(Screen.COMPOSE));
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so publish callbacks arriving after detach see a null manager and skip the
		// screen refreshes.
		switcher = null;
		manager = null;
	}

	@Override
	public void updateScreen(String... payload) {
		// Ignored while loading; otherwise both lists are emptied and reloaded from the start.
		if (!refreshing) {
			setRefreshing(true);
			posts.clearPosts();
			posts.clearDrafts();
			posts.loadDrafts();
			setRefreshing(true);
			posts.loadPosts();
		}
	}

	protected void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
		progressBar.setVisibility(refreshing ? View.VISIBLE : View.GONE);
		// The pull-to-refresh spinner is stopped on every call, so the progress bar alone shows
		// loading.
		refreshLayout.setRefreshing(false);
	}

	@Override
	public void onRangeChanged(MyPostsHolder.Action action, int positionStart, int itemCount) {
		// A count of zero redraws the whole list instead of notifying a range.
		if (itemCount == 0) {
			list.getAdapter().notifyDataSetChanged();
		} else {
			switch (action) {
				case INSERT:
					list.getAdapter().notifyItemRangeInserted(positionStart, itemCount);
					break;
				case UPDATE:
					list.getAdapter().notifyItemRangeChanged(positionStart, itemCount);
					break;
				case REMOVE:
					list.getAdapter().notifyItemRangeRemoved(positionStart, itemCount);
					break;
			}
		}
		setRefreshing(false);
		// The empty view shows only when nothing is listed and the holder has no more posts to
		// load.
		showEmptyView(posts.getItemCount() == 0 && !posts.isMorePostsEnabled());
	}

	protected void showEmptyView(boolean isEmpty) {
		emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
		list.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
	}

	@Override
	public void saveScreenState() {
	}

	private void setActionBar() {
		if (getActivity() instanceof AppCompatActivity) {
			((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
			setupToolbar(((AppCompatActivity) getActivity()).getSupportActionBar());
		}
	}

	@Override
	public Toolbar getToolbar() {
		return toolbar;
	}

	@Override
	public void setupToolbar(ActionBar supportActionBar) {
		// Shows the profile icon in place of the up arrow; tapping it opens settings.
		supportActionBar.setDisplayShowTitleEnabled(false);
		supportActionBar.setDisplayHomeAsUpEnabled(true);
		supportActionBar.setHomeAsUpIndicator(R.drawable.profile);
		toolbar.setNavigationOnClickListener(v -> startActivity(v.getContext(), SettingActivity.class));
	}

	protected void startActivity(Context context, Class<? extends Activity> aClass) {
		Intent intent = new Intent(context, aClass);
		context.startActivity(intent);
	}

	protected void gotoScreen(Screen screen) {
		if (getActivity() instanceof ScreenSwitcher) {
			((ScreenSwitcher) getActivity()).setScreen(screen);
		}
	}

	private void onDraftLongClick(final Draft draft) {
		// Uses the host activity kept in manager, so the dialog can only be built while the
		// fragment is attached.
		final Activity activity = (Activity) manager;
		final AlertDialog dialog = new AlertDialog.Builder(activity)
				.setView(R.layout.dialog_draft_actions)
				.show();
		dialog.findViewById(R.id.publish).setOnClickListener(v -> {
			dialog.dismiss();
			publishDraft(draft);
		});
		dialog.findViewById(R.id.delete).setOnClickListener(v -> {
			// After deleting, the compose screen is refreshed as well as this one.
			draft.delete();
			manager.getScreen(Screen.COMPOSE).updateScreen();
			updateScreen();
			dialog.dismiss();
		});
	}

	private void publishDraft(Draft draft) {
		final ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setMessage(getString(R.string.publishing_text));
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.show();

		// The new post copies only the draft's text and title, is public, is owned by the current
		// user and is dated now.
		final Post post = new Post();
		post.setText(draft.getText());
		post.setTitle(draft.getTitle());
		post.setPrivate(false);
		post.setOwner(User.getCurrentUser());
		post.setPublishedAt(new Date());
		post.saveInBackground(new SaveCallback() {
			@Override
			public void done(ParseException e) {
				dialog.dismiss();
				if (e == null) {
					draft.delete();
					// The screens are refreshed only while this fragment is attached.
					if (manager == null) return;
					updateScreen();
					manager.getScreen(Screen.COMPOSE).updateScreen();
					manager.getScreen(Screen.POSTS).updateScreen();
				} else if (getActivity() != null) {
					new AlertDialog.Builder(getActivity())
							.setMessage(R.string.no_internet)
							.setPositiveButton("OK", (dialog, which) -> {
								dialog.dismiss();
							})
							.show();
				}
			}
		});
	}
}
