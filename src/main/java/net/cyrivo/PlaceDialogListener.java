/*
 * When OK is pressed, copies the text typed in the place dialog into settings.place and shows the
 * same text in the activity's place summary row.
 */
package net.cyrivo;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

final class PlaceDialogListener implements DialogInterface.OnClickListener {
	private WidgetConfig config;
	private final View edtView;

	PlaceDialogListener(WidgetConfig widget, View view) {
		this.config = widget;
		this.edtView = view;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// An empty field is stored as an empty string.
		config.settings.place = ((EditText)edtView.findViewById(R.id.edtPlace)).getText().toString();
				
		TextView txtPlaceSummary = (TextView)config.findViewById(R.id.txtPlaceSummary);
		txtPlaceSummary.setText(config.settings.place);
	}

}
