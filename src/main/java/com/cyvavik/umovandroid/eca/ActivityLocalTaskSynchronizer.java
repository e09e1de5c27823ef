/*
 * Holds one shared result string in a lazily created singleton. getResult and setResult read and
 * write the field through the static instance rather than through this.
 */
package com.cyvavik.umovandroid.eca;

public class ActivityLocalTaskSynchronizer {

    private static ActivityLocalTaskSynchronizer instance;

    private String result;

    public static ActivityLocalTaskSynchronizer getInstance(){
        if (instance == null){
            instance = new ActivityLocalTaskSynchronizer();
        }
        return instance;
    }

    private ActivityLocalTaskSynchronizer(){

    }

    public String getResult(){
        return instance.result;
    }
    public void setResult(String result){
        instance.result = result;
    }
}
