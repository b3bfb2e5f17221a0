package com.oblarel.YdbDev.activity;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.oblarel.YdbDev.appbywta.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The host's part of a start under Robolectric, and what the main screen shows. */
class Host {

	/** Starts the launcher as the device would, with its AsyncTasks run one after another on the main thread. */
	static ActivityController<ZitianNewsActivity> start() {
		// SDK 35's LocalActivityManager needs the SDK sandbox's activity flag off
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		// The fake flag set takes effect only once it replaces the static FEATURE_FLAGS that Flags
		// reads.
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		// Runs each AsyncTask at once on the calling thread, so downloads finish before setup
		// returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ActivityController<ZitianNewsActivity> controller = Robolectric.buildActivity(ZitianNewsActivity.class).setup();
		// Runs what was posted to the main looper, such as onPostExecute and dialogs.
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	/** The labels of the bottom menu's visible buttons: the bar's, then those in the "more" panel. */
	static List<String> menu(BaseActivity activity) {
		List<String> labels = new ArrayList<String>();
		// radiobuttons lists the bar's buttons before the panel's; hidden ones are left out.
		for (RadioButton button : activity.radiobuttons) {
			if (button.getVisibility() == View.VISIBLE) {
				labels.add(button.getText().toString());
			}
		}
		return labels;
	}

	/** The url that the open page loaded. */
	static String page(BaseActivity activity) {
		// The page lives in the LocalActivityManager; the cast fails when the current page is no
		// AboutActivity.
		AboutActivity about = (AboutActivity) activity.getLocalActivityManager().getCurrentActivity();
		return shadowOf(about.webView).getLastLoadedUrl();
	}

	/** The title and text of the dialog that the version check shows, or null. */
	static String dialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A dismissed dialog counts as none.
		if (dialog == null || !dialog.isShowing()) {
			return null;
		}
		TextView title = dialog.findViewById(R.id.updatetextview);
		TextView text = dialog.findViewById(R.id.updatetext);
		TextView alert = dialog.findViewById(R.id.updatetextviews);
		// The update layout has a title and a text, giving "title: text"; the alert layout has one
		// text.
		return title != null ? title.getText() + ": " + text.getText() : alert.getText().toString();
	}
}
