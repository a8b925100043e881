/*
 * Configuration screen for one widget instance. onCreate reads the widget id from the launching
 * intent, builds WidgetSettings for it, seeds place and coordinates from the device location for
 * an unconfigured widget, and fills every summary row from settings. Taps reach onClick, which
 * either toggles a flag or calls showDialog with a numeric id. onCreateDialog builds the matching
 * dialog, whose listeners write into the package-visible settings and selected* fields. The result
 * stays RESULT_CANCELED until the OK branch marks settings configured, recalculates, refreshes the
 * widget and returns RESULT_OK.
 */
package net.cyrivo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.TimeZone;

import kankan.wheel.widget.WheelView;
import net.ej3.astro.AstroUtils;

public class WidgetConfig extends Activity implements View.OnClickListener {
	/**
	 * Shared with the dialog listeners, which write into it directly; the OK branch of onClick
	 * marks it configured and recalculates it.
	 */
	WidgetSettings settings;
	
	/**
	 * Best location known when the activity was created, or null; it seeds unconfigured widgets
	 * and backs the location row.
	 */
	private Location location;
	
	/**
	 * Filled from TimeZone.getAvailableIDs only when the time-zone dialog is built;
	 * selectedTimeZone indexes into it.
	 */
	String[] timeZoneIds;
	/**
	 * These option arrays are loaded from resources in onCreate, and the stored settings values
	 * serve as direct indices into them, so each stored value must lie inside its array.
	 */
	String[] timeFormatOptions;
	String[] infoOptions;
	String[] touchOptions;
	
	/**
	 * Stays INVALID_APPWIDGET_ID when the launching intent carries no id, which makes onCreate
	 * finish at once.
	 */
	private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	
	/**
	 * Each selected* field holds the row currently picked in an open single-choice dialog;
	 * onCreateDialog seeds it from the matching settings value before the dialog appears.
	 */
	int selectedTimeZone = 0;
	int selectedTimeFormat = 0;
	int selectedInfoTop = 0;
	int selectedInfoBottom = 0;
	int selectedTouchCenterNE = 0;
	int selectedTouchCenterSE = 0;
	int selectedTouchCenterSW = 0;
	int selectedTouchCenterNW = 0;
	
	/**
	 * Target of the diagnostic text written by the layDebug branch of onClick.
	 */
	private TextView debugView;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

        // May be null when no position is available; every use in this class checks for null
        // first.
        location = AstroUtils.getBestLocation(this);
        
        Resources res = getResources();
        timeFormatOptions = res.getStringArray(R.array.time_format_options);
    	infoOptions = res.getStringArray(R.array.info_options);
    	touchOptions = res.getStringArray(R.array.touch_options);
        

        // AppState is initialised with the application context and refreshed before isFullUnlocked
        // and versionCode are read here and in onStart.
        AppState.getInstance(getApplicationContext()); 
        AppState.refresh();

        // get appwidget id from intent
        Intent intent = getIntent();
        
