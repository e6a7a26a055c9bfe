/*
 * Lets the user pick a place. The header's search field runs an AMap POI search scoped to the city
 * of the known location, and the results are listed as Poi rows. Tapping a row, the
 * current-location line or the no-show link sets RESULT_OK on the host activity and finishes it. A
 * row always adds a "poi" extra; the location line adds one only when a location is known; the
 * no-show link adds none. The location comes from SyncLocationManager's cached value, or else from
 * a one-off request. doSearch throttles searches through lastSearchTime and the searchAgain
 * runnable.
 */
package org.quavetor.app.ui

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView

import com.amap.api.location.AMapLocation
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.chad.library.adapter.base.BaseViewHolder

import org.quavetor.app.R
import org.quavetor.app.model.Poi
import org.quavetor.app.util.SyncLocationManager
import org.quavetor.lib.ui.BaseListFragment
import org.quavetor.lib.utils.extends_.loge

class SearchPoiFragment : BaseListFragment<Poi>() {

    /**
     * Null until a location is cached or arrives. While it is null, searches use an empty city
     * code and the location line returns an intent with no extra.
     */
    private var location: AMapLocation? = null
    /**
     * Starts at 0, so the first search is never throttled.
     */
    private var lastSearchTime: Long = 0
    /**
     * view?.let skips the rerun if the view is gone by the time the delayed post fires.
     */
    private val searchAgain = Runnable { view?.let { doSearch() } }
    private lateinit var topView: View

    override fun getItemParams(): ItemParams {
        return ItemParams(R.layout.item_search_poi)
    }

    override fun initViews() {
        super.initViews()
        setTitle(text = "获取地点")
        setEmpty(true)
        pagerManger.showContent()

        location = SyncLocationManager.getInstance().lastLocation
        // With no cached location, one request is made; onSuccess fills in the field and the
        // location line, and onFail leaves both as they are.
        if (location == null) {
            SyncLocationManager.getInstance()
                .requestOnceLocation(object : SyncLocationManager.OnceLocationListener {
                    override fun onSuccess(location: AMapLocation) {
                        this@SearchPoiFragment.location = location
                        view?.findViewById<TextView>(R.id.tv_location)?.visibility= View.VISIBLE
                        view?.findViewById<View>(R.id.v_location)?.visibility= View.VISIBLE
                        view?.findViewById<TextView>(R.id.tv_location)?.text = "当前位置：${location.poiName}"
                    }

                    override fun onFail(errorCode: Int) {
                    }

                })
        }else{
            view!!.findViewById<TextView>(R.id.tv_location).visibility= View.VISIBLE
            view!!.findViewById<View>(R.id.v_location).visibility= View.VISIBLE
            view!!.findViewById<TextView>(R.id.tv_location).text = "当前位置：${location!!.poiName}"
        }
    }

    override fun getTopView(): View {
        topView = layoutInflater.inflate(R.layout.header_search_poi, null)
        // Every edit calls doSearch, so deleting the last character clears the list at once.
        topView.findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                doSearch()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })
        // Finishes with an intent that carries no "poi" extra.
        topView.findViewById<TextView>(R.id.tv_no_show).setOnClickListener {
            val it = Intent()
            activity!!.setResult(Activity.RESULT_OK, it)
            activity!!.finish()
        }
        topView.findViewById<TextView>(R.id.tv_location).setOnClickListener {
            val it = Intent()
            if (location != null) {
                val poi = Poi()
                poi.address = location!!.poiName
                it.putExtra("poi", poi)
            }
            activity!!.setResult(Activity.RESULT_OK, it)
            activity!!.finish()
        }
        return topView
    }

    override fun onViewBind(helper: BaseViewHolder, item: Poi) {
        val vItem = helper.itemView
        vItem.findViewById<TextView>(R.id.tv_address).text = item.address
        vItem.findViewById<TextView>(R.id.tv_address_extra).text = item.addressExtra
        // Each row captures its own Poi, which is returned as the "poi" extra.
        vItem.setOnClickListener {
            val it = Intent()
            it.putExtra("poi", item)
            activity!!.setResult(Activity.RESULT_OK, it)
            activity!!.finish()
        }
    }

    private fun doSearch() {
        // The spinner shows before the checks, so each early return has to handle it; the
        // empty-key path hides it, the throttled path leaves it showing until its later search.
        view!!.findViewById<ProgressBar>(R.id.pb_loading).visibility = View.VISIBLE

        val key = view!!.findViewById<EditText>(R.id.et_search).text.toString().trim()
        if (TextUtils.isEmpty(key)) {
            view!!.findViewById<ProgressBar>(R.id.pb_loading).visibility = View.INVISIBLE
            clearData()
            return
        }
        // A search within 300 ms of the previous one waits for that time; the latest text is
        // searched then.
        if (System.currentTimeMillis() - lastSearchTime < 300) {
            // Removing before posting keeps a single pending rerun. Example: with a search at t=0,
            // edits at 100 and 200 ms leave one post that fires at 500 ms and searches the text
            // current at that moment.
            view!!.removeCallbacks(searchAgain)
            view!!.postDelayed(searchAgain, 300)
            return
        }

        // The city code scopes the query; with no location an empty code is passed.
        val cityCode: String = if (location != null) {
            location!!.cityCode
        } else {
            ""
        }

        loge("key: $key, cityCode：$cityCode")
        val query = PoiSearch.Query(key, "", cityCode)
        val poiSearch = PoiSearch(activity, query)
        poiSearch.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {
            // The result can arrive after the view is destroyed, hence the safe calls; a null
            // result or null pois becomes an empty list.
            override fun onPoiSearched(poiResult: PoiResult?, i: Int) {
                view?.findViewById<ProgressBar>(R.id.pb_loading)?.visibility = View.INVISIBLE
                resetData(convertPoi(poiResult?.pois ?: emptyList()))
                setEmpty(poiResult?.pois == null || poiResult.pois.size <= 0)
            }

            override fun onPoiItemSearched(poiItem: PoiItem, i: Int) {
            }

        })
        poiSearch.searchPOIAsyn()
        // Stamped when the request is sent, not when it answers, so the 300 ms window counts from
        // dispatch.
        lastSearchTime = System.currentTimeMillis()
    }

    /**
     * Maps each PoiItem field by field: title becomes address, snippet becomes addressExtra, and
     * adName becomes district.
     */
    private fun convertPoi(items: List<PoiItem>): List<Poi> {
        val list = ArrayList<Poi>()
        for (item in items) {
            val poi = Poi()
            poi.province = item.provinceName
            poi.city = item.cityName
            poi.district = item.adName
            poi.latitude = item.latLonPoint.latitude
            poi.longitude = item.latLonPoint.longitude
            poi.address = item.title
            poi.addressExtra = item.snippet
            list.add(poi)
        }
        return list
    }

    private fun setEmpty(isEmpty: Boolean) {

    }

}
