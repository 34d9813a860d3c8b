package com.torneno.ag.util;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.color.ICC_ColorSpace;
import java.awt.color.ICC_Profile;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriter;
import javax.imageio.plugins.jpeg.JPEGImageWriteParam;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

import org.apache.log4j.Logger;

/**
 * Common image utilities.
 * 
 */
public class ImageUtilities
{
  private static final float DEFAULT_JPG_QUALITY = 0.85F;

  private static final Logger LOG = Logger.getLogger( ImageUtilities.class );

  public static final String FORMAT_JPG = "jpg";

  /**
   * Crops an image file and overrides the original at the same path.
   *
   * @param srcFileName absolute path
   */
  public static void cropImage( final String srcFileName , final int left ,
      final int top , final int width ,
      final int height )
      throws Exception
  {
    final FileInputStream imageFis = new FileInputStream( srcFileName );
    final ImageInputStream iis = ImageIO.createImageInputStream( imageFis );
    final ImageReader reader;
    final BufferedImage detail;
    try
    {
      final Iterator<ImageReader> iter = ImageIO.getImageReaders( iis );
      // With no reader, the method logs and returns. The file is left unchanged and the caller
      // gets no exception.
      if ( !iter.hasNext() )
      {
        LOG.error( "No supported reader for file '" + srcFileName + "', cannot crop image." );
        return;
      }
      reader = iter.next();
      reader.setInput( iis );

      final ImageReadParam param = reader.getDefaultReadParam();
      // The region is in source pixels, with left and top measured from the image's top-left
      // corner.
      param.setSourceRegion( new Rectangle( left, top, width, height ) );
      detail = reader.read( 0, param );
    }
    finally
    {
      // the file is closed before it is rewritten
      iis.close();
      imageFis.close();
    }

    // Runs only after both streams are closed. It keeps the format named by the reader rather than
    // forcing JPG.
    writeBufferedImageToFile( srcFileName , detail, reader.getFormatName() );
  }

  /**
   * Resizes (only shrinks down to the provided size) an image up to the specified width, maintaining
   * the aspect ratio.  Saves the new image as a JPG.  If the provided image is already as small
   * as the specified width, simply saves it as a JPG.
   *
   * @param srcFileName absolute path to the original image
   * @param destFileName absolute path to the new image
   */
  public static void saveJpgImageAs( final String srcFileName , final String destFileName ,
      final int maxWidth )
      throws IOException
  {
    // The color conversion yields TYPE_INT_RGB, so any alpha is dropped before the JPG is written.
    final BufferedImage image = ImageUtilities.getBufferedImageAsRgb( srcFileName );
    final BufferedImage newImage = resizeImageAsJpg( image, maxWidth );
    writeBufferedImageToFile( destFileName , newImage, FORMAT_JPG );
  }

  /**
   * Resizes an image to the specified height and width and saves it as a JPG.
   *
   * @param srcFileName absolute path to the original image
   * @param destFileName absolute path to the new image
   */
  public static void saveJpgImageAs( final String srcFileName , final String destFileName ,
      final int width , final int height )
      throws IOException
  {
    final BufferedImage image = ImageUtilities.getBufferedImageAsRgb( srcFileName );
    BufferedImage newImage;

    // An exact size match skips resampling, but the image is still re-encoded as a JPG.
    if (width == image.getWidth() && height == image.getHeight()) {
      newImage = image;
    }
    else {
      newImage = resizeImageAsJpg( image , width , height );
    }
    writeBufferedImageToFile( destFileName , newImage, FORMAT_JPG );
  }

  /**
   *
   * Resizes a buffered image as a JPG.  If the new width is not smaller than the original image, it
   * just returns the original image.
   *
   * @return a scaled image
   */
  static BufferedImage resizeImageAsJpg( final BufferedImage image, final int newWidth )
  {
    BufferedImage newImage;

    final int imgWidth = image.getWidth( null );
    // Only shrinks. An equal or larger target width returns the same instance unscaled.
    final boolean isShrinkRequired = newWidth < imgWidth;
    if ( isShrinkRequired )
    {
      final int newHeight = calculateTargetHeight( imgWidth, image.getHeight( null ), newWidth );
      newImage = resizeImageAsJpg( image, newWidth, newHeight );
    }
    else
    {
      // just leave the original
      newImage = image;
    }
    return newImage;
  }

  /**
   * Actually resize and format the image as JPG.
   *
   * @return a scaled image
   */
  private static BufferedImage resizeImageAsJpg( final BufferedImage image, final int newWidth,
      final int newHeight )
  {
    return resizeImageProgressiveBilinear( image, newWidth, newHeight );
  }

