/*
 * Exposes a temperature sensor interface in which every method returns a fixed value. open returns
 * -1, isInit returns false, readings return 0, getTemperatures returns null and getVersion returns
 * an empty string.
 */
package com.velderel.temperature.tech;

import android.content.Context;

import com.velderel.temperature.tools.Computing;

public class Temperaturer {
    String  TAG="Temperaturer";
    public Temperaturer(Context context) {
        // Only a null check is made; the context is not stored.
        if(context==null){
            throw new IllegalArgumentException("context cannot be null");
        }
    }

    public boolean isInit(){
        return false;
    }

    public int open(){
     return  -1;
    };
    public void close(){
    }
    public float    getBodyTemperature(){
            return  0;
    }
    public float    getAmbientTemperature(){
            return  0;
    }
    public float    getObjectTemperature(){
            return  0;
    }
    public float    getLowTemperature(){
            return  0;
    }
    /**
     * Writes nothing into buf and reports 0 bytes, whatever nDeslen is.
     */
    public int      getValues(byte[] buf,int nDeslen){
        return 0;
    }

    public Computing.TempData getTemperatures(){
        return null;
    }

    /**
     * The value passed in is not kept, so getCalibrationParameter still returns 0.
     */
    public void setCalibrationParameter(double c){
    }
    public double getCalibrationParameter(){
        return  0;
    }

    public  String getVersion(){
            return "";
    }
}
