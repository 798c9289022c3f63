package com.jaldeza.genericapp.models.language;

/**
 * When a language's texts last changed; timestamp is an int as text.
 */
public class Languages_Record {
    private String iso_code;
    private String timestamp;

    public String getIso_code() {
        return iso_code;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
