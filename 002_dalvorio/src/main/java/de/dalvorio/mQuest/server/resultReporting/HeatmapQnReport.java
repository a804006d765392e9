package de.dalvorio.mQuest.server.resultReporting;

import de.dalvorio.mQuest.heatmap.HeatmapPoint;
import de.dalvorio.mQuest.server.model.HeatmapPolygonBitmapEntity;
import de.dalvorio.mQuest.server.resultweight.ResultWeightLoader;

import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Adds up weighted per-pixel densities from the result polygon bitmaps and renders them as heatmap
 * JSON.
 */
public class HeatmapQnReport extends BaseQuestionReport 
{	
	private static final long serialVersionUID = 1L;
	/**
	 * Holds the density-information for the whole image. <br>
	 * If, for example HashMap<Point(7, 2), Double 4> holds this information, <br> 
	 * the Point (7, 2) has "4" density (the sum of the weights of the results that selected it).
	 */
	private HashMap<HeatmapPoint, Double> heatmapDensityMap = new HashMap<HeatmapPoint, Double>();
	/**
	 * Null until generateHeatmapDensityMap has run.
	 */
	private String heatmapDensityMapAsString;
	/**
	 * Highest density in image.
	 */
	private Double maxDensity = 0d;
	
	/**
	 * Set this before generateHeatmapDensityMap, because the scale factor is derived from this
	 * image.
	 */
	private byte[] heatmapImage;
	/** Width (in pixels), which is used for the chart generation manually.
	 */
	private static final int HEATMAP_CHART_WIDTH = 1151;

	public byte[] getHeatmapImage() {
		return heatmapImage;
	}
	public void setHeatmapImage(byte[] heatmapImage) {
		this.heatmapImage = heatmapImage;
	}
	/**
	 * @return the heatmapDensityMap as String in JSON-Format.
	 */
	public String getheatmapDensityMapAsString() {
		return heatmapDensityMapAsString;
	}
	
	/**
	 * Builds the density map from the given polygon bitmaps and its JSON form.
	 * @param heatmapPolygonBitmapEntities
	 * @param mandator
	 * @param qnnaireName
	 */
	public void generateHeatmapDensityMap(List<HeatmapPolygonBitmapEntity> heatmapPolygonBitmapEntities, String mandator, String qnnaireName){
		// Get result weights, if existing.
		final HashMap<Long, Double> resultWeightData = ResultWeightLoader.loadWeightFile(mandator, qnnaireName);

		
		/* Because the Image is scaled down, to a max of 1151 columns, the points have to be scaled down as well.
		 * So get scalefactor of image and multiplicate X-, Y- coordinate with this scalefactor
		*/
		final float scaleFactor = getScalefactorOfImage();

		/* Every iteration is a HeatmapPolygonBitmapEntity of one result.
		 */
		for (HeatmapPolygonBitmapEntity heatmapPolygonBitmapEntity : heatmapPolygonBitmapEntities) 
		{
			// Get result id, to select result-weight from HashMap.
			final long resultId = heatmapPolygonBitmapEntity.getResultId();
			// A result missing from the weight data counts with weight 1.
			final Double weightFactor = (resultWeightData.get(resultId) != null) ? resultWeightData.get(resultId) : 1; 

			final boolean[][] polygonBitmap = heatmapPolygonBitmapEntity.getPolygonBitmap();
			
			// The offsets place the bitmap, indexed [x][y], into image coordinates.
			final short  xOffset = heatmapPolygonBitmapEntity.getxOffset();
			final short yOffset = heatmapPolygonBitmapEntity.getyOffset();						

			if (polygonBitmap != null) 
			{
				final int xLength = polygonBitmap.length;
				for (short x = 0; x < xLength; x++) 
				{
					final int yLength = polygonBitmap[x].length;
					for (short y = 0; y < yLength; y++) 
					{
						// Example: image width 2302 gives factor 0.5, so offset 10 plus x 3 gives
						// 13 * 0.5 = 6.5, which the cast truncates to 6. Several source pixels can
						// collapse onto one point, and their weights add up.
						if (polygonBitmap[x][y]) 
						{
							/* Scale down points by scalefactor.
							 */
							putInPoints((short)((xOffset + x) * scaleFactor), (short)((yOffset + y) * scaleFactor), weightFactor);
						}
					}
				}
			}
		}

		// The density map is never cleared, so a second call adds onto the first before the JSON
		// is rebuilt.
		heatmapDataJsObjectAsString();
	}
	
