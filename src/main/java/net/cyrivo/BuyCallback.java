/*
 * Billing callbacks for WidgetBuy: on ready it shows the cached unlock state, a RESULT_OK purchase
 * stamps fullLastCheck and saves, and after verification it either asks for purchases when a check
 * is due or shows dialog 2.
 */
package net.cyrivo;

import android.os.Handler;

import net.ej3.billing.BillingObserver;
import net.ej3.billing.ResponseCode;

final class BuyCallback extends BillingObserver
{
	private WidgetBuy buy;
	
	
	public BuyCallback(WidgetBuy widgetBuy, Handler handler)
	{
		super(widgetBuy, handler);
		buy = widgetBuy;
	}
	
	
	@Override
	public final void onBillingReady() {
		buy.applyPurchaseState(AppState.isFullUnlocked());
	}
	
	@Override
	public final void onPurchaseResult(ResponseCode result) {
		if(result == ResponseCode.RESULT_OK) {
			AppState.setFullLastCheck(System.currentTimeMillis());
			AppState.save();
		}
	}
	
	@Override
	public final void onVerified(boolean verified) {
		if(verified) {
			if(AppState.isFullCheckDue()) {
				buy.billingService.checkPurchases();
			}
		} else {
			buy.showDialog(2);
		}
	}
	
}
