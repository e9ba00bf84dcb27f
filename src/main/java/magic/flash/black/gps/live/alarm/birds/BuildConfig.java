package magic.flash.black.gps.live.alarm.birds;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
