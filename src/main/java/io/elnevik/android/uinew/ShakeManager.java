/*
 * Turns raw accelerometer readings into a single shake signal and passes it to named listeners.
 * The constructor builds an Rx pipeline over the sensor stream from SensorEventObservableFactory
 * and subscribes at once, so the sensor is registered as soon as getInstance first builds the
 * instance. Screens register with addListener under a string key and leave with removeListener.
 * Each detected shake reaches every registered record through hearShake. isSupported reports
 * whether registering with an accelerometer failed during that construction.
 */
package io.elnevik.android.uinew;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.squareup.seismic.ShakeDetector;

import io.elnevik.android.ui.ElnevikApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.MainThreadSubscription;
import rx.functions.Action1;

public class ShakeManager implements ShakeDetector.Listener {
    /**
     * Minimum absolute x-axis acceleration, in m/s² as the accelerometer reports it, for a reading
     * to count. SHAKES_PERIOD is in seconds, and SHAKES_COUNT is how many direction reversals must
     * fit inside it.
     */
    public static final int THRESHOLD = 13;
    public static final int SHAKES_PERIOD = 1;
    public static final int SHAKES_COUNT = 3;

    private static ShakeManager sInstance;

    private boolean mIsSupported = true;

    /**
     * Keyed by the name passed to addListener, so a second addListener with the same name replaces
     * the earlier listener.
     */
    private Map<String, ShakeRec> mListeners = new HashMap<>();

    private enum State {
        DISABLED,
        ENABLED
    }

    /**
     * Creates the instance lazily on the first call, and that call also starts sensor listening
     * through the constructor.
     */
    public static ShakeManager getInstance() {
        if(sInstance == null) {
            sInstance = new ShakeManager();
        }

        return sInstance;
    }

    public ShakeManager() {
        // Keeps readings whose x value is beyond THRESHOLD in either direction and pairs each one
        // with the next. It keeps pairs whose x values have opposite signs, meaning a change of
        // direction, and maps each to the second reading's time in seconds (nanoseconds divided by
        // 1e9). Three such reversals must span less than SHAKES_PERIOD: reversals at 10.0, 10.3
        // and 10.7 s give 0.7 and fire, while 10.0, 10.6 and 11.2 give 1.2 and are dropped.
        // throttleFirst then lets at most one shake through per second.
        createAccelerationObservable(ElnevikApplication.getInstance())
                .map(sensorEvent -> new XEvent(sensorEvent.timestamp, sensorEvent.values[0]))
                .filter(xEvent -> Math.abs(xEvent.x) > THRESHOLD)
                .buffer(2, 1)
                .filter(xEvents -> xEvents.get(0).x * xEvents.get(1).x < 0)
                .map(xEvents -> xEvents.get(1).timestamp / (float) 1000000000)
                .buffer(SHAKES_COUNT, 1)
                .filter(timings -> timings.get(SHAKES_COUNT - 1) - timings.get(0) < SHAKES_PERIOD)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(shakeTimings -> {
                    hearShake();
                }, throwable -> {
                    mIsSupported = true;
                });
    }

    /**
     * False once the factory has reported that no accelerometer exists or that registration
     * failed. That report happens synchronously while the constructor subscribes.
     */
    public boolean isSupported() {
        return mIsSupported;
    }

    public static class SensorEventObservableFactory {
        /**
         * @param sensors will be used to generate observable stream of {@link SensorEvent}. observable stream
         *                is based on the first sensor of the list.
         * @param errorCallback will be called when a error occurred.
         * @return A observable stream of {@link SensorEvent}.
         */
        public static Observable<SensorEvent> createSensorEventObservable(final List<Sensor> sensors,
                                                                          final SensorManager sensorManager,
                                                                          final Action1 errorCallback) {
            // Each subscription registers its own listener, forwards readings until the subscriber
            // unsubscribes, and unregisters the listener when the subscription ends.
            return Observable.create(subscriber -> {
                MainThreadSubscription.verifyMainThread();
                final SensorEventListener sensorEventListener = new SensorEventListener() {
                    @Override
                    public void onSensorChanged(SensorEvent event) {
                        if(subscriber.isUnsubscribed()) {
                            return;
                        }
                        subscriber.onNext(event);
                    }

                    @Override
                    public void onAccuracyChanged(Sensor sensor, int accuracy) {
                    }
                };
                // The null and empty checks run first, so sensors.get(0) is only reached when
                // there is at least one sensor. On any failure the subscriber gets an error and
                // errorCallback is called with null.
                if(sensors == null || sensors.isEmpty() || !sensorManager.registerListener(sensorEventListener,
                        sensors.get(0), SensorManager.SENSOR_DELAY_GAME)) {
                    subscriber.onError(new Exception());
                    if (errorCallback != null) {
                        errorCallback.call(null);
                    }
                }

                // MainThreadSubscription runs onUnsubscribe on the main thread, the thread the
                // listener was registered from.
                subscriber.add(new MainThreadSubscription() {
                    @Override
                    protected void onUnsubscribe() {
                        sensorManager.unregisterListener(sensorEventListener);
                    }
                });
            });
        }

    }

    private Observable<SensorEvent> createAccelerationObservable(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return SensorEventObservableFactory.createSensorEventObservable(sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER),
                sensorManager, throwable -> {
                    mIsSupported = false;
                });
    }

    public void enable(final String name) {
        // Only a name that was already added is affected; unknown names are ignored.
        ShakeRec shakeRec = mListeners.get(name);
        if(shakeRec != null) {
            shakeRec.state = State.ENABLED;
        }
     }

    @Override
    public void hearShake() {
        // Logs one analytics event per detected shake, then marks every record DISABLED and
        // forwards the shake to its listener.
        Analytics.getInstance().log(Analytics.Action.SHAKE);
        // Listeners must not call addListener or removeListener from their own hearShake, because
        // that would change mListeners during this iteration.
        for (ShakeRec shakeRec : mListeners.values()) {
            shakeRec.state = State.DISABLED;
            shakeRec.listener.hearShake();
        }
    }

    public void addListener(ShakeDetector.Listener listener, final String name) {
        ShakeRec shakeRec = new ShakeRec();
        shakeRec.listener = listener;
        mListeners.put(name, shakeRec);
    }

    public void removeListener(final String name) {
        mListeners.remove(name);
    }

    private static class XEvent {
        public final long timestamp;
        public final float x;

        private XEvent(long timestamp, float x) {
            this.timestamp = timestamp;
            this.x = x;
        }
    }

    private static class ShakeRec {
        public ShakeDetector.Listener listener;
        public State state = State.ENABLED;
    }
}
