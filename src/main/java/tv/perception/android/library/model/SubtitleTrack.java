/*
 * Subtitle track model that adds a hearing-impaired flag and debug notes to the shared Track
 * fields.
 */
package tv.perception.android.library.model;

public class SubtitleTrack extends Track {
  /**
   * Shared sentinel for subtitles turned off, with id -1, the same value as Track.DISABLED_ID; as
   * a single static instance, calling its setters changes it for every holder.
   */
  public final static SubtitleTrack DISABLED_SUBTITLE = new SubtitleTrack(-1);

  protected boolean hearingImpaired;
  protected String debugNotes;

  public String getDebugNotes() {
    return this.debugNotes;
  }

  public boolean isHearingImpaired() {
    return this.hearingImpaired;
  }

  public void setDebugNotes(String debugNotes) {
    this.debugNotes = debugNotes;
  }

  public void setHearingImpaired(boolean hearingImpaired) {
    this.hearingImpaired = hearingImpaired;
  }

  public SubtitleTrack() {
  }

  /**
   * Sets the id field directly, so no other field is initialised.
   */
  public SubtitleTrack(int id) {
    this.id = id;
  }

  public SubtitleTrack(SubtitleTrack other) {
    super(other);
    this.languageIso = other.languageIso;
    this.hearingImpaired = other.hearingImpaired;
    this.debugNotes = other.debugNotes;
  }
}
