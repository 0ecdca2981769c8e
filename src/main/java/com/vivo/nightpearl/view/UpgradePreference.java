/*
 * Shows a settings row with an upgrade title, a version string and a new-version badge.
 * onCreateView inflates its own layout in place of the default preference view and fills it from
 * fields that the two setters update. Values set before the view exists are therefore applied when
 * it is created, and values set afterwards are pushed straight into the views.
 */
package com.vivo.nightpearl.view;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.nightpearl.AODApplication;
import com.vivo.nightpearl.R;
import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.DeviceUtils2;
import com.vivo.nightpearl.utils.DimensUtils;

public class UpgradePreference extends Preference {

	private TextView titleView;
	private TextView versionView;
	private ImageView newVersionLabel;
	private ImageView upgradeLabel;

	private LayoutInflater inflater;
	private View contentView;

	private boolean hasNewVersion = false;
	private String versionText = "";

	private Context context;

	public UpgradePreference(Context context) {
		super(context);
		this.context = context;
	}

	public UpgradePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public UpgradePreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public UpgradePreference(Context context, AttributeSet attrs,
							 int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		this.context = context;
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		// The view built by super is discarded; only the upgrade layout, inflated through the
		// application context's inflater, is returned.
		super.onCreateView(parent);

		inflater = (LayoutInflater) AODApplication.getAppContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.upgrade_preference_layout, null);
		titleView = contentView.findViewById(R.id.tv_upgrade_title);
		versionView = contentView.findViewById(R.id.tv_upgrade_version);
		upgradeLabel = contentView.findViewById(R.id.iv_upgrade_label);
		newVersionLabel = contentView.findViewById(R.id.iv_has_newversion_label);
		// On ROM 13 or later the title gets a 24 dp start margin; the cast requires
		// tv_upgrade_title to sit inside a RelativeLayout.
		if (DeviceUtils.getInstance().isRomVersion13OrLater()) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
			layoutParams.setMarginStart(DimensUtils.dipToPx(context, 24));
			titleView.setLayoutParams(layoutParams);
		}
		versionView.setText(versionText);

		//修改标题和版本号的颜色
		if (DeviceUtils.getInstance().isNexWithSerial() || DeviceUtils2.isOs11OrLater()) {
			// On these devices the title and version take the os11 light colours. The back icon is
			// swapped for its light variant after setNightMode(upgradeLabel, 0).
			titleView.setTextColor(context.getColor(R.color.upgrade_title_os11_light));
			versionView.setTextColor(context.getColor(R.color.upgrade_version_os11_light));
			DeviceUtils.getInstance().setNightMode(upgradeLabel, 0);
			upgradeLabel.setImageResource(R.drawable.ic_upgrade_back_icon_light);
		}


		// The badge is only ever made visible here, and the layout's own default decides whether
		// it starts visible.
		if (hasNewVersion) {
			newVersionLabel.setVisibility(View.VISIBLE);
		}
		return contentView;
	}

	public void setVersionText(String versionText) {
		this.versionText = versionText;
		if (versionView != null) {
			versionView.setText(this.versionText);
		}
	}

	public void setHasNewVersion(boolean hasNewVersion) {
		this.hasNewVersion = hasNewVersion;
		// Only shows the badge: passing false updates the field but does not hide a badge that is
		// already visible.
		if (newVersionLabel != null && this.hasNewVersion) {
			newVersionLabel.setVisibility(View.VISIBLE);
		}
	}
}
