// Stand-in for the push SDK's PushManager (com.igexin.sdk), which no registry serves: it keeps a
// client id for this install, the tags and the feedback reports in memory, and talks to no network.
// Push messages reach the app as the broadcast PushDemoReceiver is registered for.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PushManager {

	private static PushManager instance = new PushManager();

	private Tag[] tags = new Tag[0];
	private List<String> feedbacks = new ArrayList<String>();

	public static PushManager getInstance() {
		return instance;
	}

	public void initialize(Context context) {
		getClientid(context);
	}

	/** The client id of this install, made once and kept in the app's preferences. */
	public String getClientid(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("push_sdk", Context.MODE_PRIVATE);
		String id = prefs.getString("clientid", null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("clientid", id).commit();
		}
		return id;
	}

	public boolean setTag(Context context, Tag[] tags) {
		this.tags = tags.clone();
		return true;
	}

	public Tag[] getTags() {
		return tags.clone();
	}

	public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
		feedbacks.add(taskid + "," + messageid + "," + actionid);
		return true;
	}

	/** The feedback reports received, each "taskid,messageid,actionid". */
	public List<String> getFeedbackMessages() {
		return feedbacks;
	}
}
