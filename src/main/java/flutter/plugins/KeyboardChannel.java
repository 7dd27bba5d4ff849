/*
 * Answers keyboard state queries from the Flutter side on the flutter/keyboard method channel,
 * delegating to an optional provider and caching its last answer. Without a provider, any call
 * gets the cached map.
 */
package flutter.plugins;

import java.util.HashMap;
import java.util.Map;

import messaging.BinaryMessenger;
import messaging.MethodCall;
import messaging.MethodChannel;
import io.flutter.plugin.common.StandardMethodCodec;

/**
 * 概要<br>
 * フレームワークからのキーボードに関するリクエストを処理する。<br>
 */
public class KeyboardChannel {

  private KeyboardStateProvider stateProvider;

  public final MethodChannel channel; // チャネル
  public final MethodChannel.MethodCallHandler handler = new MethodChannel.MethodCallHandler() {
    // Starts empty and is replaced on each successful provider query, so fallback replies carry
    // the last fetched map or an empty one.
    Map<Long, Long> lastState = new HashMap<>();

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
      // リスナー登録がない場合、マスター状態で応答する。
      if (stateProvider == null) {
        // This return happens before the method name is checked, so without a provider even
        // unknown methods get a success reply.
        result.success(lastState);
        return;
      }

      switch (call.method) {
        //getKeyboardState クエリ
        case "getKeyboardState":
          try {
            lastState = stateProvider.getKeyboardState();
          // 不通の場合、マスター状態で応答する。例外はエラーメッセージに格納する。
          } catch (IllegalStateException i) {
            // The error is the call's only reply; the cached state is left unchanged.
            result.error("error", i.getMessage(), null);
            return;
          }

          // 即時返信処理
          result.success(lastState);
          break;
        default:
          // Unknown method names get notImplemented, but only when a provider is set.
          result.notImplemented();
          break;
      }
    }
  };

  /**
   * コンストラクタ<br>
   * チャネル確保する。<br>
   * 初期状態ではリスナー未設定。<br>
   */
  public KeyboardChannel(BinaryMessenger binaryMessenger) {
    channel = new MethodChannel(binaryMessenger, "flutter/keyboard", StandardMethodCodec.INSTANCE);
    // The handler is registered here, so calls arriving before setStateProvider take the
    // cached-state path.
    channel.setMethodCallHandler(handler);
  }

  /**
   * リスナー登録する。<br>
   * リスナーを渡さない場合は、マスター状態を返すように振る舞う。<br>
   *
   * @param stateProvider リスナー
   */
  public void setStateProvider(KeyboardStateProvider stateProvider) {
    // Passing null switches replies back to the cached state.
    this.stateProvider = stateProvider;
  }

  // リスナーインターフェース
  public interface KeyboardStateProvider {
    Map<Long, Long> getKeyboardState();
  }

}
