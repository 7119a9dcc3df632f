package de.rensavio.android.ddd.view;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import de.rensavio.android.ddd.R;

import java.util.Calendar;

public class AboutDialogPreference extends DialogPreference
{

    public AboutDialogPreference(Context context, AttributeSet attrs)
    {
	super(context, attrs);
    }

    @Override
    protected View onCreateDialogView()
    {
	View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_info, null);
	TextView version = (TextView) dialogView.findViewById(R.id.version);
	TextView copyright = (TextView) dialogView.findViewById(R.id.copyright);
	TextView url = (TextView) dialogView.findViewById(R.id.url);
	TextView rensavioUrl = (TextView) dialogView.findViewById(R.id.rensavio_url);

	// Stays null if the package lookup fails, so the version text is formatted with a null
	// argument rather than the dialog failing to open.
	String versionName = null;
	try {
	    PackageManager pm = getContext().getPackageManager();
	    PackageInfo packageInfo = pm.getPackageInfo(getContext().getPackageName(), 0);
	    versionName = packageInfo.versionName;
	} catch (PackageManager.NameNotFoundException e) {
	    // ignore it
	}

	Calendar cal = Calendar.getInstance();
	int year = cal.get(Calendar.YEAR);

	// Each layout text needs one placeholder that fits its argument. A specifier that does not
	// fit, such as %d for the version name, throws IllegalFormatConversionException here.
	version.setText(String.format(version.getText().toString(), versionName));
	copyright.setText(String.format(copyright.getText().toString(), year));
	return dialogView;
    }

}
