/*
 * Holds an address name with its latitude and longitude; it is Serializable so it can travel
 * inside a serialized DataBaseModel.
 */
package magic.flash.black.gps.live.alarm.birds.database;

import java.io.Serializable;

public class LocationDetails implements Serializable {
    /**
     * A fixed value keeps the serialized form's version stable when the class is recompiled.
     */
    private static final long serialVersionUID = 1;
    private String addressName;
    private double latitude;
    private double longitude;

    public LocationDetails(String addressName, double latitude, double longitude) {
        this.addressName = addressName;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getAddressName() {
        return addressName;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
