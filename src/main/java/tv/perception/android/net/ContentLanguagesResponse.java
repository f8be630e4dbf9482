/*
 * Parses the list of content languages and four default language IDs, then in afterProcess stores
 * them in AppSettings once the base error handling has run.
 */
package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;

import settings.AppSettings;

import java.util.ArrayList;

import tv.perception.android.model.ContentLanguage;
import tv.perception.android.model.DefaultContentLanguage;

/**
 * Response when querying languages via API calls.
 */
@SuppressWarnings({ "WeakerAccess", "unused" })
public class ContentLanguagesResponse extends ApiResponse {
    @JsonProperty("languages")
    private ArrayList<ContentLanguage> languages;
    @JsonProperty("defaultPrimaryAudioLanguageId")
    private int defaultPrimaryAudioLanguageId;
    @JsonProperty("defaultSecondaryAudioLanguageId")
    private int defaultSecondaryAudioLanguageId;
    @JsonProperty("defaultPrimarySubtitleLanguageId")
    private int defaultPrimarySubtitleLanguageId;
    @JsonProperty("defaultSecondarySubtitleLanguageId")
    private int defaultSecondarySubtitleLanguageId;

    // Calls super first so login, profile and version errors are handled; the settings are then
    // overwritten regardless of errorType, so an error response without these fields stores a null
    // language list and zero default IDs.
    @Override
    public void afterProcess() {
        super.afterProcess();
        // update app settings with languages and defaults
        AppSettings.setContentLanguages(languages);
        // The four IDs are bundled into one fresh DefaultContentLanguage object, which replaces
        // the stored defaults as a whole.
        DefaultContentLanguage defaultLanguage = new DefaultContentLanguage();
        defaultLanguage.setDefaultPrimarySubtitleLanguageId(defaultPrimarySubtitleLanguageId);
        defaultLanguage.setDefaultSecondarySubtitleLanguageId(defaultSecondarySubtitleLanguageId);
        defaultLanguage.setDefaultPrimaryAudioLanguageId(defaultPrimaryAudioLanguageId);
        defaultLanguage.setDefaultSecondaryAudioLanguageId(defaultSecondaryAudioLanguageId);
        AppSettings.setDefaultContentLanguage(defaultLanguage);
    }
}
