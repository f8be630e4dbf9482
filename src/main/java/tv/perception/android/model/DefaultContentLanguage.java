/*
 * Serializable holder for four int language ids: a primary and a secondary choice for audio and
 * for subtitles, each with a plain getter and setter and no validation or cross-checks between
 * them.
 */
package tv.perception.android.model;

import java.io.Serializable;

public class DefaultContentLanguage implements Serializable
{
    /**
     * A fixed serialVersionUID keeps serialized instances readable as long as the field layout
     * stays compatible.
     */
    private static final long serialVersionUID = -762177897723368520L;

    /**
     * Ids never set stay 0, the int default, so callers see 0 for any choice that was not
     * assigned.
     */
    private int defaultPrimaryAudioLanguageId;
    private int defaultPrimarySubtitleLanguageId;
    private int defaultSecondaryAudioLanguageId;
    private int defaultSecondarySubtitleLanguageId;

    public int getDefaultPrimaryAudioLanguageId()
    {
        return defaultPrimaryAudioLanguageId;
    }

    public int getDefaultPrimarySubtitleLanguageId()
    {
        return defaultPrimarySubtitleLanguageId;
    }

    public int getDefaultSecondaryAudioLanguageId()
    {
        return defaultSecondaryAudioLanguageId;
    }

    public int getDefaultSecondarySubtitleLanguageId()
    {
        return defaultSecondarySubtitleLanguageId;
    }

    public void setDefaultPrimaryAudioLanguageId(int defaultPrimaryAudioLanguageId)
    {
        this.defaultPrimaryAudioLanguageId = defaultPrimaryAudioLanguageId;
    }

    public void setDefaultPrimarySubtitleLanguageId(int defaultPrimarySubtitleLanguageId)
    {
        this.defaultPrimarySubtitleLanguageId = defaultPrimarySubtitleLanguageId;
    }

    public void setDefaultSecondaryAudioLanguageId(int defaultSecondaryAudioLanguageId)
    {
        this.defaultSecondaryAudioLanguageId = defaultSecondaryAudioLanguageId;
    }

    public void setDefaultSecondarySubtitleLanguageId(int defaultSecondarySubtitleLanguageId)
    {
        this.defaultSecondarySubtitleLanguageId = defaultSecondarySubtitleLanguageId;
    }
}
