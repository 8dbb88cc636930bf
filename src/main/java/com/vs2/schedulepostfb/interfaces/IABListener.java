/*
 * Two no-argument callbacks, onPurchaseSuccessfull and onPurchaseRemaining, for reporting purchase
 * state.
 */
package com.vs2.schedulepostfb.interfaces;

public interface IABListener {

	public void onPurchaseSuccessfull();
	
	public void onPurchaseRemaining();
}
