/*
 * Produces one described location per request. If fine or coarse permission is granted, it takes
 * the newest cached fix across the enabled providers, or else asks the first enabled provider for
 * a single update. It then runs an AMap place search within 1000 m of that fix and copies the
 * first result's name, address, city and city code onto an AMapLocation. Success stores that
 * object in lastLocation and calls onSuccess. Missing permission, no enabled provider or a failed
 * search call onFail with a code instead. getInstance hands out one lazily built instance for the
 * whole process.
 */
package org.quavetor.app.util

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import androidx.core.content.ContextCompat
import com.amap.api.location.AMapLocation
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import org.quavetor.lib.utils.AppUtil

/**
 * 单次定位：系统定位得到位置，再以附近的地点补上地点名与城市；结果留作lastLocation
 */
class SyncLocationManager private constructor() {

    /**
     * A request gets at most one of these: onSuccess with the described location, or onFail with
     * ERROR_NO_PERMISSION, ERROR_NO_PROVIDER or the search's own error code.
     */
    interface OnceLocationListener {
        fun onSuccess(location: AMapLocation)
        fun onFail(errorCode: Int)
    }

    /** the last fix, null until one came */
    var lastLocation: AMapLocation? = null
        private set

    @SuppressLint("MissingPermission")
    fun requestOnceLocation(listener: OnceLocationListener?) {
        val context = AppUtil.context
        // Either permission is enough; the request fails only when both fine and coarse are
        // denied.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            listener?.onFail(ERROR_NO_PERMISSION)
            return
        }
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val providers = manager.getProviders(true)
        // The newest timestamp wins whatever the accuracy: a network fix at time 2000 beats a GPS
        // fix at 1000. Providers with no cached fix are dropped.
        val known = providers.mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        when {
            known != null -> describe(context, known, listener)
            providers.isEmpty() -> listener?.onFail(ERROR_NO_PROVIDER)
            else -> manager.requestSingleUpdate(providers[0], object : LocationListener {
                override fun onLocationChanged(location: Location) = describe(context, location, listener)
                override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
                override fun onProviderEnabled(provider: String) {}
                override fun onProviderDisabled(provider: String) {}
            }, Looper.getMainLooper())
        }
    }

    /** the nearest place gives the fix its name, address and city */
    private fun describe(context: Context, fix: Location, listener: OnceLocationListener?) {
        // Empty query words leave the 1000 m circle around the fix as the only search condition.
        val search = PoiSearch(context, PoiSearch.Query("", "", ""))
        search.setBound(PoiSearch.SearchBound(LatLonPoint(fix.latitude, fix.longitude), 1000))
        search.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {
            override fun onPoiSearched(result: PoiResult?, code: Int) {
                // On a failed search lastLocation keeps its previous value.
                if (result == null || code != AMapException.CODE_AMAP_SUCCESS) {
                    listener?.onFail(code)
                    return
                }
                val location = AMapLocation(fix)
                // An empty result list still counts as success and yields a location with no place
                // name, address or city.
                result.pois.firstOrNull()?.let {
                    location.poiName = it.title
                    location.address = it.snippet
                    location.city = it.cityName
                    location.cityCode = it.cityCode
                }
                lastLocation = location
                listener?.onSuccess(location)
            }

            override fun onPoiItemSearched(item: PoiItem, code: Int) {}
        })
        search.searchPOIAsyn()
    }

    companion object {
        /** AMap's codes: no location permission, no location service */
        const val ERROR_NO_PERMISSION = 12
        const val ERROR_NO_PROVIDER = 13

        /**
         * Kotlin's lazy is synchronized by default, so concurrent first calls still build a single
         * instance.
         */
        private val single by lazy { SyncLocationManager() }

        @JvmStatic
        fun getInstance(): SyncLocationManager = single
    }
}
