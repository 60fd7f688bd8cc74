/*
 * Shows one user's post feed in a fragment and opens a random post when the device is shaken.
 * onCreate builds the fragment, passes the launching intent's extras to it as arguments and puts
 * it in the content area. The fragment calls back through onCreateFragment once its toolbar
 * exists, so the activity can adopt that toolbar. Shake listening is registered in onResume and
 * removed in onPause under the same key, so shakes are handled only while the activity is in the
 * foreground.
 */
package io.elnevik.android.uinew;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.squareup.seismic.ShakeDetector;

import io.elnevik.android.R;

public class UserPostsFeedActivity extends AppCompatActivity implements FragmentLifecycleListener,
        ShakeDetector.Listener {
    /**
     * Created in onCreate; onCreateFragment reads its toolbar, so it must be set before the
     * fragment calls back.
     */
    private UserPostsFeedFragment mFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragment = new UserPostsFeedFragment();
        mFragment.setListener(this);
        // The extras become the fragment's arguments, which it reads for "ownerID" and
        // "ownerUsername".
        mFragment.setArguments(getIntent().getExtras());

        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, mFragment).commit();
    }

    @Override
    public void onCreateFragment() {
        // The toolbar must be installed as the support action bar first, because
        // getSupportActionBar then returns the bar that setupToolbar configures.
        setSupportActionBar(mFragment.getToolbar());
        mFragment.setupToolbar(getSupportActionBar());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The "REGISTERED" key must match the one passed to removeListener in onPause, or the
        // listener stays registered.
        ShakeManager.getInstance().addListener(this, "REGISTERED");
    }

    @Override
    protected void onPause() {
        super.onPause();
        ShakeManager.getInstance().removeListener("REGISTERED");
    }

    @Override
    public void hearShake() {
        // An index of -1 means no post is available.
        int postIndex = RandomPostProvider.getInstance().getNextPostIndex();
        Intent intent;

        if (postIndex == -1) {
            // no post available: show the no-internet message
            Toast.makeText(this, R.string.no_internet, Toast.LENGTH_SHORT).show();
            return;
        }

        intent = new Intent(this, PostDetailsActivity.class);
        // CLEAR_TOP removes any activities above an existing post details screen, so repeated
        // shakes do not stack screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("post_index", postIndex);

        startActivity(intent);
    }
}
