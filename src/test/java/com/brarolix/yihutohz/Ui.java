package com.brarolix.yihutohz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cargoserver.Store;

import com.telnevan.R;

/** What the job tests do as a user: start screens as the app starts them, tap, type, wait for the server's replies. */
public final class Ui {
	private Ui() {
	}

	/** Runs the main looper while the AsyncTasks' background threads talk to the server, until cond holds (10 s at most). */
	public static void until(String what, BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits until the requests started so far are answered (AsyncTasks run one after another) and their replies shown. */
	public static void settle() {
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		until("the started requests", () -> done.getCount() == 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Does the user's action with the requests it starts held, then lets them go and waits for their replies: the rows that
	 * the list shows change only when a reply is shown, on the main thread (else the list throws on its next layout).
	 */
	public static void unchangedUntilShown(ListView l, Runnable action) {
		Semaphore held = hold();
		action.run();
		// a footer tap's load starts on the next loop
		shadowOf(Looper.getMainLooper()).idle();
		held.release();
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		assertTrue("no reply", await(done));
		assertEquals("rows added behind the list's back", l.getCount(), l.getAdapter().getCount());
	}

	/** Holds the requests started from now on until it is released. */
	public static Semaphore hold() {
		Semaphore s = new Semaphore(0);
		AsyncTask.SERIAL_EXECUTOR.execute(s::acquireUninterruptibly);
		return s;
	}

	/** Does request, then meanwhile while the server holds back its reply to the request that reached it. */
	public static void replyAfter(Runnable request, Runnable meanwhile) {
		synchronized (Store.class) {
			request.run();
			until("a request at the server", () -> Thread.getAllStackTraces().keySet().stream().anyMatch(
					t -> t.getState() == Thread.State.BLOCKED && Arrays.toString(t.getStackTrace()).contains("CargoServer.handle")));
			meanwhile.run();
		}
	}

	private static boolean await(CountDownLatch latch) {
		try {
			return latch.await(10, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** A screen created, started and resumed by the system with this intent. */
	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		T a = Robolectric.buildActivity(cls, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	public static <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/** The intent of the screen that the app started last (asserted to be cls); null-safe only through the assertion. */
	public static Intent started(Class<? extends Activity> cls) {
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no screen started, expected " + cls.getSimpleName(), i);
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	/** The screen that the app started last, brought up as the system would bring it up. */
	public static <T extends Activity> T next(Class<T> cls) {
		return start(cls, started(cls));
	}

	public static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull("no view " + id, v);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The text of the latest toast (the app's CustomToast or a plain one), "" when none. */
	public static String toast() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null)
			return "";
		View v = t.getView();
		TextView custom = v == null ? null : (TextView) v.findViewById(R.id.toast_text);
		return custom != null ? custom.getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	/** Taps a button of the latest dialog (CustomPhoneDialog / CustomMsgDialog: R.id.negativeButton confirms). */
	public static void dialogClick(int buttonId) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", d);
		d.findViewById(buttonId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs in through the login screen as a user does; the stored profile is then the server's. */
	public static void login(String name, String pwd) {
		MainActivity m = start(MainActivity.class);
		type(m, R.id.login_username, name);
		type(m, R.id.login_pwd, pwd);
		click(m, R.id.login_click_login);
		until("login", m::isFinishing);
	}
}
