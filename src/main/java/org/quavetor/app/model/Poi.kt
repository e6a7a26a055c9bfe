/*
 * A place, carried in Intents and Bundles as its JSON through JsonParcelable; coordinates start at
 * 0.0 until set.
 */
package org.quavetor.app.model

/** 地点 */
class Poi : JsonParcelable() {
    var address: String? = null
    var addressExtra: String? = null
    var province: String? = null
    var city: String? = null
    var district: String? = null
    var latitude: Double = 0.0
    var longitude: Double = 0.0

    companion object {
        @JvmField
        val CREATOR = jsonCreator<Poi>()
    }
}
