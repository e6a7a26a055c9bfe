package com.pelnelix.ventures.usercenter.event

/**
 * A row of a message list was marked read: eventType says which list (0 the member's own, 1 the
 * notices), position which row. One shared instance, changed in place before each post.
 */
object ReadedEventForFragment {
    var eventType: Int = 0
    /**
     * Row index in that list; the next post overwrites it.
     */
    var position: Int = 0
}
