package org.quavetor.lib.utils.extends_

/** null counts as empty */
fun <T> Collection<T>?.isNotEmpty(): Boolean = this != null && this.size > 0
