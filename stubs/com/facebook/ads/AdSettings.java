// Stand-in for the Facebook Audience Network SDK (an ad network): remembers the data processing
// options it was given, with the country and state when they were passed.
package com.facebook.ads;

import java.util.Arrays;

public class AdSettings {
    private static String[] dataProcessingOptions;
    private static Integer dataProcessingCountry;
    private static Integer dataProcessingState;

    public static void setDataProcessingOptions(String[] options) {
        set(options, null, null);
    }

    public static void setDataProcessingOptions(String[] options, int country, int state) {
        set(options, country, state);
    }

    private static void set(String[] options, Integer country, Integer state) {
        dataProcessingOptions = options;
        dataProcessingCountry = country;
        dataProcessingState = state;
        System.out.println("  [Facebook stand-in] data processing options " + Arrays.toString(options)
                + (country == null ? "" : ", country " + country + ", state " + state));
    }

    public static String[] getDataProcessingOptions() {
        return dataProcessingOptions;
    }

    public static Integer getDataProcessingCountry() {
        return dataProcessingCountry;
    }

    public static Integer getDataProcessingState() {
        return dataProcessingState;
    }
}
