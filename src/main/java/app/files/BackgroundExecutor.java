/*
 * Lazily created singleton executor that runs each command on the Android main thread. A command
 * submitted from the main thread runs at once; from any other thread it is posted to a Handler
 * bound to the main looper.
 */
package app.files;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.Executor;

public class BackgroundExecutor implements Executor {
    private static final String TAG = "b";
    /**
     * The holder class is loaded on the first getInstance call, and the JVM's class initialization
     * creates INSTANCE exactly once.
     */
    private static class InstanceHolder{
        static final BackgroundExecutor INSTANCE = new BackgroundExecutor();
    }
    public static BackgroundExecutor getInstance(){
        return InstanceHolder.INSTANCE;
    }

    private BackgroundExecutor(){

    }
    @Override
    public void execute(Runnable command) {
        Looper looper =  Looper.myLooper();
        if (looper == Looper.getMainLooper()){
            command.run();
        }else{
            Handler handler = new Handler(Looper.getMainLooper());
            // post returns false when the main queue refuses the task; the failure is only logged
            // and the command never runs.
            if (!handler.post(command)){
                Log.d(TAG, "Failed to add task to handler");
            }
        }
    }

}
