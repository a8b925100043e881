/*
 * Shows the purchase screen for the full version. onCreate reads the stored unlock state, sets the
 * info views to match, then creates a BillingService and registers a BuyCallback that holds a
 * Handler. The callback is registered again in onStart and unregistered in onStop, and onDestroy
 * unbinds the billing service. A click on the checkout button requests the full item, and dialog 1
 * or 2 reports that billing is unsupported or that the request failed.
 */
package net.cyrivo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.ej3.billing.BillingService;
import net.ej3.billing.CallbackRegistry;

/**
 * Activity for buying the full version.
 */
public class WidgetBuy extends Activity implements View.OnClickListener {

	private LinearLayout infoLayout;
	private TextView versionSummary;
	private TextView sharewareInfo;
	private Button checkoutButton;
	/**
	 * Full unlock shows a green summary and hides the shareware text and the checkout button;
	 * otherwise the summary is red and both are shown. The view fields must already be set, so
	 * this can only run after the findViewById calls in onCreate.
	 */
	final void applyPurchaseState(boolean isFullUnlocked) {
		if(isFullUnlocked) {
			infoLayout.setBackgroundResource(R.drawable.buy_full);
			versionSummary.setText(R.string.buy_version_full);
			versionSummary.setTextColor(0xff00ff00);
			sharewareInfo.setVisibility(View.GONE);
			checkoutButton.setVisibility(View.GONE);
		} else {
			infoLayout.setBackgroundResource(R.drawable.buy_free);
			versionSummary.setText(R.string.buy_version_free);
			versionSummary.setTextColor(0xffff0000);
			sharewareInfo.setVisibility(View.VISIBLE);
			checkoutButton.setVisibility(View.VISIBLE);
		}
	}
	
	BillingService billingService;
	/** Activity-bound callback on buy. */
	private BuyCallback purchaseObserver;
	private Handler handler;
	/**
	 * Called when the activity is first created.
	 * Initializes the UI, the <code>BillingService</code> and the
	 * callback for purchase responses.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppState.getInstance(getApplicationContext());
		setContentView(R.layout.buy);

		infoLayout = (LinearLayout)findViewById(R.id.layBuyInfo);
		versionSummary = (TextView)findViewById(R.id.txtBuyVersionSummary);
		sharewareInfo = (TextView)findViewById(R.id.txtBuyInfoShareware);
		checkoutButton = (Button)findViewById(R.id.btnBuyOpenCheckout);
		// Runs after AppState.getInstance above, so the unlock flag is read from the loaded state.
		applyPurchaseState(AppState.isFullUnlocked());	

		billingService = new BillingService();
		billingService.setContext(this);
		
		// The Handler is created on the thread running onCreate and given to the callback together
		// with this activity.
		handler = new Handler();		
        purchaseObserver = new BuyCallback(this, handler);
        CallbackRegistry.register(purchaseObserver);
        
        // When billing is unsupported only dialog 1 appears; the activity stays open and the
        // checkout button keeps its state.
        if(!billingService.checkBillingSupported()) {
        	showDialog(1);
        }
	}
	
    @Override
    protected void onDestroy() {
        super.onDestroy();
        billingService.unbind();
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        // Ids 1 and 2 are the ones passed to showDialog in this class; any other id returns null.
        switch (id) {
            case 1:
                return new AlertDialog.Builder(this)
                        .setCancelable(false)
                        .setTitle(R.string.buy_cant_connect)
                        .setIcon(R.drawable.icon_exclamation)
                        .setMessage(R.string.buy_cant_connect_info)
                        .setPositiveButton(R.string.ok, null)
                        .create();

            case 2:
            	return new AlertDialog.Builder(this)
	                .setCancelable(false)
	                .setTitle(R.string.buy_cant_purchase)
	                .setIcon(R.drawable.icon_exclamation)
	                .setMessage(R.string.buy_cant_purchase_info)
	                .setPositiveButton(R.string.ok, null)
	                .create();
        }
        return null;
    }
    @Override
    protected void onStart() {
        super.onStart();

        CallbackRegistry.register(purchaseObserver);
    }
    @Override
    protected void onStop() {
        super.onStop();
        CallbackRegistry.unregister();
    }
    
    /**
     * Implements the <code>View.OnClickListener</code>
     * interface.
     */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnBuyOpenCheckout:
	            // Only a false return is handled here, by showing dialog 2.
	            if (!billingService.requestPurchase("net.ej3.cyrivo.full")) {
	                // The purchase request failed
	                showDialog(2);
	            }			
			break;
		}
	}
}
