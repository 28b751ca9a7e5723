/*
 * Receives a DownTimer's ticks (time left in milliseconds) and its end.
 */
package com.qualarex.brucezh.infosystem.widgets.timer;

public interface DownTimerListener {
    void onTick(long millisUntilFinished);

    void onFinish();
}
