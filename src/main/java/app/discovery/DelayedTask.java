/*
 * Runs a Runnable, or a listener's onTick, once after a delay in seconds. A one-shot Timer waits
 * off-thread, then posts the work to the Handler of the thread that scheduled it.
 */
package app.discovery;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

public class DelayedTask {
    private Runnable runnable = null;
    private TimeoutListener listener = null;
    private Timer timer = null;

    public DelayedTask(Runnable r) {
        runnable = r;
    }

    public DelayedTask(TimeoutListener l) {
        listener = l;
    }

    /**
     * new Handler() binds to the calling thread's Looper, so call this from a thread that has one.
     * For time 3 the task fires after 3000 ms; with only a listener, a Runnable calling onTick is
     * built on first firing.
     */
    public void scheduleAfterSeconds(int time) {
        final Handler handler = new Handler();
        timer = new Timer();
        final TimerTask tt =
                new TimerTask() {
                    @Override
                    public void run() {

                        if (runnable == null) {
                            runnable =
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            if (listener != null)
                                                listener.onTick();
                                        }
                                    };
                        }

                        handler.post(runnable);
                    }
                };

        timer.schedule(tt, time * 1000);
    }

    public void stop() {
        timer.cancel();
    }

    public interface TimeoutListener {

        void onTick();
    }
}
