package tasks;

import collection.dropnumber.DropNumberActivity;

/**
 * The outcome of a board task, applied on the UI thread when the activity runs its pending
 * callback.
 */
public interface ResultCallback {
    void onResult(DropNumberActivity activity);
}
