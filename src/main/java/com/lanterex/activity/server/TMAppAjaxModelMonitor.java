/*
 * Declares one call that sends a JSON monitoring log entry and reports through a callback.
 */
package com.lanterex.activity.server;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.callback.RxStringCallback;

public interface TMAppAjaxModelMonitor {

    void addMonitorAppLog(JsonObject jsonObject, RxStringCallback rxSubscriber);

}
