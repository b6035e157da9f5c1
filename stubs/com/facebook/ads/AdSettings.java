/** Stand-in for Facebook Audience Network (ad service): keeps the data processing options it is given. */
package com.facebook.ads;

public class AdSettings {

    private static String[] dataProcessingOptions;

    public static void setDataProcessingOptions(String[] options) {
        dataProcessingOptions = options == null ? null : options.clone();
    }

    /** Test-facing: the options last set, or null if never set. */
    public static String[] getDataProcessingOptions() {
        return dataProcessingOptions == null ? null : dataProcessingOptions.clone();
    }
}
