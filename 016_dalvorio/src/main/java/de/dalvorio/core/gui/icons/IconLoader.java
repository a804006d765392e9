package de.dalvorio.core.gui.icons;

import de.dalvorio.mQuest.questEditor.MainPanel;

import java.awt.Image;
import java.awt.image.BaseMultiResolutionImage;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * Loads icons from the image resource directory, including optional @2x variants.
 */
public class IconLoader {

	private final static Logger log = Logger.getLogger( MainPanel.class );
  
  private static final String IMAGE_DIR = "images/";

	private static final String DEFAULT_ICON = "empty.png";

	/**
	 * @param imageName an image resource name
	 * @return the loaded image
	 */
	public static ImageIcon get( String imageName ) {
		if ( imageName == null ) {
			return get( DEFAULT_ICON );
		}

		final String path1x = IMAGE_DIR + imageName;
		final URL resource1x = Thread.currentThread().getContextClassLoader().getResource( path1x );
		if ( resource1x == null ) {
			log.error( "Cannot find icon image resource: " + path1x );
			return get( DEFAULT_ICON );
		}
		final BufferedImage image1x = load( resource1x );
		if ( image1x == null ) {
			log.error( "Cannot load icon image resource: " + path1x );
			return get( DEFAULT_ICON );
		}

		final List<Image> images = new ArrayList<>();
		images.add( image1x );

		BufferedImage image2x = get2xImage( imageName );

		if ( image2x != null ) {
			int intrinsicWidth = image1x.getWidth();
			int intrinsicHeight = image1x.getHeight();
			// Target sizes come from the 1x dimensions, not the @2x ones. A 16x16 base gives
			// 20x20, 24x24 and 28x28 copies, because the casts truncate.
			final Image image1_25x = image2x.getScaledInstance((int)(intrinsicWidth*1.25), (int)(intrinsicHeight*1.25), Image.SCALE_SMOOTH);
			images.add( image1_25x );
			final Image image1_5x = image2x.getScaledInstance((int)(intrinsicWidth*1.5), (int)(intrinsicHeight*1.5), Image.SCALE_SMOOTH);
			images.add( image1_5x );
			final Image image1_75x = image2x.getScaledInstance((int)(intrinsicWidth*1.75), (int)(intrinsicHeight*1.75), Image.SCALE_SMOOTH);
			images.add( image1_75x );
			images.add( image2x );
		}
		
		// The images are added in ascending size with the 1x image first, so it becomes the base
		// image of the multi-resolution image.
		return new ImageIcon( new BaseMultiResolutionImage( images.toArray( new Image[0] ) ) );
	}

	private static BufferedImage get2xImage( String imageName ) {
		String[] split = imageName.split("\\.");
		if(split.length!=2) {
			log.error( "Cannot get @2x icon image for resource: " + imageName );
			return null;
		}

		final String path2x = IMAGE_DIR + split[0] + "@2x." + split[1];
		final URL resource2x = Thread.currentThread().getContextClassLoader().getResource( path2x );
		// A missing @2x file is an expected case, so it returns null without logging.
		if ( resource2x == null ) {
			return null;
		}
		final BufferedImage image2x = load( resource2x );
		if ( image2x == null ) {
			log.error( "Cannot load icon image resource: " + path2x  );
			return null;
		}
		return image2x;
	}

	private static BufferedImage load( URL resource ) {
		try {
			// Any read exception becomes null. ImageIO.read also returns null for unsupported
			// formats, so callers only need to check for null.
			return ImageIO.read( resource );
		} catch ( Exception e ) {
			return null;
		}
	}
}
