// Stand-in for the shake detector library's options (not served): shakeCount shakes within
// interval milliseconds, each a jolt stronger than sensibility times gravity.
package safety.com.br.android_shake_detector.core;

public class ShakeOptions {
  int interval = 2000;
  int shakeCount = 1;
  float sensibility = 2.0f;

  public ShakeOptions interval(int interval) {
    this.interval = interval;
    return this;
  }

  public ShakeOptions shakeCount(int shakeCount) {
    this.shakeCount = shakeCount;
    return this;
  }

  public ShakeOptions sensibility(float sensibility) {
    this.sensibility = sensibility;
    return this;
  }
}
