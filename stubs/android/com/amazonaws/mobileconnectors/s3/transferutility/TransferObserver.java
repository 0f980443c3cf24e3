// Stand-in for the AWS SDK's transfer utility (not had here): follows one upload and tells its
// listener on the main thread, also of what happened before the listener was set.
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.os.Handler;
import android.os.Looper;

public class TransferObserver {
    private final int id;
    private final long bytesTotal;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TransferListener listener;
    private TransferState state = TransferState.IN_PROGRESS;
    private Exception error;

    TransferObserver(int id, long bytesTotal) {
        this.id = id;
        this.bytesTotal = bytesTotal;
    }

    public synchronized void setTransferListener(TransferListener listener) {
        this.listener = listener;
        if (state != TransferState.IN_PROGRESS) tell();
    }

    synchronized void finish(Exception failure) {
        error = failure;
        state = failure == null ? TransferState.COMPLETED : TransferState.FAILED;
        if (listener != null) tell();
    }

    private void tell() {
        TransferListener target = listener;
        TransferState finalState = state;
        Exception failure = error;
        mainHandler.post(() -> {
            if (failure != null) {
                target.onError(id, failure);
            } else {
                target.onProgressChanged(id, bytesTotal, bytesTotal);
            }
            target.onStateChanged(id, finalState);
        });
    }
}
