/*
 * Runs named one-second countdowns on an Android Handler through a single static instance. Each
 * name maps to a CountdownTask that decrements its seconds, formats them as two-digit hours,
 * minutes and seconds, passes them to a DrawView and reposts itself until it reaches zero.
 * startFromString and startFromDates turn text or a date range into seconds and hand off to
 * startCountdown. updateCallback swaps the view of a running task, and cancelCountdown removes a
 * task from both the map and the Handler queue.
 */
package com.vallania.ordersystem.util;

import android.os.Handler;
import android.text.TextUtils;

import com.kz.android.util.KLog;
import lib.time.format.DateParser;

import java.util.HashMap;

public class CountdownTimer {

    private static final String TAG = "TimeUtils";
    private static CountdownTimer instance;
    // 创建任务
    private HashMap<String, Runnable> tasks = new HashMap<>();
    /**
     * A Handler built with no Looper argument binds to the thread that loads this class, so that
     * thread needs a Looper and every tick runs on it.
     */
    private Handler handler = new Handler();
    private final static boolean DEBUG = false;

    public static int getHours(int seconds) {
        // Whole hours by integer division, so 3725 gives 1.
        return seconds / 3600;
    }

    public static int getMinutesPart(int seconds) {
        // Minutes left after the whole hours: 3725 - 3600 = 125, and 125 / 60 = 2.
        return (seconds - (getHours(seconds) * 3600)) / 60;
    }

    public static int getSecondsPart(int seconds) {
        // Seconds left after hours and minutes: 125 % 60 = 5, so 3725 splits into 1, 2 and 5.
        return (seconds - (getHours(seconds) * 3600)) % 60;
    }

    public static int parseToSeconds(String hours, String minutes, String seconds) {
        // Any empty part gives 0 for the whole result, not a partial sum. Non-numeric parts count
        // as 0 through ParseUtils.parseInt, so "01", "02", "05" gives 3725.
        if (TextUtils.isEmpty(hours)) {
            return 0;
        }
        if (TextUtils.isEmpty(minutes)) {
            return 0;
        }
        if (TextUtils.isEmpty(seconds)) {
            return 0;
        }
        return ParseUtils.parseInt(hours) * 3600 + ParseUtils.parseInt(minutes) * 60 + ParseUtils.parseInt(seconds);
    }

    public static void startFromString(String taskName, String countdown, com.vallania.ordersystem.view2.DrawView draw_) {
        // Integer.parseInt throws NumberFormatException on non-numeric text rather than falling
        // back to 0.
        startCountdown(taskName, Integer.parseInt(countdown), draw_);
    }

    public static void startFromDates(String taskName, String startTime, String endTime, com.vallania.ordersystem.view2.DrawView draw_) {
        // The difference is truncated to whole seconds. An end before the start gives a negative
        // count, which startCountdown ignores.
        long endTimeMillis = DateParser.parseMillis(endTime);
        long startTimeMillis = DateParser.parseMillis(startTime);
        // 转换成秒
        int endTimeSecs = (int) ((endTimeMillis - startTimeMillis) / 1000);
        startCountdown(taskName, endTimeSecs, draw_);
    }

    public static boolean updateCallback(String taskName, com.vallania.ordersystem.view2.DrawView draw){
        // Returns false when no task of that name is pending, so the caller learns whether the new
        // view was attached.
        if (instance != null && instance.tasks.containsKey(taskName)) {
            ((CountdownTask) instance.tasks.get(taskName)).setCallback(draw);
            return true;
        }
        return false;
    }
    public static void startCountdown(String taskName, int countdown, com.vallania.ordersystem.view2.DrawView draw_) {
        // A zero or negative count starts nothing.
        if (countdown <= 0) return;
        KLog.i(TAG, "taskName:" + taskName);
        // A name still in the map belongs to a task whose tick chain is running. Only its view and
        // count are reset, and it is not posted again, which would make it tick twice per second.
        if (instance.tasks.containsKey(taskName)) {
            ((CountdownTask) instance.tasks.get(taskName)).start(draw_, countdown);
            return;
        }
        // CountdownTask is an inner class, so it must be created against the outer instance.
        CountdownTask task = instance.new CountdownTask(taskName);
        task.start(draw_, countdown);
        instance.tasks.put(taskName, task);
        // The first tick comes one second later and draws countdown - 1. Starting at 60 therefore
        // shows 59 first and ends 60 seconds later at 0.
        instance.handler.postDelayed(task, 1000);
    }

    public static void cancelCountdown(String taskName) {
        // Unknown names are ignored.
        if (!instance.tasks.containsKey(taskName)) {
            return;
        }
        Runnable task = instance.tasks.get(taskName);
        instance.tasks.remove(taskName);
        // Dropping the pending post stops the chain, because each tick schedules the next.
        instance.handler.removeCallbacks(task);
    }

    static {
        instance = new CountdownTimer();
    }

    private CountdownTimer() {

    }

    private class CountdownTask implements Runnable {

        private String taskName;
        private com.vallania.ordersystem.view2.DrawView callback;
        private int remainingSeconds;

        public CountdownTask(String taskName) {
            this.taskName = taskName;
        }

        public void setCallback(com.vallania.ordersystem.view2.DrawView draw) {
            this.callback = draw;
        }

        @Override
        public void run() {
            // The count is decremented before drawing, so after the n-th tick the value shown is
            // the start minus n.
            remainingSeconds--;
            int hours = CountdownTimer.getHours(remainingSeconds);
            int minutes = CountdownTimer.getMinutesPart(remainingSeconds);
            int seconds = CountdownTimer.getSecondsPart(remainingSeconds);
            // hours部分
            String hoursStr;
            // Single digits get a leading zero. Hours of 100 or more print in full, for example
            // "100".
            if (hours < 10) {
                hoursStr = "0" + hours;
            } else {
                hoursStr = String.valueOf(hours);
            }
            // minutes部分
            String minutesStr;
            if (minutes < 10) {
                minutesStr = "0" + minutes;
            } else {
                minutesStr = String.valueOf(minutes);
            }
            // seconds部分
            String secondsStr;
            if (seconds < 10) {
                secondsStr = "0" + seconds;
            } else {
                secondsStr = String.valueOf(seconds);
            }

            if (callback != null) {
                // The view receives both the padded parts and the total seconds re-joined from
                // them.
                callback.drawUI(hoursStr, minutesStr, secondsStr);
                callback.drawUI(parseToSeconds(hoursStr, minutesStr, secondsStr));
            }

            // At zero the task leaves the map, so a later start under the same name builds a fresh
            // task and posts it.
            if (remainingSeconds == 0) {
                handler.removeCallbacks(this);
                tasks.remove(taskName);
            } else {
                handler.postDelayed(this, 1000);
            }
        }

        /**
         * Only sets the fields. Posting to the Handler is left to startCountdown.
         */
        public void start(com.vallania.ordersystem.view2.DrawView callback, int countdown) {
            this.callback = callback;
            this.remainingSeconds = countdown;
        }

    }
}
