package syronor.wws.revolude;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
