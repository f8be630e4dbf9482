package tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs doInBackground on a worker thread, then onPostExecute on the main thread unless cancelled.
 */
public abstract class ApiTask<Params, Progress, Result> {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private volatile boolean active;
    private volatile boolean cancelled;

    @SafeVarargs
    public final void execute(Params... params) {
        active = true;
        onPreExecute();
        // the request starts once the main thread has finished what it is doing, so that the
        // screen it is setting up never sees the answer half applied
        MAIN.post(() -> EXECUTOR.execute(() -> {
            Result result = doInBackground(params);
            MAIN.post(() -> {
                active = false;
                if (!cancelled) {
                    onPostExecute(result);
                }
            });
        }));
    }

    public void cancel() {
        cancelled = true;
        active = false;
    }

    public boolean isActive() {
        return active;
    }

    protected void onPreExecute() {
    }

    @SuppressWarnings("unchecked")
    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }
}
