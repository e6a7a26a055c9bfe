/*
 * Declares a single no-argument callback, onAppear, that implementers run when a picture appears.
 */
package com.lanterex.activity.listener;

public interface PictureAppearListener {

	public void onAppear();

}
