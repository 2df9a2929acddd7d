// Start runner: the app's host here. Starts the backend stand-in, launches StartActivity as the
// launcher does, runs the main looper while the app's timer and requests go on, and prints each
// screen the app opens until the app waits for the user. Run: see README (kept out of the tests).
package com.solterel.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.solterel.app.AppTestCase;
import com.solterel.app.R;
import com.solterel.app.ui.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartRunner {

	@Test
	public void run() {
		BackendServer.start().reset();
		AppTestCase.disableSandboxActivityFlag();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setClass(RuntimeEnvironment.getApplication(), StartActivity.class);
		while (intent != null) {
			Activity activity = Robolectric.buildActivity(load(intent), intent).setup().get();
			intent = null;
			// the app goes on by itself for up to three seconds; then it waits for the user
			for (long end = System.currentTimeMillis() + 3000; intent == null
					&& System.currentTimeMillis() < end;) {
				AppTestCase.settle(50);
				intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			}
			TextView title = (TextView) activity.findViewById(R.id.txt_title);
			System.out.println("screen: " + activity.getClass().getSimpleName()
					+ (title != null ? ", title: " + title.getText() : ""));
			System.out.println("  texts: " + AppTestCase.visibleTexts(activity.getWindow().getDecorView()));
			if (intent != null && intent.getComponent() == null) {
				System.out.println("opens: " + intent);
				intent = null;
			}
		}
		System.out.println("the app waits for the user");
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> load(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
