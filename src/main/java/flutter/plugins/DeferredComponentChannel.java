package flutter.plugins;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.FlutterInjector;
import io.flutter.embedding.engine.dart.DartExecutor;
import messaging.MethodCall;
import messaging.MethodChannel;
import io.flutter.plugin.common.StandardMethodCodec;

/**
 * Method channel for deferred component requests from the framework.
 */
public class DeferredComponentChannel {
  private final MethodChannel channel;

  private Map<String, List<MethodChannel.Result>> componentMap;

  /**
   * Sets up this channel.
   *
   * @param dartExecutor messenger the channel is registered on
   */
  public DeferredComponentChannel(DartExecutor dartExecutor) {
    channel = new MethodChannel(dartExecutor, "flutter/deferredcomponent", StandardMethodCodec.INSTANCE);
    channel.setMethodCallHandler(handler);
    // The manager is fetched but its result is discarded, so the channel never has one to forward
    // calls to.
    FlutterInjector.instance().deferredComponentManager();
    // The map is created empty and never filled by the handler as shown.
    this.componentMap = new HashMap<>();
  }

  /**
   * Receives calls on the deferred component channel.
   */
  final MethodChannel.MethodCallHandler handler =
      new MethodChannel.MethodCallHandler() {
        @Override
        public void onMethodCall(MethodCall call, MethodChannel.Result result) {
          // No deferred component manager is available, so calls are ignored.
        }
      };
}
