/*
 * Serializable record of one playback session's statistics: bitrates, durations, rebuffering and
 * buffer figures, quality switches, network type and video size. Each getter returns its field and
 * each setter stores its argument unchanged, with no validation and no derived values, so units
 * and ranges are whatever the callers put in.
 */
package tv.perception.android.library.model;

import java.io.Serializable;

public class PlaybackReport implements Serializable {

  public static final String TAG = "PlaybackReport";

  /**
   * A fixed serialVersionUID keeps reports serialized earlier readable after compatible changes;
   * changing it, or a field's type, makes those stored reports fail to deserialize.
   */
  private static final long serialVersionUID = -636346104951635864L;

  private int averageDownloadBitrate;
  private int currentBitrate;
  /**
   * The only long among the numeric fields, and its getter and setter also use long, so values
   * above Integer.MAX_VALUE are kept whole, unlike the int bitrates.
   */
  private long maxDeviceBitrate;
  private int lastDownloadBitrate;
  /**
   * Session and content durations are plain ints; nothing here ties them to a time unit.
   */
  private int sessionDuration;
  private int contentDuration;
  private int timesInRebuffering;
  private int bufferFull;
  private int averageTimeInRebuffering;
  private int averageBitrateInSession;
  /**
   * The two switch counters are set as whole values by callers; nothing in this class increments
   * them.
   */
  private int switchedToHigherQuality;
  private int switchedToLowerQuality;
  /**
   * The two String fields stay null until set, while every numeric field starts at zero.
   */
  private String additionalInfo;
  private String networkType;
  private int videoWidth;
  private int videoHeight;

  public String getAdditionalInfo() {
    return additionalInfo;
  }

  public int getAverageBitrateInSession() {
    return averageBitrateInSession;
  }

  public int getAverageDownloadBitrate() {
    return averageDownloadBitrate;
  }

  public int getAverageTimeInRebuffering() {
    return averageTimeInRebuffering;
  }

  public int getBufferFull() {
    return bufferFull;
  }

  public int getContentDuration() {
    return contentDuration;
  }

  public int getCurrentBitrate() {
    return currentBitrate;
  }

  public int getLastDownloadBitrate() {
    return lastDownloadBitrate;
  }

  /**
   * Returns long to match maxDeviceBitrate, so callers storing it in an int would truncate large
   * values.
   */
  public long getMaxDeviceBitrate() {
    return maxDeviceBitrate;
  }

  public String getNetworkType() {
    return networkType;
  }

  public int getSessionDuration() {
    return sessionDuration;
  }

  public int getSwitchedToHigherQuality() {
    return switchedToHigherQuality;
  }

  public int getSwitchedToLowerQuality() {
    return switchedToLowerQuality;
  }

  public int getTimesInRebuffering() {
    return timesInRebuffering;
  }

  public int getVideoHeight() {
    return videoHeight;
  }

  public int getVideoWidth() {
    return videoWidth;
  }

  public void setAdditionalInfo(String additionalInfo) {
    this.additionalInfo = additionalInfo;
  }

  public void setAverageBitrateInSession(int averageBitrateInSession) {
    this.averageBitrateInSession = averageBitrateInSession;
  }

  public void setAverageDownloadBitrate(int averageDownloadBitrate) {
    this.averageDownloadBitrate = averageDownloadBitrate;
  }

  public void setAverageTimeInRebuffering(int averageTimeInRebuffering) {
    this.averageTimeInRebuffering = averageTimeInRebuffering;
  }

  public void setBufferFull(int bufferFull) {
    this.bufferFull = bufferFull;
  }

  public void setContentDuration(int contentDuration) {
    this.contentDuration = contentDuration;
  }

  public void setCurrentBitrate(int currentBitrate) {
    this.currentBitrate = currentBitrate;
  }

  public void setLastDownloadBitrate(int lastDownloadBitrate) {
    this.lastDownloadBitrate = lastDownloadBitrate;
  }

  public void setMaxDeviceBitrate(long maxDeviceBitrate) {
    this.maxDeviceBitrate = maxDeviceBitrate;
  }

  public void setNetworkType(String networkType) {
    this.networkType = networkType;
  }

  public void setSessionDuration(int sessionDuration) {
    this.sessionDuration = sessionDuration;
  }

  public void setSwitchedToHigherQuality(int switchedToHigherQuality) {
    this.switchedToHigherQuality = switchedToHigherQuality;
  }

  public void setSwitchedToLowerQuality(int switchedToLowerQuality) {
    this.switchedToLowerQuality = switchedToLowerQuality;
  }

  public void setTimesInRebuffering(int timesInRebuffering) {
    this.timesInRebuffering = timesInRebuffering;
  }

  public void setVideoHeight(int videoHeight) {
    this.videoHeight = videoHeight;
  }

  public void setVideoWidth(int videoWidth) {
    this.videoWidth = videoWidth;
  }
}
