/*
 * Adapts any item list for BaseQuickAdapter by handing the choice of row layout to a
 * MultiTypeDelegate and row binding to a lambda supplied by the caller.
 */
package org.quavetor.lib.ui

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.util.MultiTypeDelegate

/**
 * 万能列表适配器
 */
class MultiDelegateAdapter<T>(list: List<T>) : BaseQuickAdapter<T, BaseViewHolder>(list) {

    /**
     * convert fails if setViewBinder was never called, since this is lateinit.
     */
    lateinit var binder:(BaseViewHolder, T) -> Unit
    companion object{
        /**
         * This type is shared by every item that is not a MultiItemEntity;
         * registerItemType(layoutId) maps it to a single layout.
         */
        private const val DEFAULT_VIEW_TYPE = -255
    }

    init {
        multiTypeDelegate = object : MultiTypeDelegate<T>() {
            // Items carrying their own type use it, all others share the default layout
            override fun getItemType(t: T): Int {
                return (t as? MultiItemEntity)?.itemType ?: DEFAULT_VIEW_TYPE
            }
        }
    }

    override fun convert(helper: BaseViewHolder, item: T){
        binder(helper,item)
    }

    /**
     * Each pair is (item type, layout id).
     */
    fun registerItemType(params: List<Pair<Int,Int>>){
        params.forEach {
            multiTypeDelegate.registerItemType(it.first,it.second)
        }
    }

    fun registerItemType(layoutId: Int){
        multiTypeDelegate.registerItemType(DEFAULT_VIEW_TYPE,layoutId)
    }

    fun setViewBinder(block: ( BaseViewHolder, T)->Unit){
        this.binder = block
    }

}
