package net.ralrivel.project.familycamp.function.message;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the open message screens in static state so that they can be closed together.
 */
public class MessageActivityManager {
	private static List<Activity> activities;
	private static MessageActivityManager instance;
	private static Activity signactivity;
	private static int result;

	/**
	 * The list is created together with the instance, so callers must go through getInstance
	 * before using the list.
	 */
	public static MessageActivityManager getInstance() {
		if (instance == null) {
			instance = new MessageActivityManager();
			activities = new ArrayList<Activity>();
		}

		return instance;
	}

	public void updateInstance() {
		instance = new MessageActivityManager();
		activities = new ArrayList<Activity>();
		result = 0;
	}

	public void addActivity(Activity activity) {
		for (Activity hasActivity : activities) {
			// Compared by identity, so the same activity is kept only once.
			if (hasActivity == activity) {
				return;
			}
		}
		activities.add(activity);
	}

	public void finishAllActivity() {
		if (activities.size() != 0) {
			for (Activity activity : activities) {
				// The stored result is passed on only when it is not zero and a sign activity has
				// been set.
				if (signactivity != null && result != 0) {
					activity.setResult(result);
				}
				activity.finish();
			}
			// Clears the list and the result so that the next use starts fresh.
			updateInstance();
		}
	}

	public void setResult(Activity signactivity, int result) {
		MessageActivityManager.signactivity = signactivity;
		MessageActivityManager.result = result;
	}

	public void finishActivity(Activity activity) {
		for (Iterator<Activity> iterator = activities.iterator(); iterator
				.hasNext();) {
			Activity act = (Activity) iterator.next();
			if (act == activity) {
				iterator.remove();
			}
		}
		activity.finish();
	}
}
