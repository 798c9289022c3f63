package com.jaldeza.genericapp.models.home;

/**
 * Spin-to-win settings of the home data. The intervals are days, as float text.
 */
public class SpinWinResponse {
    private boolean spinWinEnabled;
    private String wheelDisplayInterval;
    private String maximumDisplayFrequency;

    public boolean isSpinWinEnabled() {
        return spinWinEnabled;
    }

    public String getWheelDisplayInterval() {
        return wheelDisplayInterval;
    }

    public String getMaximumDisplayFrequency() {
        return maximumDisplayFrequency;
    }
}
