package images;

/**
 * Anchor class of the images in the "images" package folder: the editor panels load them with
 * <code>ImageLoader.class.getResource(name)</code>, so the names resolve beside this class.
 */
public class ImageLoader
{
}
