package magic.flash.black.gps.live.alarm.birds.utils;

import android.content.Context;

/*Image loader of NotificationActivity: the map thumbnail is loaded by getGoogleMapThumbnail*/
public class PowerImageLoader {
    Context context;

    /**
     * The loader keeps only the context and holds no other state.
     */
    public PowerImageLoader(Context context) {
        this.context = context;
    }
}
