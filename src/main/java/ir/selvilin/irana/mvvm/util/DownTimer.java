package ir.selvilin.irana.mvvm.util;

import android.os.CountDownTimer;

/**
 * A countdown over totalTime that reports every intervalTime (both in milliseconds). pause keeps
 * the remaining time, start resumes from it; cancel drops it.
 */
public class DownTimer {
    private long totalTime = 60000;
    private long intervalTime = 1000;
    private long remainTime = -1;
    private CountDownTimer countDownTimer;
    private TimeListener timeListener;

    public interface TimeListener {
        void onFinish();

        void onInterval(long remainTime);
    }

    public long getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
        this.remainTime = -1;
    }

    public long getIntervalTime() {
        return intervalTime;
    }

    public void setIntervalTime(long intervalTime) {
        this.intervalTime = intervalTime;
    }

    public void setTimerLiener(TimeListener timeListener) {
        this.timeListener = timeListener;
    }

    public void start() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        long millis = remainTime > 0 ? remainTime : totalTime;
        countDownTimer = new CountDownTimer(millis, intervalTime) {
            @Override
            public void onTick(long millisUntilFinished) {
                remainTime = millisUntilFinished;
                if (timeListener != null) {
                    timeListener.onInterval(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                remainTime = -1;
                if (timeListener != null) {
                    timeListener.onFinish();
                }
            }
        };
        countDownTimer.start();
    }

    public void pause() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public void cancel() {
        pause();
        remainTime = -1;
    }
}
