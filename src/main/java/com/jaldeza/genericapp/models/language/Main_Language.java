package com.jaldeza.genericapp.models.language;

/**
 * The LANGUAGE_URL answer asked with all_app_texts; translated_texts is empty when only the
 * timestamps were asked for.
 */
public class Main_Language {
    private Translated_texts[] translated_texts;

    public Translated_texts[] getTranslated_texts() {
        return translated_texts;
    }
}