  /**
   * Resize an image so that each side is of at most the provided height and width.
   *
   * @return The resized image.
   */
  public static BufferedImage ensureMaxImageDimensions( final BufferedImage image , final int maxWidth ,
      final int maxHeight )
  {
    BufferedImage scaledImage = image;

    final double width = image.getWidth();
    final double height = image.getHeight();
    final double widthRatio = width / maxWidth;
    final double heightRatio = height / maxHeight;
    // The side with the larger ratio to its limit decides the scale. Example: 1000x500 into
    // 400x400 gives ratios 2.5 and 1.25, so the result is 400 wide and ceil(500 / 2.5) = 200 high.
    if ( (width > maxWidth) || (height > maxHeight) )
    {
      if ( widthRatio > heightRatio )
      {
        final int targetHeight = (int) Math.ceil( height / widthRatio );
        scaledImage = resizeImageProgressiveBilinear( image, maxWidth, targetHeight );
      }
      else
      {
        final int targetWidth = (int) Math.ceil( width / heightRatio );
        scaledImage = resizeImageProgressiveBilinear( image, targetWidth, maxHeight );
      }
    }
    return scaledImage;
  }

  /**
   * Ensure the image width is not greater then max width. Maintain the aspect ratio.
   *
   * @return The resized image.
   */
  public static BufferedImage ensureMaxImageWidth( final BufferedImage image , final int maxWidth )
  {
    BufferedImage scaledImage = image;

    final int width = image.getWidth();
    if ( (width > maxWidth) )
    {
      final int height = calculateTargetHeight( width, image.getHeight(), maxWidth );
      scaledImage = resizeImageProgressiveBilinear( image, maxWidth, height );
    }
    return scaledImage;
  }

  /**
   * Ensure the image height is not greater then max height. Maintain the aspect ratio.
   *
   * @return The resized image.
   */
  public static BufferedImage ensureMaxImageHeight( final BufferedImage image , final int maxHeight )
  {
    BufferedImage scaledImage = image;

    final int height = image.getHeight();
    if ( (height > maxHeight) )
    {
      final int width = calculateTargetWidth( image.getWidth(), height, maxHeight );
      scaledImage = resizeImageProgressiveBilinear( image, width, maxHeight );
    }
    return scaledImage;
  }

  /**
   * Calculate the height given the width such that the height maintains the aspect ratio.
   */
  private static int calculateTargetHeight( final int imageWidth , final int imageHeight , final int newWidth )
  {
    final double scaleRatio = (double) imageHeight / imageWidth;
    // Rounds up, so a positive size never truncates to zero. Example: 1000x333 scaled to width 400
    // gives ceil(133.2) = 134.
    return (int) Math.ceil( newWidth * scaleRatio );
  }

  /**
   * Calculate the width given the height such that the width maintains the aspect ratio.
   */
  private static int calculateTargetWidth( final int imageWidth , final int imageHeight , final int newHeight )
  {
    final double scaleRatio = (double) imageWidth / imageHeight;
    return (int) Math.ceil( newHeight * scaleRatio );
  }

  /**
   * Resizes a BufferedImage using bilinear scaling in a single pass making it
   * fast, but poor quality. Note: use this instead of
   * {@link #resizeImageProgressiveBilinear(BufferedImage, int, int)} when you
   * need to resize very small (to prevent pixellation effects) or large (to
   * prevent smoothing) images.
   * 
   * @param image
   *          The BufferedImage to be scaled
   * @param targetWidth
   *          the desired width of the scaled instance, in pixels
   * @param targetHeight
   *          the desired height of the scaled instance, in pixels
   * @return a scaled version of the original BufferedImage
   */
  public static BufferedImage resizeImageBilinear(final BufferedImage image, final int targetWidth, final int targetHeight) {
    // Translucent sources get an ARGB target and the Src composite, so alpha is copied rather than
    // blended.
    final boolean isTranslucent = image.getTransparency() != Transparency.OPAQUE;
    final int type = isTranslucent ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB;     
 
    final BufferedImage thumbImage = new BufferedImage(targetWidth, targetHeight, type);
    final Graphics2D graphics2D = thumbImage.createGraphics();
    if (isTranslucent) {
       graphics2D.setComposite(AlphaComposite.Src);
    }
    graphics2D.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
    graphics2D.drawImage(image, 0, 0, targetWidth, targetHeight, null);
    graphics2D.dispose();
 
    return thumbImage;
  }

