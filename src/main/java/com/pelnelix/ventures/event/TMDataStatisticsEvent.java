package com.pelnelix.ventures.event;

/**
 * A statistics event posted on the default EventBus; data is the JSON of the event id, type and
 * data under the KEY_ names.
 */
public class TMDataStatisticsEvent {
    public static final String KEY_EVENT_ID = "event_id";
    public static final String KEY_EVENT_TYPE = "event_type";
    public static final String KEY_EVENT_DATA = "event_data";
    public static final String EVENT_TYPE_NORMAL = "normal";

    /**
     * Kept as a JSON string; whoever posts the event builds it under the KEY_ names.
     */
    private String data;

    public void setData(String data) {
        this.data = data;
    }
}
