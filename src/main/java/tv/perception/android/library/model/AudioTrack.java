/*
 * Audio track model that adds visually-impaired and surround flags plus free-form debug notes to
 * the shared Track fields.
 */
package tv.perception.android.library.model;

public class AudioTrack extends Track {
  protected boolean visuallyImpaired;
  protected boolean surround;
  protected String debugNotes;

  public String getDebugNotes() {
    return this.debugNotes;
  }

  public boolean isSurround() {
    return this.surround;
  }

  public boolean isVisuallyImpaired() {
    return this.visuallyImpaired;
  }

  public void setDebugNotes(String debugNotes) {
    this.debugNotes = debugNotes;
  }

  public void setSurround(boolean surround) {
    this.surround = surround;
  }

  public void setVisuallyImpaired(boolean visuallyImpaired) {
    this.visuallyImpaired = visuallyImpaired;
  }

  public AudioTrack() {
  }

  public AudioTrack(AudioTrack other) {
    super(other);
    // Assigning the field directly bypasses setLanguageIso's conversion, so the copy keeps exactly
    // the code stored in the source.
    this.languageIso = other.languageIso;
    this.visuallyImpaired = other.visuallyImpaired;
    this.surround = other.surround;
    this.debugNotes = other.debugNotes;
  }
}
