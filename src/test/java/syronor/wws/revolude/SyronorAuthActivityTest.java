/*
 * Checks the licence gate activity under Robolectric. Right after setup it logs nothing; after one
 * second of main-looper time it logs once under its own tag, the licence service logs a refusal,
 * and no screen is started. A back key down or a pause finishes the gate, while a back key up is
 * taken without finishing it. The uncaught-exception handler installed during setup logs the
 * throwable and passes it on to the handler that was in place before.
 */
package syronor.wws.revolude;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SyronorAuthActivityTest {

	@Test
	public void gateRefusesAfterOneSecondAndStartsNothing() {
		SyronorAuthActivity gate = Robolectric.buildActivity(SyronorAuthActivity.class).setup().get();
		assertTrue(ShadowLog.getLogsForTag("SyronorAuthActivity").isEmpty());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(1, ShadowLog.getLogsForTag("SyronorAuthActivity").size());
		// The licence service's second message is its refusal.
		assertTrue(ShadowLog.getLogsForTag("SyronorContainer").get(1).msg.contains("refused"));
		assertNull(shadowOf(gate).getNextStartedActivity());
	}

	@Test
	public void backKeyDownOrPauseFinishesTheGate() {
		assertTrue(Robolectric.buildActivity(SyronorAuthActivity.class).setup().pause().get().isFinishing());
		SyronorAuthActivity gate = Robolectric.buildActivity(SyronorAuthActivity.class).setup().get();
		// A back key up returns true and leaves the gate open; only the key down, which returns
		// false, finishes it.
		assertTrue(gate.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		assertFalse(gate.isFinishing());
		assertFalse(gate.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(gate.isFinishing());
	}

	@Test
	public void uncaughtExceptionIsLoggedAndHandedOnToThePreviousHandler() {
		// An array, so the anonymous handler can store what it receives.
		final Throwable[] handedOn = new Throwable[1];
		// Saved here and restored in finally, so the test's handler does not outlive this test.
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				handedOn[0] = ex;
			}
		});
		try {
			Robolectric.buildActivity(SyronorAuthActivity.class).setup();
			// An exception with no message checks that the log entry still carries the throwable
			// itself.
			RuntimeException noMessage = new RuntimeException();
			// The default handler is now the one installed during setup, and it must hand the
			// exception to the test's handler.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), noMessage);
			assertEquals(noMessage, handedOn[0]);
			assertEquals(noMessage, ShadowLog.getLogsForTag("Uncaught Exception").get(0).throwable);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(previous);
		}
	}
}
