package com.quavovik.tm_own_find.event;

/**
 * Posted on the default EventBus to make the shown discover pages load their layout again.
 */
public class RefreshDiscoverAdvancedLayoutEvent {
}
