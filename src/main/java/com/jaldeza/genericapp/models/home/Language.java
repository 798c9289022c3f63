package com.jaldeza.genericapp.models.home;

/**
 * One language the store offers (home data "languages").
 */
public class Language {
    private String iso_code;
    private String name;

    public String getIso_code() {
        return iso_code;
    }

    public String getName() {
        return name;
    }
}
