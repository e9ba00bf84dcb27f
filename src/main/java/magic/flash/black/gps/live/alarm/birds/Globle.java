package magic.flash.black.gps.live.alarm.birds;

/*Shared state: whether AddAlarmActivity edits a saved alarm, and which one*/
public class Globle {
    /**
     * These are static, so they outlive any one activity. Tests reset IsEdit before each run.
     */
    public static boolean IsEdit = false;
    public static String edit_geoFenceId = "";
}
