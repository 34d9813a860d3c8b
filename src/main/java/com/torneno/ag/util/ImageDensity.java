package com.torneno.ag.util;

/**
 * Used to indicate whether an image was, or should be, stored at "regular" or "double" resolution
 */
public enum ImageDensity {
  Single(1),
  Double(2);
  
  /**
   * These strings equal name() of the two constants.
   */
  public static final String singleAsString = "Single";
  public static final String doubleAsString = "Double";

  private final int pixelMultiplier;
  
  /**
   * Rejects multipliers below 1, so every constant scales dimensions by at least one.
   */
  ImageDensity(int pixelMultiplier) {
    if (pixelMultiplier < 1) {
      throw new IllegalArgumentException("Pixel multiplier must be >= 1");
    }
    
    this.pixelMultiplier = pixelMultiplier;
  }
  
  public int getPixelMultiplier() {
    return pixelMultiplier;
  }
}
