package com.jaldeza.genericapp.models.language;

import java.util.HashMap;

/**
 * The app texts of one language: resource entry name to text, for example
 * {"iso_code":"fr","texts":{"app_text_home":"Accueil"}}.
 */
public class Translated_texts {
    private String iso_code;
    private HashMap<String, String> texts;

    public String getIso_code() {
        return iso_code;
    }

    public HashMap<String, String> getTexts() {
        return texts;
    }
}
