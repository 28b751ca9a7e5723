/*
 * Counts down from startDown's milliseconds, telling the listener each second and at the end, on
 * the thread that started it (the main thread for its callers). cancel stops the running count.
 */
package com.qualarex.brucezh.infosystem.widgets.timer;

import android.os.CountDownTimer;

public class DownTimer {

    private DownTimerListener listener;
    private CountDownTimer timer;

    public void setListener(DownTimerListener listener) {
        this.listener = listener;
    }

    public void startDown(long millis) {
        timer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                listener.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                listener.onFinish();
            }
        }.start();
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
        }
    }
}
