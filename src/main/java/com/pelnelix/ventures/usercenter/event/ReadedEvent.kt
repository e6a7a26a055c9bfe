package com.pelnelix.ventures.usercenter.event

/**
 * A message was marked read; eventType says which list (0 the member's own, 1 the notices).
 * One shared instance, changed in place before each post.
 */
object ReadedEvent {
    /**
     * Read it while handling the post; the next post overwrites it.
     */
    var eventType: Int = 0
}
