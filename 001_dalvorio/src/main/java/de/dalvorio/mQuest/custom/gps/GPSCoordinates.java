/*
 * Holds one GPS fix unpacked from the array the native location call returns, plus a derived
 * quality score. The constructor reads seven Double entries in a fixed order: latitude, longitude,
 * altitude, speed, satellite count, fix quality and dilution of precision. Any failure while
 * reading leaves every field zero, which LocationModule shows as a waiting state.
 */
package de.dalvorio.mQuest.custom.gps;

public class GPSCoordinates
{
    private double latitude;
    private double longitude;
    private float altitude;
    private float speed;
    private int satelliteCount;
    private int fixQuality;
    /**
     * Derived as fixQuality + 0.1 * satelliteCount at construction; setFixQuality and
     * setSatelliteCount do not recompute it.
     */
    private double quality;
    private float dilutionOfPrecision;

    public GPSCoordinates(Object[] data)
    {
        try
        {
            // A short or null array, a null element or a non-Double entry throws here or in the
            // unboxing below, and lands in the catch.
            Double latitude = (Double)data[0];
            Double longitude = (Double)data[1];
            Double altitude = (Double)data[2];
            Double speed = (Double)data[3];
            Double satelliteCount = (Double)data[4];
            Double fixQuality = (Double)data[5];
            Double dilutionOfPrecision = (Double)data[6];

            this.latitude = latitude.doubleValue();
            this.longitude = longitude.doubleValue();
            this.altitude = altitude.floatValue();
            this.speed = speed.floatValue();
            this.satelliteCount = satelliteCount.intValue();
            this.fixQuality = fixQuality.intValue();
            // For example, fix quality 1 with 8 satellites gives 1.8. The count used is the
            // already truncated int, so 7.9 satellites counts as 7.
            this.quality = fixQuality.intValue() + 0.1 * this.satelliteCount;
            this.dilutionOfPrecision = dilutionOfPrecision.floatValue();
        }
        catch (Exception e)
        {
            // Resets all fields, including any assigned before the failure, so a bad reading never
            // leaves a partly filled fix.
            this.latitude = 0;
            this.longitude = 0;
            this.altitude = 0;
            this.speed = 0;
            this.satelliteCount = 0;
            this.fixQuality = 0;
            this.quality = 0;
            this.dilutionOfPrecision = 0;
        }


    }

    public double getLatitude()
    {
        return latitude;
    }

    public void setLatitude(double latitude)
    {
        this.latitude = latitude;
    }

    public double getLongitude()
    {
        return longitude;
    }

    public void setLongitude(double longitude)
    {
        this.longitude = longitude;
    }

    public float getAltitude()
    {
        return altitude;
    }

    public void setAltitude(float altitude)
    {
        this.altitude = altitude;
    }

    public float getSpeed()
    {
        return speed;
    }

    public void setSpeed(float speed)
    {
        this.speed = speed;
    }

    public int getSatelliteCount()
    {
        return satelliteCount;
    }

    public void setSatelliteCount(int satelliteCount)
    {
        this.satelliteCount = satelliteCount;
    }

    public int getFixQuality()
    {
        return fixQuality;
    }

    public void setFixQuality(int fixQuality)
    {
        this.fixQuality = fixQuality;
    }

    public double getQuality()
    {
        return quality;
    }

    public void setQuality(double quality)
    {
        this.quality = quality;
    }
    
    /**
     * Widens the stored float to double.
     */
    public double getDOP()
    {
        return dilutionOfPrecision;
    }
    
    public void setDOP(float dop)
    {
        this.dilutionOfPrecision = dop;
    }

}
