package android.support.v7.a;

/**
 * Callback of the support action bar, implemented by its activity.
 */
public interface b {
}
