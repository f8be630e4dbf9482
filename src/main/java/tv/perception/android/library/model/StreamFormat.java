/*
 * Holds a stream format's bitrate, dimensions, frame rate, channel count, sample rate and codec;
 * the class declares only setters, each storing its argument unchanged.
 */
package tv.perception.android.library.model;

public class StreamFormat {

  private int bitrate;
  private int width;
  private int height;
  /**
   * The one float field; width and height are ints.
   */
  private float frameRate;
  private int channelCount;
  private int sampleRate;
  private String codec;

  // Setters
  public void setBitrate(int bitrate) {
    this.bitrate = bitrate;
  }

  public void setChannelCount(int channelCount) {
    this.channelCount = channelCount;
  }

  public void setCodec(String codec) {
    this.codec = codec;
  }

  public void setFrameRate(float frameRate) {
    this.frameRate = frameRate;
  }

  public void setHeight(int height) {
    this.height = height;
  }

  public void setSampleRate(int sampleRate) {
    this.sampleRate = sampleRate;
  }

  public void setWidth(int width) {
    this.width = width;
  }
}
