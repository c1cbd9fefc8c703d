/*
 * Foreground service for recording, with a microphone-typed notification on Android 11 and later.
 * On API 26+ both onCreate and every onStartCommand put the service into the foreground under
 * notification id 1001. The "recording" extra then decides the next step: true rebuilds the
 * notification under the same id, and false or missing leaves the foreground and stops the
 * service. If notification setup fails, the error is logged and the service carries on, just not
 * in the foreground.
 */
package com.ralrotec.ivoice.timbre.services;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.sdk.notification.NotificationHelper;
import com.dorvinia.cylavik.lzlogan.Logz;

import app.common.Logger2;

/**
 * 录音前台服务：录音期间保持前台通知。
 */
public final class RecordService extends Service {
	/**
	 * Binding is not supported: a null binder means callers can only start the service with an
	 * Intent.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		BlockTracer2.enter(5069);
		super.onCreate();
		Logger2.verbose("RecordService onCreate");
		// Below API 26 no notification is shown, and the service runs as a plain background
		// service.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			try {
				Notification notification = NotificationHelper.INSTANCE.buildDefaultForegroundNotification();
				// A null notification skips startForeground, so the service stays in the
				// background without failing.
				if (notification != null) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
						// Android 11+ 指定前台服务类型为麦克风
						Logz.Companion.tag("RecordService").i("RecordService onCreate - startForeground for Android 11+");
						startForeground(1001, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE);
					} else {
						startForeground(1001, notification);
					}
				}
			} catch (SecurityException e) {
				Logz.Companion.e("SecurityException when starting foreground service: " + e.getMessage(), e);
			} catch (Exception e) {
				Logz.Companion.e("Failed to start foreground service: " + e.getMessage(), e);
			}
		}
		// Called after the foreground attempt, whether or not that attempt succeeded.
		startRecording();
		BlockTracer2.exit(5069);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		BlockTracer2.enter(5071);
		Logger2.verbose("RecordService onStartCommand intent=%s", intent);
		// Repeated on every start command because onCreate runs only once per service instance,
		// while start commands can arrive many times.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			try {
				Notification notification = NotificationHelper.INSTANCE.buildDefaultForegroundNotification();
				if (notification != null) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
						startForeground(1001, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE);
					} else {
						startForeground(1001, notification);
					}
				}
			} catch (SecurityException e) {
				Logz.Companion.e("SecurityException in onStartCommand: " + e.getMessage(), e);
			} catch (Exception e) {
				Logz.Companion.e("Failed to start foreground in onStartCommand: " + e.getMessage(), e);
			}
		}
		// A null intent skips the "recording" check below, so the service neither refreshes its
		// notification nor stops.
		if (intent == null) {
			int r = super.onStartCommand(null, flags, startId);
			BlockTracer2.exit(5071);
			return r;
		}
		// A missing extra reads as false, so an intent without "recording" stops the service.
		boolean isRecording = intent.getBooleanExtra("recording", false);
		if (isRecording) {
			try {
				NotificationHelper nh = NotificationHelper.INSTANCE;
				// Cancels and then re-posts under the same id 1001, so only one foreground
				// notification exists at a time.
				nh.cancelNotification(1001);
				Notification notification = nh.buildDefaultForegroundNotification();
				if (notification != null) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
						startForeground(1001, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE);
					} else {
						startForeground(1001, notification);
					}
				}
			} catch (Exception e) {
				Logz.Companion.e("Failed to update foreground notification: " + e.getMessage(), e);
			}
		} else {
			// Flag 1 is Service.STOP_FOREGROUND_REMOVE, which also removes notification 1001, and
			// stopSelf then ends the service, so onDestroy follows.
			stopForeground(1);
			stopSelf();
		}
		int r = super.onStartCommand(intent, flags, startId);
		BlockTracer2.exit(5071);
		return r;
	}

	@Override
	public void onDestroy() {
		BlockTracer2.enter(5070);
		super.onDestroy();
		Logger2.verbose("RecordService onDestroy");
		// Runs after super.onDestroy on every destruction path, including stopSelf from
		// onStartCommand.
		stopRecording();
		BlockTracer2.exit(5070);
	}

	public final void startRecording() {
	}

	public final void stopRecording() {
	}
}
