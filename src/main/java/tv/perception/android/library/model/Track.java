/*
 * Base model for selectable player tracks, holding an app-level id and language id, the player's
 * own track id and index, a selection flag, a fallback name and a format string. setLanguageIso
 * converts incoming tags to three-letter ISO 639 codes, and the copy constructor copies every
 * field so subclasses can chain to it.
 */
package tv.perception.android.library.model;

import java.util.Locale;
import java.util.MissingResourceException;

public abstract class Track {

  /**
   * Id used for a disabled track; SubtitleTrack.DISABLED_SUBTITLE is built with this same -1.
   */
  public final static int DISABLED_ID = -1;

  protected int id;
  protected String trackIdInPlayer;
  protected int trackIndexInPlayer;
  protected int languageId;
  protected String languageIso;
  protected boolean selected;
  protected String fallbackName;
  protected String format;

  public String getFallbackName() {
    return this.fallbackName;
  }

  public String getFormat() {
    return this.format;
  }

  public int getId() {
    return this.id;
  }

  public int getLanguageId() {
    return this.languageId;
  }

  public String getLanguageIso() {
    return this.languageIso;
  }

  public String getTrackIdInPlayer() {
    return this.trackIdInPlayer;
  }

  public int getTrackIndexInPlayer() {
    return this.trackIndexInPlayer;
  }

  public boolean isSelected() {
    return selected;
  }

  public void setFallbackName(String fallbackName) {
    this.fallbackName = fallbackName;
  }

  public void setFormat(String format) {
    this.format = format;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setLanguageId(int languageId) {
    this.languageId = languageId;
  }

  /**
   * A null argument leaves the current code in place instead of clearing it. Otherwise the tag
   * goes through Locale.forLanguageTag and getISO3Language, so "en" is stored as "eng"; when the
   * locale has no three-letter code, MissingResourceException is caught and the input is stored as
   * given.
   */
  public void setLanguageIso(String languageIso) {
    if (languageIso != null) {
      try {
        this.languageIso = Locale.forLanguageTag(languageIso).getISO3Language();
      }
      catch (MissingResourceException e) {
        this.languageIso = languageIso;
      }
    }
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  public void setTrackIdInPlayer(String trackIdInPlayer) {
    this.trackIdInPlayer = trackIdInPlayer;
  }

  public void setTrackIndexInPlayer(int trackIndexInPlayer) {
    this.trackIndexInPlayer = trackIndexInPlayer;
  }

  public Track() {
  }

  /**
   * Subclass copy constructors call this through super and then copy their own fields.
   */
  public Track(Track other) {
    this.id = other.id;
    this.trackIdInPlayer = other.trackIdInPlayer;
    this.trackIndexInPlayer = other.trackIndexInPlayer;
    this.languageId = other.languageId;
    this.languageIso = other.languageIso;
    this.selected = other.selected;
    this.fallbackName = other.fallbackName;
    this.format = other.format;
  }
}
