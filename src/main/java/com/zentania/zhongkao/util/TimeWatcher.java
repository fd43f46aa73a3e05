/*
 * A stopwatch that is used once per cycle: start records the current time, and end returns the
 * elapsed milliseconds and clears both fields.
 */
package com.zentania.zhongkao.util;

import com.daldaza.util.Logger;

public class TimeWatcher {
    private long   firstTime  = 0;
    private long   secondTime = 0;

    /**
     * 开始计时
     */
    public void start() {
        firstTime = System.currentTimeMillis();
        Logger.e("TimeWatcher<start>: " + firstTime);
    }

    /**
     * 结束计时，返回时间差<毫秒>
     */
    public long end() {
        long between = 0;
        // If start was never called, end returns 0.
        if (firstTime > 0) {
            secondTime = System.currentTimeMillis();
            between = secondTime - firstTime;
            Logger.e("TimeWatcher<end>: " + secondTime + ";" + between);
        }
        secondTime = 0;
        firstTime = 0;
        return between;
    }
}
