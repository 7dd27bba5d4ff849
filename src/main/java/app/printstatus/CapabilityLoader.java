/*
 * Fetches a printer's PrintCapability off the main thread and hands it to a callback.
 * loadCapability starts one CapabilityTask per call and records it in tasks under a unique key.
 * The task runs queryCapability in the background, then removes its own entry and calls the
 * callback with the result. cancelAll cancels and forgets every recorded task, and a cancelled
 * task tells its printer to stop acquiring. TriState is the three-valued type that
 * CapabilityChecker uses.
 */
package app.printstatus;

import android.content.Context;
import android.os.AsyncTask;

import com.elsadex.fb.printlib.PrintCapability;

import app.discovery.TargetNetworkPrinter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeSet;

// プリンターの印刷機能を取得する
public class CapabilityLoader {

    /**
     * Running tasks keyed by start time in milliseconds. A load started in the same millisecond as
     * a running one takes the next free key.
     */
    private HashMap<Long, CapabilityTask> tasks;
    // 3値論理 True, False, Unknown
    public enum TriState {
        Unknown,
        True,
        False
    }

    public interface LoadCallback {
        void onResult(PrintCapability capability);
    }

    private Context context;

    public CapabilityLoader(Context context) {
        this.context = context;
        tasks = new HashMap<>();
    }

    /**
     * A key not in the map is ignored. Otherwise the task is cancelled unless it already is, and
     * its entry is removed either way.
     */
    private void cancelTask(long timestamp) {
        if (tasks.containsKey(timestamp)) {
            // AsyncTaskをキャンセル
            CapabilityTask t = tasks.get(timestamp);

            if (!t.isCancelled()) {
                t.cancel(true);
            }
            tasks.remove(timestamp);
        }
    }

    // 印刷機能クエリーのタスクをキャンセル
    public void cancelAll() {
        if (!tasks.isEmpty()) {
            // Loops over a copy of the keys because cancelTask removes entries from the map during
            // the loop.
            for (Long time: new ArrayList<>(tasks.keySet())) {
                cancelTask(time);
            }
        }
    }

    public class CapabilityTask extends AsyncTask<Void, Void, PrintCapability> {

        Context context;
        TargetNetworkPrinter printer;
        LoadCallback callback;
        private long timestamp;

        public CapabilityTask(TargetNetworkPrinter printer, LoadCallback callback, long timestamp, Context context) {
            this.printer = printer;
            this.context = context;
            this.callback = callback;
            this.timestamp = timestamp;
        }

        @Override
        protected PrintCapability doInBackground(Void ...params) {
            return queryCapability(printer);
        }

        @Override
        protected void onPostExecute(PrintCapability capability) {
            // Runs on the main thread after the query finishes. It drops this task's map entry
            // before calling back, so the map keeps only tasks that have not yet delivered.
            cancelTask(timestamp);
            callback.onResult(capability);
            super.onPostExecute(capability);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Asks the printer to stop its acquisition so that the background query can end early.
            printer.cancelAcquisition();
        }
    }

    public PrintCapability queryCapability(TargetNetworkPrinter printer) {
        // An empty model name gives null, which CapabilityChecker treats as having no capability,
        // so every check passes.
        if (!printer.getModelName().isEmpty()) {
            // プリンター全体について、機能があるかを確認
            PrintCapability capability = printer.getPrintCapability();

            // 不明な場合はUnknownに設定
            if (capability == null) {
                // A null from the printer becomes three UNKNOWN values with empty collections.
                // CapabilityChecker turns empty collections into Unknown states, so media and
                // duplex settings pass while staple and punch settings fail.
                capability = new PrintCapability(
                        PrintCapability.Support.UNKNOWN,
                        PrintCapability.Support.UNKNOWN,
                        PrintCapability.Support.UNKNOWN,
                        new TreeSet<>(),
                        new TreeSet<>(),
                        new ArrayList<>()
                );
            }
            return capability;
        }
        return null;
    }

    public void loadCapability(TargetNetworkPrinter printer, LoadCallback callback) {
        // プリンターの機能を非同期で取得
        long timestamp = System.currentTimeMillis();
        while (tasks.containsKey(timestamp)) {
            timestamp++;
        }
        CapabilityTask task = new CapabilityTask(printer, callback, timestamp, context);
        // The task is recorded only after execute returns, and cancelAll can reach it only from
        // that point on.
        task.execute();
        tasks.put(timestamp, task);
    }
}
