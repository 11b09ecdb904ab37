/*
 * Runs a task off the main thread: start calls onPreExecute on the caller's thread and
 * doInBackground on the network pool, then posts the result to onResult on the main thread.
 */
package app.util;

public abstract class BackgroundTask<T> {
	
	public abstract T doInBackground();
	public abstract void onResult(T result);
	
	public void onPreExecute() {}
	
	public void start() {
		onPreExecute();
		AppExecutors.getNetworkIoExecutor().execute(new Runnable() {
            public void run() {
                final T result = doInBackground();
                AppExecutors.getMainExecutor().execute(new Runnable() {
                    public void run() {
                        onResult(result);
                    }
                });
            }
        });
	}
}
