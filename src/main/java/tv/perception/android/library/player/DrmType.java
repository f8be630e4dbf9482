/*
 * Lists DRM systems and attaches a UUID to three of them; the other constants use the no-argument
 * constructor, so getUuid returns null for those.
 */
package tv.perception.android.library.player;

import androidx.annotation.Keep;

import java.util.UUID;

@Keep
public enum DrmType {
  WIDEVINE(new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL)),
  CLEAR_KEY(new UUID(0xE2719D58A985B3C9L, 0x781AB030AF78D30EL)),
  PLAY_READY(new UUID(0x9A04F07998404286L, 0xAB92E65BE0885F95L)),

  SECURE_MEDIA,
  VERIMATRIX,
  FAIR_PLAY,
  CONAX;

  private final UUID uuid;

  DrmType() {
    uuid = null;
  }

  DrmType(UUID uuid) {
    this.uuid = uuid;
  }

  public UUID getUuid() {
    return uuid;
  }
}
