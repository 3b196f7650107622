// Stand-in for the shake detector library (not served): it counts the jolts of the accelerometer
// and calls back once enough of them come within the interval.
package safety.com.br.android_shake_detector.core;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

public class ShakeDetector implements SensorEventListener {
  private final ShakeOptions options;
  private a callback;
  private boolean jolting = false;
  private int shakes = 0;
  private long firstShakeTime = 0;

  public ShakeDetector(ShakeOptions options) {
    this.options = options;
  }

  public ShakeDetector start(Context context, a callback) {
    this.callback = callback;
    SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    if (accelerometer != null) {
      sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
    }
    return this;
  }

  public void destroy(Context context) {
    ((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this);
  }

  @Override
  public void onSensorChanged(SensorEvent event) {
    float x = event.values[0], y = event.values[1], z = event.values[2];
    boolean jolt = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH > options.sensibility;
    // A shake is counted when the acceleration rises over the threshold, not while it stays there.
    if (jolt && !jolting) {
      long now = SystemClock.elapsedRealtime();
      if (shakes == 0 || now - firstShakeTime > options.interval) {
        shakes = 0;
        firstShakeTime = now;
      }
      if (++shakes >= options.shakeCount) {
        shakes = 0;
        callback.onShake();
      }
    }
    jolting = jolt;
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {
  }
}
