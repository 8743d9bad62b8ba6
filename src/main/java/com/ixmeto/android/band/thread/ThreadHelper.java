/*
 * Runs an Executable inside a tagged AsyncTask and reports the outcome to an optional Callback
 * from within doInBackground. An exception from execute becomes a failure notification carrying
 * the exception, and any other result, null included, becomes a success notification. If that
 * success notification throws, or starting the task throws, the callback gets a failure with a
 * fixed message instead.
 */
package com.ixmeto.android.band.thread;

public class ThreadHelper {

	public static AsyncTask<Void, Object, Object> executeInQThreadPool(final Executable<?> executable, final Callback<?> listener) {

		AsyncTask<Void, Object, Object> task = new AsyncTask<Void, Object, Object>(listener != null ? listener.getTag() : null) {
			@SuppressWarnings("unchecked")
			@Override
			protected Object doInBackground(Void... params) {
				Object result;
				try {
					result = executable.execute();
				} catch (Exception e) {
					e.printStackTrace();
					result = e;
				}

				if (listener != null) {
					// A caught exception is stored as the result, so this check is what separates
					// failure from success; a returned Exception object counts as a failure too.
					if (result != null && result instanceof Exception) {
						((Callback<Object>) listener).notify(result, false);
					} else {
						try {
							((Callback<Object>) listener).notify(result, true);
						} catch (Exception e) {
							e.printStackTrace();
							((Callback<Object>) listener).notify("操作失败", false);
						}
					}
				}
				return null;
			}


			@Override
			protected void onCancelled() {
				super.onCancelled();
			}
		};


			try {
				task.execute();
			} catch (Exception e) {
				e.printStackTrace();
				if (listener != null) {
					((Callback<Object>) listener).notify("操作失败", false);
				}

			}

		return task;
	}

}
