package tv.perception.android.library.player;

import androidx.annotation.Keep;

@Keep
public enum DrmEncryptionMethod {

  /**
   * Advanced Encryption Standard (AES) using Cipher Block Chaining (CBC)
   */
  AES_128_CBC,

  /**
   * Common Encryption using AES-CTR mode
   */
  CENC_AES_CTR,

  /**
   * Common Encryption using AES-CBC mode
   */
  CBCS_AES_CBC
}
