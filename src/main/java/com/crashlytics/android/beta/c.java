/*
 * Contract for a Beta update component: initialize receives context, Beta, id manager, settings,
 * build properties, two file managers and an HTTP request factory; isActivityLifecycleTriggered
 * reports its trigger mode.
 */
package com.crashlytics.android.beta;

import android.content.Context;

import io.fabric.sdk.android.services.common.IdManager;
import io.fabric.sdk.android.services.settings.BetaSettingsData;

interface c {
  void initialize(Context context, Beta beta, IdManager idManager, BetaSettingsData betaSettings, BuildProperties buildProps, io.fabric.sdk.android.services.persistence.c beggingFileManager, io.fabric.sdk.android.services.common.c deviceIdentifierBeggingFileManager, io.fabric.sdk.android.services.network.b httpRequestFactory);
  
  boolean isActivityLifecycleTriggered();
}
