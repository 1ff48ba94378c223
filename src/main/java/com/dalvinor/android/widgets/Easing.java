/*
 * Contract for easing curves that map elapsed time within a duration to an interpolated value,
 * easing in, out or both.
 */
package com.dalvinor.android.widgets;

interface Easing {

    /**
     * 慢速
     */
    double easeOut(double time, double start, double end, double duration);

    /**
     * 快速
     */
    double easeIn(double time, double start, double end, double duration);

    /**
     * 快慢
     */
    double easeInOut(double time, double start, double end, double duration);

}
