/*
 * Connectivity of the device as an rx stream. The context is the running ElnevikApplication; a
 * receiver for connectivity changes is registered on it when the listener is first asked for.
 */
package io.elnevik.android.helpers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import io.elnevik.android.ui.ElnevikApplication;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class NetworkStateListener {
    private static NetworkStateListener sInstance;

    private final Context mContext;
    private final BehaviorSubject<Boolean> mConnection;

    private NetworkStateListener(Context context) {
        mContext = context;
        mConnection = BehaviorSubject.create(isConnected(context));
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                mConnection.onNext(isConnected(mContext));
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * A new application instance (a fresh process, or each Robolectric test) gets a new listener.
     */
    public static synchronized NetworkStateListener getInstance() {
        Context application = ElnevikApplication.getInstance();
        if (sInstance == null || sInstance.mContext != application) {
            sInstance = new NetworkStateListener(application);
        }
        return sInstance;
    }

    /**
     * Emits the current state to each new subscriber, then every change, on the main thread.
     */
    public Observable<Boolean> connection() {
        return mConnection.asObservable();
    }

    public static boolean isConnected() {
        return isConnected(ElnevikApplication.getInstance());
    }

    private static boolean isConnected(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }
}
