package de.dalvorio.core.me.gui;

import de.dalvorio.core.mese.util.IOUtils;
import de.dalvorio.mQuest.core.adaptor.AbstractEnvAdaptorFactory;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.core.me.log4midp.Category;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * diese klasse speichert die relevanten bilder
 * 
 */
public class ImagePool {
	static Category cat = Category.getInstance("de.dalvorio.core.me.gui.ImagePool");
	/**
	 * Keyed by the path after any _vga rewrite. clean() sets it to null, and getImage creates it
	 * again when caching.
	 */
	private static Hashtable images = new Hashtable();

	/**
	 * Zugehoerig zu MessageForm.showMessageForm(...MessageType...)
	 */
	public static final String ERROR = "/error.png";
	public static final String WARNING = "/warning.png";
	public static final String INFORMATION = "/information.png";
	public static final String FORBIDDEN = "/forbidden.png";
	public static final String QUESTION = "/question.png";

	public static final String DELETE = "/delete.png";
	public static final String FORWARD = "/forward.png";
	public static final String BACK = "/back.png";
	public static final String TIMER = "/timer.png";

	public static final String LOGO = "/logo.png";
	public static final String LOGO_SMALL = "/logoSmall.png";

	public static final String MICROPHONE2 = "/microphone2.png";
	public static final String CAMERA = "/camera.png";
	public static final String NOTE = "/note.png";
	public static final String MOVIE = "/movie.png";

	public static final String DELMICROPHONE2 = "/delmicrophone2.png";
	public static final String DELCAMERA = "/delcamera.png";
	public static final String DELMOVIE = "/delmovie.png";

	public static final String PLAY = "/play.png";
	public static final String STOP = "/stop.png";
	public static final String RECORD = "/record.png";
	public static final String DELETE_BIG = "/deleteBig.png";
    public static final String DOOR_OUT = "/door_out.png";
    public static final String DOOR_OUT_ACTIVATED = "/door_out_activated.png";
    public static final String DOOR_IN_ACTIVATED = "/door_in_activated.png";
    public static final String DOOR_IN = "/door_in.png";

	public static final String BLUE_DOWN = "/nextStop.png";
	public static final String BLUE_UP = "/previousStop.png";

	public static final String HELP = "/help.png";

	public static final String READ_OUT_START = "/cd_run.png";
	public static final String READ_OUT_STOP = "/cd_stop.png";
	public static final String READ_OUT_DISABLED = "/cd_disable.png";
	public static final String LIST_ICON_4_LIST_MEMBER = "/listIcon.png";

	public static final String CHECK = "/check2.png";
	public static final String REFRESH = "/refresh.png";
	public static final String REFRESH_INV = "/refresh_inv.png";

	public static final String CHECK_WHITE_BG = "check2_whitebg.png";
	public static final String CHECK_WHITE_BG_INV = "check2_whitebg_inv.png";


