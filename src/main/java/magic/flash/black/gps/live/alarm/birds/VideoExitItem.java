/*
 * Plain holder for app-link entries with a name, description, package name and icon string, each
 * starting as the empty string, plus two static lists shared across the process that each hold one
 * set of entries. The static setters replace the stored list reference, so the getters return that
 * same list object and changes made through either side are seen by both.
 */
package magic.flash.black.gps.live.alarm.birds;

import java.util.ArrayList;

public class VideoExitItem
{
    public static class VideoExitAllData
    {
        String AppName = "";
        String AppDescrption = "";
        String PkgName = "";
        String AppIcon = "";
        /**
         * Class-wide, not per entry; each list starts empty and is kept until a setter replaces
         * it.
         */
        public static ArrayList<VideoExitAllData> front_link_data = new ArrayList<VideoExitAllData>();
        public static ArrayList<VideoExitAllData> Exit_link_data = new ArrayList<VideoExitAllData>();


        public VideoExitAllData()
        {
        }

        public static void setLinkData(ArrayList<VideoExitAllData> front_link_data){
            VideoExitAllData.front_link_data=front_link_data;
        }

        public static ArrayList<VideoExitAllData> getLinkData(){
            return front_link_data;
        }

        public static void setVideoExitAllData(ArrayList<VideoExitAllData> exit_link_data){
            VideoExitAllData.Exit_link_data=exit_link_data;
        }

        public static ArrayList<VideoExitAllData> getVideoExitAllData(){
            return Exit_link_data;
        }

        public String getAppName()
        {
            return this.AppName;
        }

        public String getAppDescreption()
        {
            return this.AppDescrption;
        }

        public String getPkgName()
        {
            return this.PkgName;
        }
        public String getAppIcon()
        {
            return this.AppIcon;
        }

        public void setAppName(final String AppName)
        {
            this.AppName = AppName;
        }

        public void setAppDescreption(final String AppDescreption)
        {
            this.AppDescrption = AppDescreption;
        }

        public void setPkgName(final String PkgName)
        {
            this.PkgName = PkgName;
        }
        public void setAppIcon(final String AppIcon)
        {
            this.AppIcon = AppIcon;
        }
    }

}