        // A missing extra yields INVALID_APPWIDGET_ID.
        appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 
        		AppWidgetManager.INVALID_APPWIDGET_ID);
        
        settings = new WidgetSettings(appWidgetId);
        
        // Only a widget that is not yet configured and has a device location gets the default
        // place name and the current coordinates; a configured widget keeps its stored values.
        if (!settings.isConfigured) {
	        if (location != null) {
	        	settings.place = getString(R.string.place_init);
	        	settings.latitude = location.getLatitude();
		        settings.longitude = location.getLongitude();
	        }
	        
        }
	
		// The layout must be set before any findViewById below, or those lookups return null.
		setContentView(R.layout.config);
		debugView = (TextView)findViewById(R.id.txtDebugSummary);
		
		// Hidden here for an unlocked app, and checked again in onStart on every start.
		if (AppState.isFullUnlocked()) {
			Button btnUpgrade = (Button)findViewById(R.id.btnUpgrade);
			btnUpgrade.setVisibility(View.GONE);
		}
		
		TextView txtPlaceSummary = (TextView)findViewById(R.id.txtPlaceSummary);
		txtPlaceSummary.setText(settings.place);
		
		TextView txtLatitudeSummary = (TextView)findViewById(R.id.txtLatitudeSummary);
		txtLatitudeSummary.setText(AstroUtils.formatCoordinate(settings.latitude, getString(R.string.latitude_north), 
				getString(R.string.latitude_south), true));
		
		TextView txtLongitudeSummary = (TextView)findViewById(R.id.txtLongitudeSummary);
		txtLongitudeSummary.setText(AstroUtils.formatCoordinate(settings.longitude, getString(R.string.longitude_east), 
				getString(R.string.longitude_west), true));
		TextView txtLocationSummary = (TextView)findViewById(R.id.txtLocationSummary);
		// Without a device location, the location row falls back to the stored coordinates; with
		// one, it shows the device position, which can differ from the stored values.
		if (location == null) {
			txtLocationSummary.setText(new StringBuilder()
				.append(AstroUtils.formatCoordinate(settings.latitude, getString(R.string.latitude_north), 
							getString(R.string.latitude_south), true))
				.append(", ")
				.append(AstroUtils.formatCoordinate(settings.longitude, getString(R.string.longitude_east), 
								getString(R.string.longitude_west), true))
				.toString());
		} else {
			txtLocationSummary.setText(new StringBuilder()
				.append(AstroUtils.formatCoordinate(location.getLatitude(), getString(R.string.latitude_north), 
							getString(R.string.latitude_south), true))
				.append(", ")
				.append(AstroUtils.formatCoordinate(location.getLongitude(), getString(R.string.longitude_east), 
								getString(R.string.longitude_west), true))
				.toString());
		}
		
		TextView txtTimeZoneSummary = (TextView)findViewById(R.id.txtTimeZoneSummary);
		// TimeZone.getTimeZone returns GMT for an ID it does not recognise, so an unknown stored
		// zone shows as GMT instead of failing.
		txtTimeZoneSummary.setText(TimeZone.getTimeZone(settings.time.timezone).getDisplayName());
		
		TextView txtTimeFormatSummary = (TextView)findViewById(R.id.txtTimeFormatSummary);
		txtTimeFormatSummary.setText(timeFormatOptions[settings.timeFormat]);
		
		CheckBox chkInfoPlace = (CheckBox)findViewById(R.id.chkInfoPlace);
		chkInfoPlace.setChecked(settings.infoPlace);
		
		TextView txtInfoTopSummary = (TextView)findViewById(R.id.txtInfoTopSummary);
		txtInfoTopSummary.setText(infoOptions[settings.infoTop]);
		
		TextView txtInfoBottomSummary = (TextView)findViewById(R.id.txtInfoBottomSummary);
		txtInfoBottomSummary.setText(infoOptions[settings.infoBottom]);
		
		CheckBox chkTouchIcons = (CheckBox)findViewById(R.id.chkTouchIcons);
		chkTouchIcons.setChecked(settings.touchIcons);
		
		TextView txtTouchCenterNESummary = (TextView)findViewById(R.id.txtTouchCenterNESummary);
		txtTouchCenterNESummary.setText(touchOptions[settings.touchCenterNE]);
		
		TextView txtTouchCenterSESummary = (TextView)findViewById(R.id.txtTouchCenterSESummary);
		txtTouchCenterSESummary.setText(touchOptions[settings.touchCenterSE]);
		
		TextView txtTouchCenterSWSummary = (TextView)findViewById(R.id.txtTouchCenterSWSummary);
		txtTouchCenterSWSummary.setText(touchOptions[settings.touchCenterSW]);
		
		TextView txtTouchCenterNWSummary = (TextView)findViewById(R.id.txtTouchCenterNWSummary);
		txtTouchCenterNWSummary.setText(touchOptions[settings.touchCenterNW]);
		
		TextView txtAboutSummary = (TextView)findViewById(R.id.txtAboutSummary);
		// The same version text is written literally here, in the debug dump, and in the about and
		// changelog dialogs.
		txtAboutSummary.setText("Astro Clock Widget v1.2.0");
		
	    // Set the result to CANCELED.  This will cause the widget host to cancel
	    // out of the widget placement if they press the back button before completing this configuration.
	    Intent resultValue = new Intent();
	    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
	    setResult(RESULT_CANCELED, resultValue);

	    // The CANCELED result is set just above, so finishing here without a valid id returns that
	    // result.
	    if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
	    	finish();
	    }
	    
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    	
    	// Reflects AppState.isFullUnlocked at each start, for example after returning from
    	// WidgetBuy.
    	if (AppState.isFullUnlocked()) {
			Button btnUpgrade = (Button)findViewById(R.id.btnUpgrade);
			btnUpgrade.setVisibility(View.GONE);
		} else {
			Button btnUpgrade = (Button)findViewById(R.id.btnUpgrade);
			btnUpgrade.setVisibility(View.VISIBLE);
		}
    	
    	// A versionCode below 120 opens the changelog dialog, which is built once by
    	// onCreateDialog and reused afterwards.
    	if (AppState.versionCode < 120) {
    		showDialog(VERSION_UPGRADE_DIALOG);
    	}
    }
    
	/**
	 * One handler serves every row, button and checkbox, dispatching on the view id; rows that
	 * open a dialog only call showDialog, and that dialog's listeners apply the change.
	 */
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btnOK:
			// save the settings, refresh the widget and confirm the placement
			settings.isConfigured = true;
			settings.recalculate();
			AWP.refreshWidget(this, settings.widgetId);
			Intent resultValue = new Intent();
			resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			setResult(RESULT_OK, resultValue);
			finish();
			break;
		case R.id.layPlace:
			showDialog(PLACE_DIALOG);
			break;
		case R.id.layLatitude:
			showDialog(LATITUDE_DIALOG);
			break;
		case R.id.layLongitude:
			showDialog(LONGITUDE_DIALOG);
			break;
		case R.id.layLocation:
			// With no device location the tap does nothing. Otherwise the device position
			// overwrites the stored coordinates and both summaries are redrawn; the place name is
			// left as it is.
			if (location != null) {
				settings.latitude = location.getLatitude();
				settings.longitude = location.getLongitude();
		        
				TextView txtLatitudeSummary = (TextView)findViewById(R.id.txtLatitudeSummary);
				txtLatitudeSummary.setText(AstroUtils.formatCoordinate(settings.latitude,
						getString(R.string.latitude_north),
			    		getString(R.string.latitude_south), true));
		        
				TextView txtLongitudeSummary = (TextView)findViewById(R.id.txtLongitudeSummary);
				txtLongitudeSummary.setText(AstroUtils.formatCoordinate(settings.longitude,
						getString(R.string.longitude_east),
			    		getString(R.string.longitude_west), true));
			}
			break;
		case R.id.layTimeZone:
			showDialog(TIME_ZONE);
			break;
		case R.id.layTimeFormat:
			showDialog(TIME_FORMAT);
			break;
		case R.id.layInfoTop:
			showDialog(INFO_TOP);
			break;
		case R.id.layInfoBottom:
			showDialog(INFO_BOTTOM);
			break;
		case R.id.layInfoPlace:
		// Row and checkbox share one branch. A tap on the checkbox has already toggled it, so the
		// flag is flipped in settings and the box is then set from settings, which keeps both
		// equal whichever view was tapped.
		case R.id.chkInfoPlace:
			settings.infoPlace = !settings.infoPlace;
			CheckBox chkInfoPlace = (CheckBox)findViewById(R.id.chkInfoPlace);
			chkInfoPlace.setChecked(settings.infoPlace);
			break;
		case R.id.layTouchCenterNE:
			showDialog(TOUCH_CENTER_NE);
			break;
		case R.id.layTouchCenterSE:
			showDialog(TOUCH_CENTER_SE);
			break;
		case R.id.layTouchCenterSW:
			showDialog(TOUCH_CENTER_SW);
			break;
		case R.id.layTouchCenterNW:
			showDialog(TOUCH_CENTER_NW);
			break;
		case R.id.layTouchIcons:
		case R.id.chkTouchIcons:
			settings.touchIcons = !settings.touchIcons;
			CheckBox chkTouchIcons = (CheckBox)findViewById(R.id.chkTouchIcons);
			chkTouchIcons.setChecked(settings.touchIcons);
			break;
		case R.id.layAbout:
			showDialog(ABOUT_DIALOG);
			break;
		case R.id.layCheck:
			// The stored last-check time is reset to 0 before the buy screen opens; the upgrade
			// button opens the same screen without this reset.
			AppState.setFullLastCheck(0L);
			startActivity(new Intent(v.getContext(), WidgetBuy.class));
			break;
		case R.id.layChangeLog:
			showDialog(VERSION_UPGRADE_DIALOG);
			break;
		case R.id.layHelp:
			startActivity(new Intent(v.getContext(), WidgetHelp.class));
			break;
		case R.id.btnUpgrade:
			startActivity(new Intent(v.getContext(), WidgetBuy.class));
			break;
		case R.id.layDebug:
			// Builds a plain-text report from the version, the widget id and flags, the app
			// indices, the AppState description, the location provider, the time zone values and
			// device info, and shows it in the debug row; 512 is only the builder's initial
			// capacity.
			StringBuilder sb = new StringBuilder(512);
			
        	sb.append("v1.2.0");
        	sb.append("\nwidgetID: " + appWidgetId
        			+ ", isConfigured: " + settings.isConfigured
        			+ ", forVersionCode: " + settings.savedVersion);
        	sb.append("\nClock: "
        			+ AstroUtils.findAlarmAppIndex(this)
        			+ "; Calendar: " 
        			+ AstroUtils.findCalendarAppIndex(this)
        			+ ";");
        	
        	sb.append("\n" + AppState.describe());
        	
        	if (location != null) {
	        	sb.append("\nLocation Provider: " + location.getProvider());
        	}
        	
        	sb.append("\ntime: " + settings.time.format2445())
				.append("\ntime.timezone: " + settings.time.timezone
						+ "; " + TimeZone.getTimeZone(settings.time.timezone).getDisplayName())
        		.append("\ntime.gmtoff: " + settings.time.gmtoff)
        		.append("\ntime.timezone.rawOffset: " + TimeZone.getTimeZone(settings.time.timezone).getRawOffset())
        		.append("\n" + AstroUtils.getDeviceInfo());
			
			debugView.setText(sb.toString());
			
			break;
		default:
			break;
		}

	}
	
	/**
	 * Dialog ids passed to showDialog and switched on in onCreateDialog; each must be distinct.
	 */
	private static final int PLACE_DIALOG = 0;
	private static final int LATITUDE_DIALOG = 1;
	private static final int LONGITUDE_DIALOG = 2;
	private static final int TIME_ZONE = 4;
	private static final int TIME_FORMAT = 5;
	private static final int INFO_TOP = 6;
	private static final int INFO_BOTTOM = 7;
	private static final int TOUCH_CENTER_NE = 9;
	private static final int TOUCH_CENTER_SE = 10;
	private static final int TOUCH_CENTER_SW = 11;
	private static final int TOUCH_CENTER_NW = 12;
	private static final int ABOUT_DIALOG = 14;
	private static final int VERSION_UPGRADE_DIALOG = 15;
	
	/**
	 * Through showDialog, the activity calls this only the first time an id is shown and then
	 * reuses the cached dialog. Wheel positions and selected* values seeded here therefore reflect
	 * settings as they were at that first showing. Every dialog is non-cancelable, so only its
	 * buttons close it, and a null button listener just dismisses.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		final Context context = this;
		final LayoutInflater inflater = LayoutInflater.from(context);
		
		switch(id) {
		case PLACE_DIALOG:
			// Inflated without a parent because the AlertDialog supplies the container; the
			// listener keeps this view to read the text back.
			final View edtView = inflater.inflate(R.layout.config_place_dialog, null);
			EditText edtPlace = (EditText)edtView.findViewById(R.id.edtPlace);
			edtPlace.setText(settings.place);
			
			dialog = new AlertDialog.Builder(context)
				.setCancelable(false)
				.setIcon(R.drawable.expander_ic_minimized)
				.setTitle(R.string.place)
				.setView(edtView)
				.setPositiveButton(R.string.ok, 
						new PlaceDialogListener(this, edtView))
				.setNegativeButton(R.string.cancel, null).create();
			break;
		case LATITUDE_DIALOG:
			final View wheLatitudeView = inflater.inflate(R.layout.config_latitude_dialog, null);
			// Location.convert with FORMAT_SECONDS gives degrees:minutes:seconds, and some locales
			// write the decimal separator as a comma, hence the replace before splitting; for
			// example, -33.8675 gives parts of about -33, 52 and 3.
			final String[] latitude = Location.convert(settings.latitude, Location.FORMAT_SECONDS).replace(",", ".").split(":");
			
			WheelView wheDegreeLa = (WheelView) wheLatitudeView.findViewById(R.id.wheDegreeLa);
			wheDegreeLa.a(new kankan.wheel.widget.a.a(context, 89, "%02d\u00ba"));
			wheDegreeLa.f();
			// The sign is dropped here because the hemisphere wheel carries it, so -33 becomes 33.
			wheDegreeLa.a(Math.abs(Integer.parseInt(latitude[0])));
			((kankan.wheel.widget.a.a)wheDegreeLa.a()).b();
			
			WheelView wheMinutesLa = (WheelView) wheLatitudeView.findViewById(R.id.wheMinutesLa);
			wheMinutesLa.a(new kankan.wheel.widget.a.a(context, 59, "%02d'"));
			wheMinutesLa.f();
			wheMinutesLa.a(Math.round(Float.parseFloat(latitude[1])) % 60);
			((kankan.wheel.widget.a.a)wheMinutesLa.a()).b();
			
			WheelView wheSecondsLa = (WheelView) wheLatitudeView.findViewById(R.id.wheSecondsLa);
			wheSecondsLa.a(new kankan.wheel.widget.a.a(context, 59, "%02d\""));
			wheSecondsLa.f();
			// Seconds are rounded and wrapped with % 60, so 33.48 becomes 33 and 59.7 rounds to
			// 60, which lands on 0.
			wheSecondsLa.a(Math.round(Float.parseFloat(latitude[2])) % 60);
			((kankan.wheel.widget.a.a)wheSecondsLa.a()).b();
			
			WheelView wheLatitude = (WheelView) wheLatitudeView.findViewById(R.id.wheLatitude);
			kankan.wheel.widget.a.c cwh = new kankan.wheel.widget.a.c(context, new String[] {
					getString(R.string.latitude_north),
					getString(R.string.latitude_south) });
			wheLatitude.a(cwh);
			// A positive latitude passes 0, matching the first label (north); zero or a negative
			// value passes 1, so the equator falls under the second label.
			wheLatitude.a(settings.latitude > 0.0 ? 0 : 1);
			
			cwh.b();
			
			dialog = new AlertDialog.Builder(context)
				.setCancelable(false)
				.setIcon(R.drawable.expander_ic_minimized)
				.setTitle(R.string.latitude)
				.setView(wheLatitudeView)
				.setPositiveButton(R.string.ok, 
						new LatitudeDialogListener(this, wheLatitudeView))
				.setNegativeButton(R.string.cancel, null).create();
			break;
		case LONGITUDE_DIALOG:
			final View wheLongitudeView = inflater.inflate(R.layout.config_longitude_dialog, null);
			// Same split as for latitude; for example, 151.2093 gives about 151, 12 and 33.48, and
			// the seconds wheel then gets 33.
			final String[] longitude = Location.convert(settings.longitude, Location.FORMAT_SECONDS).replace(",", ".").split(":");
			
			WheelView wheDegreeLo = (WheelView) wheLongitudeView.findViewById(R.id.wheDegreeLo);
			// The %03d pattern pads degrees to three digits, so 7 shows as 007, against two digits
			// for latitude.
			wheDegreeLo.a(new kankan.wheel.widget.a.a(context, 179, "%03d\u00ba"));
			wheDegreeLo.f();
			wheDegreeLo.a(Math.abs(Integer.parseInt(longitude[0])));
			((kankan.wheel.widget.a.a)wheDegreeLo.a()).b();
			
			WheelView wheMinutesLo = (WheelView) wheLongitudeView.findViewById(R.id.wheMinutesLo);
			wheMinutesLo.a(new kankan.wheel.widget.a.a(context, 59, "%02d'"));
			wheMinutesLo.f();
			wheMinutesLo.a(Math.round(Float.parseFloat(longitude[1])) % 60);
			((kankan.wheel.widget.a.a)wheMinutesLo.a()).b();
			
			WheelView wheSecondsLo = (WheelView) wheLongitudeView.findViewById(R.id.wheSecondsLo);
			wheSecondsLo.a(new kankan.wheel.widget.a.a(context, 59, "%02d\""));
			wheSecondsLo.f();
			wheSecondsLo.a(Math.round(Float.parseFloat(longitude[2])) % 60);
			((kankan.wheel.widget.a.a)wheSecondsLo.a()).b();
			
			WheelView wheLongitude = (WheelView) wheLongitudeView.findViewById(R.id.wheLongitude);
			kankan.wheel.widget.a.c cwl = new kankan.wheel.widget.a.c(context, new String[] {
					getString(R.string.longitude_east),
					getString(R.string.longitude_west) });
			wheLongitude.a(cwl);
			// A positive longitude passes 0, matching the first label (east); zero or a negative
			// value passes 1.
			wheLongitude.a(settings.longitude > 0.0 ? 0 : 1);
			
			cwl.b();
			
			dialog = new AlertDialog.Builder(context)
				.setCancelable(false)
				.setIcon(R.drawable.expander_ic_minimized)
				.setTitle(R.string.longitude)
				.setView(wheLongitudeView)
				.setPositiveButton(R.string.ok, 
						new LongitudeDialogListener(this, wheLongitudeView))
				.setNegativeButton(R.string.cancel, null).create();
			break;
		case TIME_ZONE:
			
			// Linear search for the stored zone ID among all available IDs. If none matches,
			// selectedTimeZone keeps its previous value, 0 on first use, so the first ID is
			// preselected.
			timeZoneIds = TimeZone.getAvailableIDs();
			
			for (int i = 0; i < timeZoneIds.length; ++i) {
				if (settings.time.timezone.equals(timeZoneIds[i])) {
					selectedTimeZone = i;
					break;
				}
			}
			
			dialog = new AlertDialog.Builder(context)
				.setCancelable(false)
				.setIcon(R.drawable.expander_ic_maximized)
				.setTitle(R.string.time_zone)
				.setSingleChoiceItems(timeZoneIds, selectedTimeZone,
						new TimeZoneSelectListener(this))
				.setPositiveButton(R.string.ok, 
						new TimezoneConfirmListener(this))
				.setNegativeButton(R.string.cancel, null).create();
			break;
		case TIME_FORMAT:
			
			// Seeded from the stored value so the list opens on the current choice; Cancel has no
			// listener and only dismisses the dialog.
			selectedTimeFormat = settings.timeFormat;
			
			dialog = new AlertDialog.Builder(context)
				.setCancelable(false)
				.setIcon(R.drawable.expander_ic_maximized)
				.setTitle(R.string.time_format)
				.setSingleChoiceItems(timeFormatOptions, selectedTimeFormat,
						new TimeFormatPickListener(this))
				.setPositiveButton(R.string.ok, 
						new TimeFormatConfirmListener(this))
				.setNegativeButton(R.string.cancel, null).create();
			break;
		case INFO_TOP:
			
			// Top and bottom info dialogs share the infoOptions labels but keep separate
			// selections and listeners.
			selectedInfoTop = settings.infoTop;
			
			dialog = new AlertDialog.Builder(context)
				.setCancelable(false)
				.setIcon(R.drawable.expander_ic_maximized)
				.setTitle(R.string.info_top)
				.setSingleChoiceItems(infoOptions, selectedInfoTop,
						new InfoTopPickListener(this))
				.setPositiveButton(R.string.ok, 
						new InfoTopConfirmListener(this))
				.setNegativeButton(R.string.cancel, null).create();
			break;
		case INFO_BOTTOM:
			
			selectedInfoBottom = settings.infoBottom;
			
			dialog = new AlertDialog.Builder(context)
				.setCancelable(false)
				.setIcon(R.drawable.expander_ic_maximized)
				.setTitle(R.string.info_bottom)
				.setSingleChoiceItems(infoOptions, selectedInfoBottom,
						new InfoBottomPickListener(this))
				.setPositiveButton(R.string.ok, 
						new InfoBottomConfirmListener(this))
				.setNegativeButton(R.string.cancel, null).create();
			break;
		case TOUCH_CENTER_NE:
			
			// The four touch-corner dialogs share touchOptions, and each seeds its own selected
			// field from the matching settings value.
			selectedTouchCenterNE = settings.touchCenterNE;
			
			dialog = new AlertDialog.Builder(context)
				.setCancelable(false)
				.setIcon(R.drawable.expander_ic_maximized)
				.setTitle(R.string.touch_center_ne)
				.setSingleChoiceItems(touchOptions, selectedTouchCenterNE,
						new TouchCenterNEPickListener(this))
				.setPositiveButton(R.string.ok, 
						new TouchCenterNEConfirmListener(this))
				.setNegativeButton(R.string.cancel, null).create();
			break;
		case TOUCH_CENTER_SE:
			
			selectedTouchCenterSE = settings.touchCenterSE;
			
			dialog = new AlertDialog.Builder(context)
				.setCancelable(false)
				.setIcon(R.drawable.expander_ic_maximized)
				.setTitle(R.string.touch_center_se)
				.setSingleChoiceItems(touchOptions, selectedTouchCenterSE,
						new TouchCenterSEPickListener(this))
				.setPositiveButton(R.string.ok, 
						new TouchCenterSEConfirmListener(this))
				.setNegativeButton(R.string.cancel, null).create();
			break;
		case TOUCH_CENTER_SW:
			
			selectedTouchCenterSW = settings.touchCenterSW;
			
			dialog = new AlertDialog.Builder(context)
				.setCancelable(false)
				.setIcon(R.drawable.expander_ic_maximized)
				.setTitle(R.string.touch_center_sw)
				.setSingleChoiceItems(touchOptions, selectedTouchCenterSW,
						new TouchCenterSWPickListener(this))
				.setPositiveButton(R.string.ok, 
						new TouchCenterSWConfirmListener(this))
				.setNegativeButton(R.string.cancel, null).create();
			break;
		case TOUCH_CENTER_NW:
			
			selectedTouchCenterNW = settings.touchCenterNW;
			
			dialog = new AlertDialog.Builder(context)
				.setCancelable(false)
				.setIcon(R.drawable.expander_ic_maximized)
				.setTitle(R.string.touch_center_nw)
				.setSingleChoiceItems(touchOptions, selectedTouchCenterNW,
						new CenterChoiceListener(this))
				.setPositiveButton(R.string.ok, 
						new TouchCenterListener(this))
				.setNegativeButton(R.string.cancel, null).create();
			break;
		case ABOUT_DIALOG:
			// The about text is a string resource formatted with the version and rendered as HTML
			// in a centred white TextView built in code.
			TextView txtAbout = new TextView(context);
			txtAbout.setTextColor(Color.WHITE);
			txtAbout.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			txtAbout.setText(Html.fromHtml(getString(R.string.about_dialog, "v1.2.0")));
			txtAbout.setGravity(Gravity.CENTER);
			
			dialog = new AlertDialog.Builder(context)
				.setCancelable(false)
				.setIcon(R.drawable.expander_ic_minimized)
				.setTitle(R.string.about)
				.setView(txtAbout)
				.setPositiveButton(R.string.close, null).create();
			break;
		case VERSION_UPGRADE_DIALOG:
        	TextView txtChangelog = new TextView(context);
        	txtChangelog.setPadding(8, 8, 8, 8);
        	txtChangelog.setTextColor(Color.WHITE);
        	txtChangelog.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        	txtChangelog.setText(Html.fromHtml(getString(R.string.changelog_dialog, "v1.2.0")));
    		// Wrapped in a ScrollView so a changelog longer than the screen can scroll; unlike the
    		// about dialog, its close button runs VersionUpgradeListener.
    		ScrollView svwChangelog = new ScrollView(context);
    		svwChangelog.addView(txtChangelog);
        	dialog = new AlertDialog.Builder(context)
        		.setCancelable(false)
        		.setIcon(R.drawable.expander_ic_minimized)
        		.setTitle(R.string.changelog)
        		.setView(svwChangelog)
        		.setPositiveButton(R.string.close, new VersionUpgradeListener(this)).create();
        	break;
		default:
			// Unknown ids return null.
			dialog = null;
			break;
		}
		
		return dialog;
	}
}