	/**
	 * Returns needed scale factor for points.
	 * @return
	 * 		float scale factor, 1 if the image is not scaled or cannot be read.
	 */
	protected float getScalefactorOfImage() {
		int imageWidth = 0;
		try {
			// ImageIO.read returns null when no installed reader recognizes the bytes.
			Image image = javax.imageio.ImageIO.read(new ByteArrayInputStream(heatmapImage));
			if(image == null){
				return 1;
			}
			imageWidth = image.getWidth(null);
			if(imageWidth > HEATMAP_CHART_WIDTH){
				// Example: width 2302 gives 1151 / 2302 = 0.5. Images 1151 pixels wide or narrower
				// are left unscaled.
				float factor = HEATMAP_CHART_WIDTH / (float) imageWidth;
				return factor;			
			}else{ 
				return 1; // Image is not scaled
			}
		} catch (IOException e) {
			return 1;
		}
	}


	/**
	 * Increases density in Points hashmap.
	 * @param x 
	 * 		The x-coordinate of the heatmap image.
	 * @param y 
	 * 		The y-coordinate of the heatmap image.
	 */
	public void putInPoints(final short x, final short y, final Double weightFactor) 
	{
		HeatmapPoint singlePoint = new HeatmapPoint(x, y);
		
		Double density = this.heatmapDensityMap.get(singlePoint);
		if ( density == null ) 
		{
			density = weightFactor;
		} 
		else 
		{
			density = density + weightFactor;
		}
		this.heatmapDensityMap.put(singlePoint, density);

		// Set new maxDensity, if actual density is larger.
		if (this.maxDensity < density)
		{
			// maxDensity only grows. It becomes the "max" field of the JSON.
			this.maxDensity = density;
		}
	}

	
	/**
	 * Takes the heatmapDensityMap, which saves the requested density information for each requested point. <br>
	 * A single point looks this: {"x":2,"y":2,"count":1} <br> 
	 * x: The X-coordinate relative to the unshaped image. <br>
	 * y: The y-coordinate relative to the unshaped image. <br>
	 * count: The density of the image-point. <br>
	 * The Data-Object looks this: <br>
	 * {"max":1, <br>
	 *  "data":[{"x":2,"y":2,"count":1},{"x":1,"y":1,"count":1}]} <br>
	 */
	private void heatmapDataJsObjectAsString(){
		StringBuffer dataString = new StringBuffer();

		// Densities are rounded to integers, so 2.5 becomes 3. An empty map yields
		// {"max":0,"data":[]}.
		int max = (int)Math.round(maxDensity);
		dataString.append("{\"max\":"+max+",\"data\":[");
		int count = 0;

		for (HeatmapPoint point: heatmapDensityMap.keySet() ){
			count ++;
			final int x = Math.round(point.getX());
			final int y = Math.round(point.getY());
			final int pointDensity = (int) Math.round(heatmapDensityMap.get(point));
			dataString.append("{\"x\":"+x+",\"y\":"+y+",\"count\":"+pointDensity+"}");
			// A comma follows every point except the last one.
			if(heatmapDensityMap.keySet().size() > count){ 
				dataString.append(",");
			}
		}

		dataString.append("]}");
		this.heatmapDensityMapAsString = dataString.toString();
	}
	
}
