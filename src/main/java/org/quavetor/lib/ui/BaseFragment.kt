/*
 * Base fragment that inflates the layout from getLayoutId, wires a Toolbar with id toolbar to back
 * navigation, then calls initViews. If the class has public @Subscribe methods, it is registered
 * with the default EventBus from onCreate until onDestroy.
 */
package org.quavetor.lib.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.example.componentslib.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.quavetor.lib.utils.AppUtil

/**
 * Fragment基类：布局由getLayoutId给出，视图建好后调用initViews；
 * 有@Subscribe方法的页面在存活期间接收EventBus事件。
 */
open class BaseFragment : Fragment() {

    val mEventBus: EventBus = EventBus.getDefault()

    /**
     * Subclasses must return a real layout, because 0 is not a resource that can be inflated.
     */
    open fun getLayoutId(): Int = 0

    open fun initViews() {
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        AppUtil.init(context.applicationContext)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // EventBus refuses a subscriber without @Subscribe methods
        if (javaClass.methods.any { it.isAnnotationPresent(Subscribe::class.java) } && !mEventBus.isRegistered(this)) {
            // javaClass.methods lists public methods, inherited ones included. The isRegistered
            // check avoids registering twice, which EventBus rejects with an exception.
            mEventBus.register(this)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a Toolbar of that id in the layout, no back handler is set.
        view.findViewById<Toolbar>(R.id.toolbar)?.setNavigationOnClickListener {
            activity?.onBackPressed()
        }
        initViews()
    }

    override fun onDestroy() {
        if (mEventBus.isRegistered(this)) {
            mEventBus.unregister(this)
        }
        super.onDestroy()
    }

    fun setTitle(text: String?) {
        // Does nothing before the view exists or when the layout has no toolbarTitle view.
        view?.findViewById<TextView>(R.id.toolbarTitle)?.text = text
    }
}
