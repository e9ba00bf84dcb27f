/*
 * Carries one location alarm between the database layer and the screens; it is Serializable so a
 * whole alarm can travel as an Intent extra, as NotificationActivity reads it under "model". The
 * getters return the stored objects themselves, so changing a returned days list or
 * LocationDetails changes this model.
 */
package magic.flash.black.gps.live.alarm.birds.database;

import java.io.Serializable;
import java.util.ArrayList;

public class DataBaseModel implements Serializable {
    private String geoFenceId;
    private LocationDetails locDetails;
    private String title;
    private String description;
    /**
     * DataBaseHelper stores this as text and parses it back as a float.
     */
    float distance;
    ArrayList<String> days;
    long time;
    /**
     * NotificationActivity shows 1 as entering, 2 as exiting, and any other value as both.
     */
    int mode;
    /**
     * Primary key from the database; it stays 0 for models built with the constructor that takes
     * no id.
     */
    int id;

    /**
     * Used by DataBaseHelper.getModel when reading a stored row; a null distance throws, since the
     * Float is unboxed into the float field.
     */
    public DataBaseModel(int id, String geoFenceId,
                         LocationDetails locDetails, String title, String description,
                         Float distance, ArrayList<String> days, long time, int mode) {
        this.id = id;
        this.geoFenceId = geoFenceId;
        this.locDetails = locDetails;
        this.title = title;
        this.description = description;
        this.distance = distance;
        this.days = days;
        this.time = time;
        this.mode = mode;
    }

    /**
     * For alarms not yet saved; DataBaseHelper.entry does not write id, and the database assigns
     * it.
     */
    public DataBaseModel(String geoFenceId,
                         LocationDetails locDetails, String title, String description,
                         Float distance, ArrayList<String> days, long time, int mode) {
        this.geoFenceId = geoFenceId;
        this.locDetails = locDetails;
        this.title = title;
        this.description = description;
        this.distance = distance;
        this.days = days;
        this.time = time;
        this.mode = mode;
    }

    public ArrayList<String> getDays() {
        return days;
    }

    public String getDescription() {
        return description;
    }

    public float getDistance() {
        return distance;
    }

    public String getGeoFenceId() {
        return geoFenceId;
    }

    public int getId() {
        return id;
    }

    public LocationDetails getLocDetails() {
        return locDetails;
    }

    public int getMode() {
        return mode;
    }

    public long getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public void setDays(ArrayList<String> days) {
        this.days = days;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setGeoFenceId(String geoFenceId) {
        this.geoFenceId = geoFenceId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLocDetails(LocationDetails locDetails) {
        this.locDetails = locDetails;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
