/*
 * Drives the app from a plain main method. main stores the command-line words in a system
 * property, runs the nested Run class through JUnitCore, prints each failure's trace and exits
 * with 0 only when the run succeeded. Run starts the server replacement, launches the first
 * activity through AppHost and hands each activity it reaches to show. show prints the activity's
 * text and renders its window, plus any dialog the activity owns, into a PNG. When at least two
 * words were given, Run accepts the privacy page through its script bridge, then walks up to ten
 * following activities, backing out of the intro and filling in the login form.
 */
package com.cydetia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.cydetia.view.login.ui.IntroActivity;
import com.cydetia.view.login.ui.LoginActivity;
import com.cydetia.view.other.util.CustomWebViewDialogFragment;
import com.drarenor.img.cloud.alibaba.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the program under Robolectric against the server replacement: the manifest's Application and
 * MAIN/LAUNCHER activity, printing each activity reached with its text and saving the screen under target/.
 * With "user password" as arguments it also agrees to the privacy dialog and logs in.
 * Run: mvn -q test-compile exec:java -Dexec.mainClass=com.cydetia.AppStart -Dexec.classpathScope=test
 */
public class AppStart {

	public static void main(String[] args) {
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		// The arguments travel as one space-joined property because the test method takes no
		// parameters. start splits them again on whitespace, so a user name or password that
		// contains a space cannot be passed.
		System.setProperty("appstart.args", String.join(" ", args));
		Result result = new JUnitCore().run(Run.class);
		for (Failure f : result.getFailures()) {
			System.out.println("FAILED: " + f.getTrace());
		}
		// A non-zero exit status lets a calling script see that the run failed.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** The host's part; no test (not picked up by the test command). */
	@RunWith(RobolectricTestRunner.class)
	@Config(sdk = 35, shadows = { com.cydetia.view.main.ui.UnreadDotsTest.RealTabHost.class,
			com.cydetia.view.main.ui.UnreadDotsTest.RealTabSpec.class })
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class Run {

		@Test
		public void start() throws Exception {
			System.out.println("server replacement at " + AppHost.start().url());
			System.out.println("application " + RuntimeEnvironment.getApplication().getClass().getName());
			// first is reassigned inside the loop below, so next always looks for the activity
			// started from the most recent page that moved the walk forward.
			Activity first = AppHost.launch();
			show(first);
			// getWebView is static, so it reports the privacy dialog's page if the launcher showed
			// one. A null result means no dialog appeared, and the agree step is skipped.
			WebView dialog = CustomWebViewDialogFragment.getWebView();
			if (dialog != null) {
				System.out.println("  dialog page: " + shadowOf(dialog).getLastLoadedUrl());
			}
			// With no arguments, trim gives an empty string and split returns one empty element,
			// so the length check stops after the first screen. Only the first two words are used,
			// as user and password.
			String[] args = System.getProperty("appstart.args", "").trim().split("\\s+");
			if (args.length < 2) {
				return;
			}
			if (dialog != null) {
				// the page's agree button: da.call("privacySet", {agree: "true"})
				Object dj = shadowOf(dialog).getJavascriptInterface("dj");
				// The object registered under the name dj is called reflectively, as the page
				// would call it, with the agree flag as JSON text. A missing method throws here
				// and fails the run.
				dj.getClass().getMethod("privacySet", String.class).invoke(dj, "{\"agree\":\"true\"}");
				System.out.println("  agreed to the privacy dialog");
				AppHost.settle();
			}
			Activity a;
			// The walk takes at most ten steps, which stops a loop of activities. It also ends as
			// soon as next finds no activity started from first.
			for (int i = 0; i < 10 && (a = AppHost.next(first)) != null; i++) {
				show(a);
				if (a instanceof IntroActivity) {
					// first is left unchanged, so whatever the intro starts after backing out is
					// picked up on the next turn.
					a.onBackPressed();
					AppHost.settle();
				} else if (a instanceof LoginActivity) {
					((EditText) a.findViewById(R.id.user_name)).setText(args[0]);
					((EditText) a.findViewById(R.id.user_password)).setText(args[1]);
					System.out.println("  logging in as " + args[0]);
					a.findViewById(R.id.login).performClick();
					AppHost.settle();
					// first moves to the login page, so the next turn looks for the activity it
					// starts after the click.
					first = a;
				} else {
					first = a;
				}
			}
		}

		/** A fade that has ended on a hidden view is not drawn on a phone; this frame is drawn by hand. */
		private static void endAnimations(View v) {
			// Only an animation that has ended on a view that is not visible is cleared. A running
			// animation, or one on a visible view, keeps its current frame.
			if (v.getAnimation() != null && v.getAnimation().hasEnded() && v.getVisibility() != View.VISIBLE) {
				v.clearAnimation();
			}
			// The recursion covers the whole tree, since a faded view may sit at any depth.
			if (v instanceof android.view.ViewGroup) {
				for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
					endAnimations(((android.view.ViewGroup) v).getChildAt(i));
				}
			}
		}

		// Prints the activity's non-empty text lines, then lays out and draws its decor view into
		// a bitmap saved as target/start-<simple name>.png. A later activity of the same class
		// overwrites the earlier image.
		private static void show(Activity a) {
			String name = a.getClass().getSimpleName();
			System.out.println("== " + name);
			for (String line : AppHost.text(a).split("\n")) {
				if (!line.isEmpty()) {
					System.out.println("  " + line);
				}
			}
			View decor = a.getWindow().getDecorView();
			// A width of zero means the window was never laid out. A bitmap of that size cannot be
			// created, so only the text is shown.
			if (decor.getWidth() == 0) {
				return;
			}
			// lay out what changed since the last frame, as the next frame would
			decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
			decor.layout(0, 0, decor.getWidth(), decor.getHeight());
			endAnimations(decor);
			Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			decor.draw(canvas);
			// a dialog shown over the page (its own window), centred over a dim layer
			Dialog dialog = ShadowDialog.getLatestDialog();
			// Only a showing dialog owned by this activity is drawn, so a dialog left over from an
			// earlier activity does not appear in this picture.
			if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == a) {
				View top = dialog.getWindow().getDecorView();
				// The dialog gets at least four fifths of the width and a third of the height. For
				// example, on a 1080 by 1920 window, a MATCH_PARENT or WRAP_CONTENT size (negative
				// layout values) becomes 864 by 640.
				int w = Math.max(dialog.getWindow().getAttributes().width, decor.getWidth() * 4 / 5);
				int h = Math.max(dialog.getWindow().getAttributes().height, decor.getHeight() / 3);
				top.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
				top.layout(0, 0, w, h);
				// The translucent black (ARGB) is painted over the whole page first. The canvas is
				// then shifted by half the leftover space, so the dialog lands centred.
				canvas.drawColor(0x4D000000);
				canvas.translate((decor.getWidth() - top.getWidth()) / 2f, (decor.getHeight() - top.getHeight()) / 2f);
				top.draw(canvas);
			}
			File png = new File(System.getProperty("user.dir"), "target/start-" + name + ".png");
			// A write failure, such as a missing target folder, is printed rather than thrown, so
			// the walk goes on.
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				System.out.println("  screen: " + png);
			} catch (Exception e) {
				System.out.println("  screen not saved: " + e);
			}
		}
	}
}
