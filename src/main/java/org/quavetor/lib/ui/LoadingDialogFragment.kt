/*
 * Shows a loading dialog built from fragment_loading on a transparent dialog theme, with an
 * optional message taken from the fragment arguments. Cancel settings are kept in fields so that
 * onCreateDialog can apply them to the new Dialog. Every cancel goes through onCancel to a
 * listener that clears isShowing, and that listener wraps any listener the caller set.
 */
package org.quavetor.lib.ui

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.example.componentslib.R

class LoadingDialogFragment : BaseDialogFragment() {
    private var cancelable = false
    private lateinit var text: TextView
    private var cancelableOnTouchOutside = false
    private var onCancelListener: DialogInterface.OnCancelListener? = null
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = LayoutInflater.from(activity).inflate(R.layout.fragment_loading, null)
        text = view.findViewById<View>(R.id.loading_msg) as TextView
        val bundle = arguments
        // A missing bundle or a null or empty message hides the text view, so newInstance() with
        // its null default shows no text.
        if (bundle != null && !TextUtils.isEmpty(bundle.getString(MSG))) {
            text.visibility = View.VISIBLE
            text.text = bundle.getString(MSG)
        } else {
            text.visibility = View.GONE
        }
        val dialog = Dialog(activity!!, R.style.Theme_Holo_Dialog_background_Transparent)
        dialog.setContentView(view)
        dialog.setCancelable(cancelable)
        dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside)
        // Keep a listener set before the dialog was created
        if (onCancelListener == null) {
            onCancelListener = DialogInterface.OnCancelListener { isShowing = false }
        }
        return dialog
    }

    /**
     * The value is also kept here because onCreateDialog applies it again to each Dialog it
     * builds.
     */
    override fun setCancelable(cancelable: Boolean) {
        this.cancelable = cancelable
        super.setCancelable(cancelable)
    }

    fun setCancelableOnTouchOutside(cancelableOnTouchOutside: Boolean) {
        this.cancelableOnTouchOutside = cancelableOnTouchOutside
        super.setCanceledOnTouchOutside(cancelableOnTouchOutside)
    }

    fun setOnCancelListener(onCancelListener: DialogInterface.OnCancelListener) {
        // The caller's listener is wrapped so that isShowing is cleared before it runs; calling
        // this after onCreateDialog replaces the default listener.
        this.onCancelListener = DialogInterface.OnCancelListener {
            isShowing = false
            onCancelListener.onCancel(it)
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        onCancelListener?.onCancel(dialog)
    }

    companion object {
        private const val DIMABLE = "dimable"
        private const val MSG = "msg"
        @JvmOverloads
        fun newInstance(msg: String? = null): LoadingDialogFragment {
            return newInstance(true, msg)
        }

        @JvmOverloads
        fun newInstance(dimable: Boolean, msg: String? = ""): LoadingDialogFragment {
            val fragment = LoadingDialogFragment()
            val bundle = Bundle()
            bundle.putString(MSG, msg)
            bundle.putBoolean(DIMABLE, dimable)
            fragment.arguments = bundle
            return fragment
        }
    }
}