  /**
   * Resize an image using a progressive resize algorithm. Each image is sized by factors of 2 (in
   * each direction).  This produces better results than a single, large resize.
   *
   * When the dimensions are the same, no resize is done.
   */
  public static BufferedImage resizeImageProgressiveBilinear(final BufferedImage img, final int targetWidth, final int targetHeight) {
    // Only negative sizes are rejected here.
    if (targetWidth < 0 || targetHeight < 0) {
      throw new IllegalArgumentException("Received invalid dimensions for image: [ " + targetWidth + " x " + targetHeight + " ].");
    }

    final boolean isTranslucent = img.getTransparency() != Transparency.OPAQUE;
    final int type = isTranslucent ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB;

    BufferedImage ret = img;
    BufferedImage scratchImage = null;
    Graphics2D g2 = null;

    int prevW = ret.getWidth();
    int prevH = ret.getHeight();
    int w = img.getWidth();
    int h = img.getHeight();

    // Each pass halves a side that is still above its target, but never takes it below the target.
    // A side at or below its target goes straight there, so enlarging takes one pass. Example:
    // 1000x800 to 300x300 draws 500x400, then 300x300. The loop always runs at least once, so the
    // result is a new image even when the size already matches.
    do {
      if (w > targetWidth) {
        w /= 2;
        if (w < targetWidth) {
          w = targetWidth;
        }
      }
      else {
        w = targetWidth;
      }

      if (h > targetHeight) {
        h /= 2;
        if (h < targetHeight) {
          h = targetHeight;
        }
      }
      else {
        h = targetHeight;
      }

      // Allocated at the first pass's size, which is the largest. Later passes draw into its
      // top-left corner, reading the previous pass's prevW x prevH region of the same buffer.
      if (scratchImage == null) {
        // Use a single scratch buffer for all iterations and then copy
        // to the final, correctly-sized image before returning
        scratchImage = new BufferedImage(w, h, type);
      }

      if (g2 == null) {
        g2 = scratchImage.createGraphics();
      }
      g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
      if (isTranslucent) {
         g2.setComposite(AlphaComposite.Src);
      }
      g2.drawImage(ret, 0, 0, w, h, 0, 0, prevW, prevH, null);

      prevW = w;
      prevH = h;
      ret = scratchImage;
    }
    while (w != targetWidth || h != targetHeight);

    // handle the case when targetWidth == prevW and targetHeight == prevH
    if (targetWidth != ret.getWidth() || targetHeight != ret.getHeight()) {
      // Drawing at natural size onto the smaller canvas clips everything outside the top-left
      // target-sized region of the scratch buffer.
      scratchImage = new BufferedImage(targetWidth, targetHeight, type);
      g2 = scratchImage.createGraphics();
      g2.drawImage(ret, 0, 0, null);
      g2.dispose();
      ret = scratchImage;
    }

    g2.dispose();
    return ret;
  }

  private static void writeBufferedImageToFile( final String destFileName , final BufferedImage image, final String format )
    throws IOException
  {
    // Opening the stream creates or truncates the destination before encoding starts.
    final BufferedOutputStream out = new BufferedOutputStream( new FileOutputStream( destFileName ) );
    try
    {
      // Only the exact string "jpg" takes the quality-controlled path. Any other format name goes
      // through ImageIO.write with its defaults.
      if ( format.equals( FORMAT_JPG ) )
      {
        final Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName( format );
        if ( !writers.hasNext() )
        {
          throw new IOException(
              "Could not find ImageWriter for JPG format." );
        }
        final ImageWriter writer = writers.next();

        final JPEGImageWriteParam param = new JPEGImageWriteParam( null );
        param.setCompressionMode( JPEGImageWriteParam.MODE_EXPLICIT );
        // Explicit compression mode is required for setCompressionQuality to take effect.
        param.setCompressionQuality( DEFAULT_JPG_QUALITY );

        final ImageOutputStream ios = ImageIO.createImageOutputStream( out );
        try
        {
          writer.setOutput( ios );
          writer.write( null, new IIOImage( image, null, null ), param );
        }
        finally
        {
          // Disposes the writer and closes the image stream; the outer finally still closes out.
          writer.dispose();
          ios.close();
        }
      }
      else
      {
        ImageIO.write( image, format, out );
      }
    }
    finally
    {
      out.close();
    }

  }

  private static BufferedImage convertToRgb( final BufferedImage inImg )
  {
    final ICC_Profile iccProfile = ICC_Profile.getInstance( ColorSpace.CS_sRGB );
    final ColorSpace cSpace = new ICC_ColorSpace( iccProfile );

    // Converts from the source's own color space to sRGB in a same-size TYPE_INT_RGB buffer, which
    // drops any alpha channel.
    final ColorConvertOp op = new ColorConvertOp( inImg.getColorModel().getColorSpace(), cSpace, null );
    final BufferedImage newImage = new BufferedImage( inImg.getWidth(), inImg.getHeight(), BufferedImage.TYPE_INT_RGB );
    op.filter( inImg, newImage );
    return newImage;
  }

  public static BufferedImage getBufferedImageAsRgb( final String srcFileName )
      throws IOException
  {
    return ImageUtilities.convertToRgb( ImageUtilities.getBufferedImage( srcFileName ) );
  }

  public static BufferedImage getBufferedImageAsRgb( final InputStream imageStream )
      throws IOException
  {
    return ImageUtilities.convertToRgb( ImageUtilities.getBufferedImage( imageStream ) );
  }

  public static BufferedImage getBufferedImage( final String imageFileName )
      throws IOException
  {
    final FileInputStream imageFis = new FileInputStream( imageFileName );
    final InputStream imageStream = new BufferedInputStream( imageFis );
    try
    {
      return ImageUtilities.getBufferedImage( imageStream );
    }
    finally
    {
      // Closing the buffered wrapper also closes the underlying file stream.
      imageStream.close();
    }
  }

  public static BufferedImage getBufferedImage( final InputStream imageStream )
      throws IOException
  {
    // ImageIO.read does not close the stream, so callers who pass their own stream keep ownership
    // of it.
    final BufferedImage readImage = ImageIO.read( imageStream );
    // ImageIO.read returns null if there is no appropriate reader.
    if ( readImage == null )
    {
      throw new IOException( "Provided stream is not an image." );
    }
    return readImage;
  }
}
