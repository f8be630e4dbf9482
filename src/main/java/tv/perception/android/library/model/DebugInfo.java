/*
 * Holds a snapshot of player diagnostics: play state and window index, the current video and audio
 * formats, buffering durations and percentage, streaming protocol and URL, a bandwidth estimate,
 * and per-renderer counters of dropped, rendered and skipped buffers.
 */
package tv.perception.android.library.model;

public class DebugInfo {

  private boolean playWhenReady;
  private String playbackState;
  private int currentWindowIndex;

  // Video info
  private String videoFormatId;
  private String videoSampleMimeType;
  private String videoCodec;
  private String videoRange;
  private float videoFrameRate;
  private float pixelAspectRatio;
  private int width;
  private int videoBitrate;
  private int height;

  // Audio info
  private String audioFormatId;
  private String audioSampleMimeType;
  private int channelCount;
  private int sampleRate;

  /**
   * Durations, positions and the bandwidth estimate are longs, while the counters and dimensions
   * below are ints.
   */
  private long contentDuration;
  private long bufferedDuration;
  private long bufferedPosition;
  private long totalBufferedDuration;
  private int bufferedPercentage;
  private String streamingProtocol;
  private String videoUrl;

  // Bandwidth/network info
  private long bandwidthEstimate;

  // Debug info
  private int videoDroppedToKeyframeCount;
  private int videoDroppedBufferCount;
  private int videoMaxConsecutiveDroppedBufferCount;
  private int videoRenderedOutputBufferCount;
  private int videoSkippedOutputBufferCount;
  private int videoSkippedInputBufferCount;
  private long videoFrameProcessingOffsetAverage;

  /**
   * The audio counters mirror the video ones, except that only video has a frame-processing offset
   * average.
   */
  private int audioDroppedToKeyframeCount;
  private int audioDroppedBufferCount;
  private int audioMaxConsecutiveDroppedBufferCount;
  private int audioRenderedOutputBufferCount;
  private int audioSkippedOutputBufferCount;
  private int audioSkippedInputBufferCount;
}