	/**
	 * Laedt ein Bild wobei hier fuer ein grosses Display das Image automatisch auf _vga geaendert wird.
	 * @param path der Pfad zum Bild
	 * @param cacheIt soll das Bild gecached werden
	 * @return liefert das Bild zurueck, bei einem Exceptionfehler wird ein schwarzes Bild mit dem Fehlernamen zurueck gegeben
	 */
	public static Image getImage(String path, boolean cacheIt) {
		// Null or empty path returns null, not the black placeholder.
		if (path == null || "".equals(path))
			return null;

		// orgPath stays null unless the path gets rewritten to _vga. When it is set, the plain
		// file is the last fallback.
		String orgPath = null;

		// Auf einem grossen Bildschirm wird am Ende der Pfaden ein
		// "_vga" geaendert, ausser in Umgebung 5
		if (AbstractEnvAdaptorFactory.getInstance().getResoultionWidth() > 240 && AbstractEnvAdaptorFactory.getInstance().getResoultionHeigth() > 320
		&& AbstractQuestioningBaseFactory.getInstance().getEnvironment() != 5
							) {

			// On a large screen the path must contain a dot. The first dot splits name and
			// extension, e.g. "/a.b.png" becomes "/a_vga.b.png".
			orgPath = path;
			String ext = path.substring(path.indexOf("."));
			String name = path.substring(0, path.indexOf("."));

			path = name + "_vga" + ext;
		}

		Image image = null;

		// A cache hit is returned even when cacheIt is false.
		if (images != null) {
			image = (Image) images.get(path);
			// Das Bild wurde geholt und zurueckgeliefert
			if (image != null)
				return image;
		}

		// Tries the resource name first, then the bytes from loadByte, then the plain path if it
		// was rewritten. Only the last failure is logged. A successful fallback is cached under
		// the _vga path.
		try {
			image = Image.createImage(path);
		} catch (Exception e) {
			try {
				byte[] temp = loadByte(path);
				image = Image.createImage(temp, 0, temp.length);
				temp = null;
			} catch (Exception e3) {
				if (orgPath != null)
					try {
						image = Image.createImage(orgPath);
					} catch (Exception e1) {
						cat.error("createImage(): loading image " + path + " failed", e1);
					}
				else
					cat.error("createImage(): loading image " + path + " failed", e3);
			}

		}
		// Bild nicht geladen, gebe das schwarze Bild mit dem
		// Fehlernamen zurueck
		if (image == null)
			return missingImage(path);
		else if (cacheIt) {
			// A failed load returns the placeholder above without caching it, so the next call
			// tries to load again.
			if (images == null) {
				images = new Hashtable();
			}
			images.put(path, image);
		}
		return image;
	}

	/**
	 * Erstellt ein schwarzes Kaestchen mit Fehlernamen
	 * @param name Der Name des nicht gefundenen Bildes
	 * @return ein Bild das schwarz ist mit im Fehlercharakter
	 */
	private static Image missingImage(String name) {
		// diese Texte werden nicht uebersetzt!
		Image missingImage = Image.createImage(128, 30);
		// 128x30 px black box with the name in white at (2,2). Longer names are cut off at the
		// edge.
		Graphics g = missingImage.getGraphics();
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, missingImage.getWidth(),
				missingImage.getHeight());
		g.setColor(255, 255, 255);
		g.drawString(name, 2, 2, Graphics.TOP | Graphics.LEFT);

		return missingImage;
	}

	/**
	 * Setzt das dazu gehoerige Bild fuer den MessageForm
	 * Wird fuer <code>MessageForm.showMessageForm(...MessageType...)</code>
	 * benoetigt
	 * 
	 * @param type Der MessageType des Bildes: 1 Fehler, 2 Verboten,
	 *            3 Warnung, 4 Information, 5 Frage, 6 ohne Bild
	 * @return Erstellt das dazugehoerige Image des Types
	 */
	public static Image getMessageImage(int type) {
		// 1 error, 2 forbidden, 3 warning, 4 information, 5 question, 6 no image. Any other value
		// gives information. All are cached.
		if (type == 1)
			return getImage(ERROR, true);
		if (type == 3)
			return getImage(WARNING, true);
		if (type == 4)
			return getImage(INFORMATION, true);
		if (type == 2)
			return getImage(FORBIDDEN, true);
		if (type == 5)
			return getImage(QUESTION, true);
		if (type == 6)
			return null;
		return getImage(INFORMATION, true);
	}

	public static void clean() {
		if (ImagePool.images != null) {
			ImagePool.images.clear();
			ImagePool.images = null;
		}
	}

    /**
     * Reads in 256-byte chunks. A missing resource gives a null stream, so the read fails and the
     * exception reaches getImage's catch.
     */
    private static byte[] loadByte(String url) throws IOException, ClassNotFoundException {
            InputStream in = null;
            in = new java.lang.Object().getClass().getResourceAsStream(url);
            byte[] tempin = new byte[256];
            ByteArrayOutputStream out = new ByteArrayOutputStream(256);
            int read = 0;
            try {
                    while ((read = in.read(tempin)) != -1) {
                            out.write(tempin,0,read);
                    }
            } finally {
                    IOUtils.closeQuietly(in);
            }
            byte[] returnValue = out.toByteArray();
            IOUtils.closeQuietly(out);
            return returnValue;
    }
}
