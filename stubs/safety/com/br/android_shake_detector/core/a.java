// Stand-in for the shake detector library's callback (not served).
package safety.com.br.android_shake_detector.core;

public interface a {
  void onShake();
}
