/*
 * Cubic easing curves in which end is the change added to start, not the final value: time 0
 * yields start and time == duration yields start + end.
 */
package com.dalvinor.android.widgets;

class Cubic implements Easing {

    public double easeOut(double time, double start, double end,
                          double duration) {
        // Example with start 0, end 100, duration 1, time 0.5: time becomes -0.5, cube plus 1 is
        // 0.875, result 87.5.
        return end * ((time = time / duration - 1) * time * time + 1) + start;
    }

    public double easeIn(double time, double start, double end, double duration) {
        // Same input gives 100 * 0.125 = 12.5.
        return end * (time /= duration) * time * time + start;
    }

    public double easeInOut(double time, double start, double end,
                            double duration) {
        // Rescales time to the range 0..2; the first half uses the ease-in cube on half the
        // change.
        if ((time /= duration / 2) < 1)
            return end / 2 * time * time * time + start;
        // Example: time 0.75 of duration 1 becomes 1.5, minus 2 is -0.5, giving 50 * (-0.125 + 2)
        // = 93.75.
        return end / 2 * ((time -= 2) * time * time + 2) + start;
    }

}
