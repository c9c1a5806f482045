/*
 * Runs an Android CountDownTimer and calls the receiver when it finishes, unless the shared
 * isCanceled flag is set.
 */
package ae.welvonia.alnasr.ibeacon;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;

public class timerforscann {
    timerReceiver receiver;
    Context timercxt;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    public timerforscann(timerReceiver con,Boolean iscancel) {
        receiver = con;
        isCanceled = iscancel;
    }
    /**
     * true takes effect at the next tick or at finish; false lets later timers report again.
     */
    public void canceltimer(Boolean iscancel){
        isCanceled = iscancel;
    }

    /**
     * val is the total and dec the tick interval in milliseconds; createtimer(10000, 1000) logs
     * about once per second and calls the receiver after 10 s. Each call starts a separate timer
     * sharing the flag.
     */
    public  void createtimer(int val,int dec) {
        CountDownTimer countDownTimer = new CountDownTimer(val, dec) {

            public void onTick(long millisUntilFinished) {
                // The flag is checked on ticks and again in onFinish, so a timer canceled after
                // the last tick does not call the receiver.
                if (isCanceled) {
                    cancel();
                } else {
                    Log.v("timer",millisUntilFinished/1000+"");
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                if (!isCanceled) {
                    receiver.ontimerReceiver();
                }
            }
        };
        countDownTimer.start();

    }
}
