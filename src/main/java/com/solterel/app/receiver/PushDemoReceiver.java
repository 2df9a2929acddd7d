/*
 * Handles broadcasts from the push SDK, branching on the int 'action' extra. For a payload message
 * (10001) it sends a receipt through PushManager. When a payload is present, it then shows the
 * payload as a notification that opens IndexActivity. The client-id case (10002) and third-party
 * feedback case (10006) are only logged.
 */
package com.solterel.app.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.solterel.app.R;
import com.solterel.app.ui.IndexActivity;
import com.igexin.sdk.PushManager;

public class PushDemoReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// A missing 'action' key reads as 0 and falls to default.
		switch (bundle.getInt("action")) {
		case 10001:
			// 获取透传数据
			byte[] payload = bundle.getByteArray("payload");

			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");

			// 第三方回执调用接口
			boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
			Log.e("GetuiSdkDemo", "第三方回执接口调用" + (result ? "成功" : "失败"));

			if (payload != null) {
				String data = new String(payload);
				 
				Log.e("GetuiSdkDemo", "Got Payload:" + data);
				NotificationManager noti = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				Notification notify = new Notification(R.drawable.icon, "宝贝通",
						System.currentTimeMillis());
				notify.flags |= Notification.FLAG_ONGOING_EVENT;
				// With FLAG_ONGOING_EVENT and FLAG_NO_CLEAR, the user cannot swipe the
				// notification away.
				notify.flags |= Notification.FLAG_NO_CLEAR;
				notify.flags |= Notification.FLAG_SHOW_LIGHTS;
				notify.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE
						| Notification.DEFAULT_LIGHTS;
				Intent intent1 = new Intent(context, IndexActivity.class);
				intent1.putExtra("from", "notify");
				intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				PendingIntent contentItent = PendingIntent.getActivity(context, 0,
						intent1, 0);
				// The payload text serves as both title and body.
				notify.setLatestEventInfo(context, data, data,
						contentItent);
				// Fixed id 1, so each new message replaces the previous notification instead of
				// adding another.
				noti.notify(1, notify);
			}
			break;
		case 10002:
			// 获取ClientID(CID)
			Log.e("GetuiSdkDemo", "PushConsts.GET_CLIENTID");

			// The result is discarded, so the client id is not stored.
			bundle.getString("clientid");

			break;
		case 10006:

			Log.e("GetuiSdkDemo", "PushConsts.THIRDPART_FEEDBACK");

			break;
		default:
			break;
		}
	}
}
