/*
 * Estimates energy from a step count and the stored weight. A missing, unparseable or zero weight
 * falls back to 60. For a weight of 60 and 10000 steps, 0.5*0.8*60 = 24, and 24*10000/1000 = 240.
 */
package cn.welsaren.health.yundong.Utils;

import android.content.Context;
import android.util.Log;

public class KJResultUtil {
    public static double getKJByStep(double steps, Context context) {
        double wD = 0;
        try {
            String weight = Contas.getWeight(context);
            // An unset weight is "", which makes parseDouble throw, so the catch also supplies 60.
            if (Double.parseDouble(weight)==0){
                wD=60;
            }else {
                wD = Double.parseDouble(weight);
            }
        } catch (Exception e) {
            e.printStackTrace();
            wD = 60;
        }
        Log.e("KJResultUtil-weight",""+wD);
        //步大0.5 步长/1000*步数*体重*0.8  0.8kg/m
        return (0.5*0.8*wD) * steps / 1000;
    }
}
