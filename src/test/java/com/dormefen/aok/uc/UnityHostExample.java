/*
 * Drives the UnityAndroid activity under Robolectric against a local TsdkService. It starts the
 * service, launches the activity from a launcher intent, and then calls the activity's public
 * methods in a fixed order. The main looper is drained after init, after the batch of calls and
 * after Quit, so that posted answers arrive before the next step reads or ends anything. At the
 * end it prints what the service recorded and which activity the help call started.
 */
package com.dormefen.aok.uc;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.TsdkService;

/**
 * The start: Android (Robolectric) launches UnityAndroid from the manifest, then this plays Unity's
 * part against the stand-in service, calling the activity as Unity's scripts would. Each message
 * that Unity is sent is printed by the UnityPlayer stand-in. Run with
 * mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

	@Test
	public void run() throws Exception {
		// Every AsyncTask runs its background part inline on the calling thread, so its results
		// are already queued on the main looper when idle() drains it.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The id and key must match the ones passed to InitSdk below, or the service's setup call
		// answers ok false.
		TsdkService service = new TsdkService(1001, "key-1001");
		service.products.add("gold_600");
		// The service binds a free port, so the url changes on each run and must be passed to
		// InitSdk rather than fixed.
		String url = service.start();

		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.dormefen.aok.uc", UnityAndroid.class.getName());
		// setup() takes the activity through create, start and resume, as a real launch would.
		UnityAndroid unity = Robolectric.buildActivity(UnityAndroid.class, launch).setup().get();

		unity.InitSdk(1001, "key-1001", false, url);
		// Delivers the callbacks that init posted before the getters read state they set.
		idle();
		System.out.println("GetPushToken: " + unity.GetPushToken());
		System.out.println("GetRechargeRate: " + unity.GetRechargeRate());
		unity.ReportGameData("3", "S3", "uid-9", "Hero", 12);
		unity.SetCompletionEvent("step1");
		unity.QuestCompletionEvent("first quest", 7);
		unity.TutorialCompletionEvent("tutorial done");
		unity.CustomEvent("shop", "open");
		unity.Recharge(600, "3", "uid-9", "Hero");
		unity.SentTicketSystem("crash", "the game closed on start");
		unity.ShowHelp();
		idle();
		unity.Quit();
		idle();

		System.out.println("service events: " + service.events);
		System.out.println("service tickets: " + service.tickets);
		// Gives the intent that ShowHelp started, or null if it started none.
		System.out.println("help opened: " + shadowOf(unity).getNextStartedActivity());
		service.stop();
	}

	/**
	 * Robolectric's paused looper holds posted work until it is idled, so this runs everything
	 * queued so far.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
