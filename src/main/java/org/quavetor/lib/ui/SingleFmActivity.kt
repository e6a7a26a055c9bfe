/*
 * Hosts one fragment chosen at launch. The start helpers put the fragment class name and an
 * argument Bundle into the Intent. initViews then instantiates that class with the Bundle as its
 * arguments and places it in fl_content. When hasParam reports no name extra, the activity
 * finishes at once.
 */
package org.quavetor.lib.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.example.componentslib.R
import org.quavetor.lib.constant.CommConstants
import org.quavetor.lib.utils.extends_.hasParam

class SingleFmActivity : BaseActivity(R.layout.activity_single_fragment) {

    companion object{
        @JvmOverloads
        fun start(context: Context, fragmentClass: Class<*>?, bundle: Bundle = Bundle()){
            val intent = Intent(context, SingleFmActivity::class.java).apply {
                // A null class is sent as an empty name, which cannot be instantiated in
                // initViews.
                putExtra(CommConstants.PARAM_NAME, fragmentClass?.name?:"")
                putExtra(CommConstants.PARAM_OBJ, bundle)
            }
            context.startActivity(intent)
        }

        @JvmOverloads
        fun startActivityForResult(requestCode: Int, context: Activity, fragmentClass: Class<*>?, bundle: Bundle = Bundle()){
            val intent = Intent(context, SingleFmActivity::class.java).apply {
                putExtra(CommConstants.PARAM_NAME, fragmentClass?.name?:"")
                putExtra(CommConstants.PARAM_OBJ, bundle)
            }
            context.startActivityForResult(intent,requestCode)
        }

        @JvmOverloads
        fun startActivityForResult(requestCode: Int, context: Fragment, fragmentClass: Class<*>?, bundle: Bundle = Bundle()){
            val intent = Intent(context.activity, SingleFmActivity::class.java).apply {
                putExtra(CommConstants.PARAM_NAME, fragmentClass?.name?:"")
                putExtra(CommConstants.PARAM_OBJ, bundle)
            }
            // Because the request goes through the fragment, the result is delivered to that
            // fragment's onActivityResult.
            context.startActivityForResult(intent,requestCode)
        }
    }

    override fun initViews() {
        super.initViews()
        if(hasParam(CommConstants.PARAM_NAME)){
            // A bad class name or a class that cannot be built is caught and printed; the activity
            // then stays open with an empty container.
            val frg = try {
                Fragment.instantiate(this, intent.getStringExtra(CommConstants.PARAM_NAME), intent.getBundleExtra(
                    CommConstants.PARAM_OBJ
                ))
            }catch (e: Exception){
                e.printStackTrace()
                null
            }
            frg?.let {
                supportFragmentManager.beginTransaction().replace(R.id.fl_content,it).commit()
            }
        }else{
            finish()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // 不允许Fragment内部在Activity发生回收重建后再重新故技重施
    }
}
