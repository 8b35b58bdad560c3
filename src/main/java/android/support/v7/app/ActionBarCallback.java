package android.support.v7.app;

/**
 * Callback of the support action bar, implemented by its activity.
 */
public interface ActionBarCallback {
}
