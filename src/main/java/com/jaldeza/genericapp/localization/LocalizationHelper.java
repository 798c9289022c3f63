package com.jaldeza.genericapp.localization;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.models.language.Translated_texts;

import java.util.Locale;
import java.util.Map;

/**
 * Keeps the store's translations of the app texts. They live in their own SharedPreferences file,
 * one entry per language and string resource entry name, for example "fr|app_text_home".
 * CommonMethods.getLocalizedString asks getOverrideString first and falls back to the bundled
 * string when it answers "".
 */
public class LocalizationHelper {

    private static final String PREFERENCES_NAME = "AppLocalization";

    /**
     * Makes languageCode the app language (AppPreferences.getLanguageCode reads it back).
     */
    public static void setLanguage(Context context, String languageCode) {
        AppPreferences.setLanguageCode(context, languageCode);
    }

    /**
     * Stores the texts of each given language. A language's earlier texts are dropped first, so an
     * entry the store no longer translates falls back to the bundled string.
     */
    public static void saveTranslatedTexts(Context context, Translated_texts[] translatedTexts) {
        if (translatedTexts == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (Translated_texts languageTexts : translatedTexts) {
            if (languageTexts.getIso_code() == null) {
                continue;
            }
            String prefix = getKeyPrefix(languageTexts.getIso_code());

            for (String key : sharedPreferences.getAll().keySet()) {
                if (key.startsWith(prefix)) {
                    editor.remove(key);
                }
            }

            if (languageTexts.getTexts() != null) {
                for (Map.Entry<String, String> text : languageTexts.getTexts().entrySet()) {
                    if (text.getKey() != null && text.getValue() != null) {
                        editor.putString(prefix + text.getKey(), text.getValue());
                    }
                }
            }
        }
        editor.commit();
    }

    /**
     * The stored text of the resource entry in that language, or "" when there is none.
     */
    public static String getOverrideString(Context context, String resourceEntryName, String languageCode) {
        if (resourceEntryName == null || languageCode == null || languageCode.isEmpty()) {
            return "";
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(getKeyPrefix(languageCode) + resourceEntryName, "");
    }

    /**
     * Language codes are compared without regard to case: "FR" and "fr" share their texts.
     */
    private static String getKeyPrefix(String languageCode) {
        return languageCode.trim().toLowerCase(Locale.ROOT) + "|";
    }
}
