/*
 * Contract, extending g, for a handler that takes session event builders, sends or deletes all
 * events, and accepts analytics settings with a protocol-and-host override.
 */
package com.crashlytics.android.answers;

import io.fabric.sdk.android.services.events.g;
import io.fabric.sdk.android.services.settings.AnalyticsSettingsData;

interface e extends g {
  public void processEvent(SessionEvent.Builder eventBuilder);
  
  public void sendEvents();
  
  public void deleteAllEvents();
  
  public void setAnalyticsSettingsData(AnalyticsSettingsData analyticsSettingsData, String protocolAndHostOverride);
}
