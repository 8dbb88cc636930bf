/*
 * How Post reports success, request failure or a missing open session; PostSendFragment implements
 * it to update its progress dialog.
 */
package com.vs2.schedulepostfb.interfaces;

public interface PostListener {

	public void OnFacebookPostComplete();
	public void OnFacebookPostFailed();
	public void OnFacebookPostFailedOnLogout();
}
