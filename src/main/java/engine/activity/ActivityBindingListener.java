/*
 * Declares four callbacks: attach and reattach each receive an ActivityPluginBinding, while the
 * two detach callbacks take no arguments.
 */
package engine.activity;

public interface ActivityBindingListener {

    void onAttachedToActivity(ActivityPluginBinding activityPluginBinding);

    void onDetachedFromActivity();

    void onReattachedToActivity(ActivityPluginBinding activityPluginBinding);

    void onDetachedFromActivityForConfigChanges();
}
