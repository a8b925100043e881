package net.cyrivo;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.provider.AlarmClock;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.util.Calendar;

import net.ej3.astro.AstroUtils;
import net.ej3.util.MemoryUtils;

/**
 * Widget Provider for all Widget sizes.
 * 
 * The size specific Widget providers only provide the constructor,
 * see @see AWP_2x2 for an example.
 */
public class AWP extends AppWidgetProvider {
	
	/**
	 * The Widget size, i.e. the number of cells the Widget provides. The widget can be
	 * thought of as a quadratic grid of this size.
	 */
	public static int gridSize;

	/** The runtime resource id of the layout file, the specific subclass decides*/
	public static int layoutId;
	
	/**
	 * The actual class used, in order to address the provider on updates, e.g.
	 * after clicking.
	 */
	public static Class providerClass;
	
	/**
	 * Whether the memory cleanup runs after the next update. It is skipped once
	 * after a click changed the shown info.
	 */
	private static boolean runGcAfterUpdate = true;

	/**
	 * Get a pending intent for the selected action id. An action has a defined meaning
	 * within the app: -3 install Night Alarm Clock, -2 buy the full version,
	 * 0 configure, 1 alarm clock, 2 calendar, 3 settings, 4 change the top info,
	 * 5 change the bottom info.
	 * Custom actions are sent as broadcasts to the provider class.
	 * 
	 * @param context The application context.
	 * @param actionId The action id.
	 * @param widgetId The id of the widget the action is been created for.
	 * @return The PendingIntent, or null for an unknown action id.
	 */
	private static PendingIntent createActionIntent(Context context, int actionId, int widgetId) {
		// Any action id without a case, including the -1 that createTileIntent passes for an
		// unknown tile, leaves pi null and returns null.
		Intent intent;
        PendingIntent pi = null;
        switch (actionId) {
        case 1: // alarm clock
			// ACTION_SET_ALARM exists from API level 9 on, so only devices newer than Froyo get
			// it. Older devices launch a known alarm app directly.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
		        intent = new Intent(AlarmClock.ACTION_SET_ALARM);
            	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        pi = PendingIntent.getActivity(context, 0, intent, 0);
	        } else {
				// -1 means no known alarm app is installed. The click then broadcasts back to this
				// provider, which shows msg as a toast.
				if(AstroUtils.findAlarmAppIndex(context) == -1) {
					Intent actionIntent = new Intent(context, providerClass);
					actionIntent.setAction("net.ej3.cyrivo.intent.action_unsupported");
					actionIntent.putExtra("msg", context.getString(R.string.action_unsupported_clock));
					pi = PendingIntent.getBroadcast(context, 0, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				} else {
			        intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
			        // Columns 1 and 2 of an alarmApps row are used as package name and class name
			        // for ComponentName.
			        intent.setComponent(new ComponentName(
			        	AstroUtils.alarmApps[AstroUtils.findAlarmAppIndex(context)][1], 
			        	AstroUtils.alarmApps[AstroUtils.findAlarmAppIndex(context)][2]));
	            	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			        pi = PendingIntent.getActivity(context, 0, intent, 0);
				}
	        }
	        break;
	        
        case -2: // buy the full version
			pi = PendingIntent.getActivity(context, 0, new Intent(context, WidgetBuy.class), PendingIntent.FLAG_UPDATE_CURRENT);
	    	break;
	    	
        case 5: // change the bottom info
			intent = new Intent(context, providerClass);
	        intent.setAction("net.ej3.cyrivo.intent.action_change_bottom");
	        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
	        // PendingIntents are matched without comparing extras. Putting the intent's own URI,
	        // which contains the widget id, into the data keeps each widget's intent distinct.
	        // Otherwise FLAG_UPDATE_CURRENT would overwrite the id of the other widgets.
	        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
	        pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	    	break;
	    	
        case 4: // change the top info
			intent = new Intent(context, providerClass);
	        intent.setAction("net.ej3.cyrivo.intent.action_change_top");
	        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
	        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
	        pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	    	break;
	    	
        case 0: // configure
			intent = new Intent(context, WidgetConfig.class);
			intent.setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
        	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
			// Same as for the broadcasts: without unique data every widget would open the
			// configuration with the last written widget id.
			intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
			pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	    	break;
	    	
        case 2: // calendar
			if(AstroUtils.findCalendarAppIndex(context) == -1) {
				Intent actionIntent = new Intent(context, providerClass);
				actionIntent.setAction("net.ej3.cyrivo.intent.action_unsupported");
				actionIntent.putExtra("msg", context.getString(R.string.action_unsupported_calendar));
				pi = PendingIntent.getBroadcast(context, 0, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			} else {
		        intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		        intent.setComponent(new ComponentName(
		        	AstroUtils.calendarApps[AstroUtils.findCalendarAppIndex(context)][1], 
		        	AstroUtils.calendarApps[AstroUtils.findCalendarAppIndex(context)][2]));
            	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        pi = PendingIntent.getActivity(context, 0, intent, 0);
			}
	    	break;
	    	
        case -3: // install Night Alarm Clock
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=net.ej3.nightalarmclock"));
        	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			pi = PendingIntent.getActivity(context, 0, intent, 0);
	    	break;
        case 3: // settings
        	// Any exception while building the settings intent falls back to the unsupported
        	// toast.
        	try {
				intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
            	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				pi = PendingIntent.getActivity(context, 0, intent, 0);
        	} catch(Exception e) {
				Intent actionIntent = new Intent(context, providerClass);
				actionIntent.setAction("net.ej3.cyrivo.intent.action_unsupported");
				actionIntent.putExtra("msg", context.getString(R.string.action_unsupported_settings));
				pi = PendingIntent.getBroadcast(context, 0, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        	}
	    	break;      
		}
		return pi;
	}
	
	/**
	 * Get the Intent for the given tile, i.e. determines the action that will
	 * be executed on click, considering the settings for this tile. 
	 * @param context The application context.
	 * @param tileId The tile id: 0 top, 1 center NE, 2 center SE, 3 center SW,
	 *               4 center NW, 5 bottom.
	 * @param ws The appropriate settings instance for the widget instance.
	 * @return The pending intent for the action for the tile.
	 */
	private static PendingIntent createTileIntent(Context context, int tileId, WidgetSettings ws) {
		// Stays -1 for a tile id outside 0 to 5, which yields a null intent.
		int actionId = -1;
		switch(tileId) {
		case 0: 	actionId = ws.touchTop; break;
		case 1: 	actionId = ws.touchCenterNE; break;
		case 2: 	actionId = ws.touchCenterSE; break;
		case 3: 	actionId = ws.touchCenterSW; break;
		case 4: 	actionId = ws.touchCenterNW; break;
		case 5: 	actionId = ws.touchBottom; break;
		}
		
		return createActionIntent(context, actionId, ws.widgetId);
	}
	
	/**
	 * Updates a single widget with the given id. This means that a new rendering
	 * based on the settings saved for the widget is been created.
	 * 
	 * @param context
	 * @param widgetId	The widget's android id.
	 */
	public static void refreshWidget(Context context, int widgetId) {
		updateWidget(context,  AppWidgetManager.getInstance(context), new WidgetSettings(widgetId));
	}
	/**
	 * Updates a single widget instance. This means that the canvas is drawn and
	 * button actions are been set. 
	 * @param context The application context.
	 * @param manager The appwidget manager instance, or null for the default one.
	 * @param ws The widget's settings instance.
	 */
	private static void updateWidget(Context context, AppWidgetManager manager, WidgetSettings ws) {
		// Create remote view and render widget
		if(null == manager) manager = AppWidgetManager.getInstance(context);
    	// layoutId and gridSize are static, so they hold the values of the AWP subclass that was
    	// constructed last.
    	RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);
    	views.setImageViewBitmap(R.id.canvas, CyriVo.render(context, ws, gridSize));
    	
    	// Buy version
    	AppState.getInstance(context);
    	// A locked top tile always opens the purchase screen, whatever touchTop is set to. The
    	// widget id 0 is not used by that action.
    	if(AppState.isLockTop()) {
    		views.setOnClickPendingIntent(R.id.touchTop, createActionIntent(context, -2, 0));
    	} else {
	        views.setOnClickPendingIntent(R.id.touchTop, createTileIntent(context, 0, ws));
    	}
        views.setOnClickPendingIntent(R.id.touchCenterNE, createTileIntent(context, 1, ws));
        views.setOnClickPendingIntent(R.id.touchCenterSE, createTileIntent(context, 2, ws));
        views.setOnClickPendingIntent(R.id.touchCenterSW, createTileIntent(context, 3, ws));
        views.setOnClickPendingIntent(R.id.touchCenterNW, createTileIntent(context, 4, ws));
        // While locked, the bottom tile offers the install only as long as that package is
        // missing. Once it is installed, the configured touchBottom action applies.
        if(AppState.isLockBottom() && !AstroUtils.isPackageInstalled(AppState.getAppContext(), "net.ej3.nightalarmclock")) {
	        views.setOnClickPendingIntent(R.id.touchBottom, createActionIntent(context, -3, 0));
    	} else {
	        views.setOnClickPendingIntent(R.id.touchBottom, createTileIntent(context, 5, ws));
    	}

	    // Tell the AppWidgetManager to perform an update on the current app widget
        manager.updateAppWidget(ws.widgetId, views);
        
    	// Cleanup
        views.setImageViewBitmap(R.id.canvas, null);
        // The release happens only after updateAppWidget, because the views must still carry the
        // bitmap when they are sent to the host.
        views.removeAllViews(R.id.widget);
		CyriVo.recycle();
	}
	
    /**
     * Called when the widget is deleted, i.e. after the user removed
     * the widget. Removes the stored settings of the widgets.
     * 
     * @param context	An application context.
     * @param widgetIds	The ids of the widgets.
     */
    @Override
    public void onDeleted(Context context, int[] widgetIds) {
        // With a null context nothing is removed, and super is not called either.
        if(context != null) {
        	super.onDeleted(context, widgetIds);
        	for(int curId : widgetIds) {
				// Each widget has its own preferences file, named with its id. commit writes
				// synchronously, so the file is empty before the next update reads it.
				SharedPreferences sp = AppState.getAppContext().getSharedPreferences("net.ej3.cyrivo.SharedPreferences." + curId, Context.MODE_PRIVATE);
				SharedPreferences.Editor e = sp.edit();
				e.clear();
				e.commit();
        	}
        }
    }
    
    /**
     * Handles widget updates and the custom actions of the widget.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // The alarm and BR broadcasts carry no widget ids, so super does not call onUpdate for
        // them. The null ids below make onUpdate look up every widget of this size.
        super.onReceive(context, intent);
        String action = intent.getAction();
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {
            onUpdate(context, null, null);
        } else if("net.ej3.cyrivo.intent.action_change_top".equals(action)) {
        	AppState.getInstance(context);
        	// A missing extra falls back to widget id 0.
        	WidgetSettings ws = new WidgetSettings(intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        	
        	// Cycle through the 8 infos, skipping the one shown at the bottom
        	ws.infoTop = (ws.infoTop+1) % 8;
        	// If the next info equals the bottom one, it is skipped. With top 6 and bottom 7: 6 ->
        	// 7 is taken by the bottom, so top becomes 0.
        	if(ws.infoTop == ws.infoBottom) ws.infoTop = (ws.infoTop+1) % 8;
        	ws.save();

        	// Skips the memory cleanup for this single update only. onUpdate sets the flag back to
        	// true at its end.
        	runGcAfterUpdate = false;
        	onUpdate(context, null, new int[] {ws.widgetId});
        } else if("net.ej3.cyrivo.intent.action_change_bottom".equals(action)) {
        	AppState.getInstance(context);
        	WidgetSettings ws = new WidgetSettings(intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        	ws.infoBottom = (ws.infoBottom+1) % 8;
        	// If the next info equals the top one, it is skipped. With bottom 7 and top 0: 7 -> 0
        	// is taken by the top, so bottom becomes 1.
        	if(ws.infoBottom == ws.infoTop) ws.infoBottom = (ws.infoBottom+1) % 8;
        	ws.save();

        	runGcAfterUpdate = false;
        	onUpdate(context, null, new int[] {ws.widgetId});        	
        } else if("net.ej3.cyrivo.intent.action_unsupported".equals(action)) {
        	String msg = intent.getStringExtra("msg");
        	Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Updates the given widgets, or all widgets of this size if no ids are
     * given, and schedules the next update at the next full minute.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIdsIn) {
    	// Use the widget manager provided by the caller or the default one
    	if(null == appWidgetManager) appWidgetManager = AppWidgetManager.getInstance(context);
    	
        // Get all ids
        int[] appWidgetIds = appWidgetIdsIn;
        if(appWidgetIds == null) {
        	// The component name is built from gridSize. With gridSize 2 it is
        	// net.cyrivo.AWP_2x2, so only widgets of that size are found.
        	appWidgetIds = appWidgetManager.getAppWidgetIds(
            	new ComponentName(context, "net.cyrivo.AWP_"+gridSize+"x"+gridSize));
        }
        
    	AppState.getInstance(context);
    	// Refreshed once before the loop, so all widgets render from the same state.
    	AppState.refresh();    	
    	
        for (int widgetId : appWidgetIds) {
        	// Update widget if still configured
        	WidgetSettings ws = new WidgetSettings(widgetId);
        	// A widget without configuration is not drawn. Its stored preferences are removed
        	// instead.
        	if(ws.isConfigured) {
        		updateWidget(context, appWidgetManager, ws);
        	} else {
        		// Widget not configured anymore, therefore remove stored preferences
        		onDeleted(context, new int[] {widgetId});
        	}
        }

    	AppState.getInstance(context);
        // Saved once after all widgets are drawn, not per widget.
        AppState.save();
    	
    	// Schedule to start next update at the next minute
		Intent intent = new Intent(context, providerClass);
		intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		// Request code 0 with no flags yields the same PendingIntent each time. am.set therefore
		// replaces the pending alarm instead of adding another one.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// Milliseconds are kept. At 10:42:37.500 the alarm is set for 10:43:00.500.
		calendar.add(Calendar.MINUTE, 1);
		calendar.set(Calendar.SECOND, 0);
		
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// RTC does not wake the device, so minute updates pause while it sleeps.
		am.set(AlarmManager.RTC, calendar.getTimeInMillis(), pendingIntent);

        // Memory cleanup
        if(runGcAfterUpdate) {
			// Runs only if no click-driven info change preceded this update.
			MemoryUtils.freeMemory();
	        System.gc();
        }
        runGcAfterUpdate = true;
    }
    
}
