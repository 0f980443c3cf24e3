/*
 * Receives Firebase Cloud Messaging pushes and turns their data payloads into local notifications.
 * onMessageReceived picks a branch by the payload's "service" value; two branches first record
 * per-child flags in the "UserInfo" preferences, and one also marks a task through AppDatabase's
 * userDao. Every branch then builds a notification that opens SplashActivity, makes sure the
 * "babyMental_id" channel exists on Android 8.0 and later, and posts it under ID 0. Token
 * refreshes are only logged.
 */
package com.lanvitro.babymentalv2.main

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.lanvitro.babymentalv2.R
import com.lanvitro.babymentalv2.SplashActivity
import com.lanvitro.babymentalv2.data.dataBase.AppDatabase
import com.lanvitro.babymentalv2.util.WLog

class FCMService : FirebaseMessagingService() {
    private val TAG = "FCM"
    companion object {
        /**
         * Request code shared by every PendingIntent below; with the identical SplashActivity
         * intent and FLAG_UPDATE_CURRENT, all branches reuse one PendingIntent instead of creating
         * new ones.
         */
        const val REQUEST_MSG = 21
    }

    /**
     * Firebase calls this when the registration token is issued or rotated; here the token reaches
     * only the log.
     */
    override fun onNewToken(token: String) { //토큰이 갱신되는 경우
        WLog.d(TAG, "onNewToken: $token")

        sendRegistrationToServer(token)
    }

    private fun sendRegistrationToServer(token: String) {
        // Add custom implementation, as needed.
        WLog.d(TAG, "sendRegistrationToServer $token")
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {  //푸시메세지를 받는 함수

        WLog.d(TAG, "From: ${remoteMessage.from}")
        // 푸시메세지 data 확인
        WLog.d(TAG, "Message data payload: " + remoteMessage.data)
            // A missing "service" key turns into the string "null" through toString(), which, like
            // any unlisted value, falls to the else branch and posts nothing.
            val type = remoteMessage.data["service"].toString()
            when(type) {
                "direct_message" -> {
                    // child_id is optional and falls back to -1; a present but non-numeric value
                    // makes toInt() throw NumberFormatException.
                    val childId = if(remoteMessage.data.containsKey("child_id")) { //직접 묻기 답변
                        remoteMessage.data["child_id"].toString().toInt()
                    } else {
                        -1
                    }
                    val sharedPreferences = getSharedPreferences("UserInfo", Context.MODE_PRIVATE)
                    // The flag is keyed per child, for example child_id "7" sets isNewRecord_7 and
                    // a missing id sets isNewRecord_-1.
                    sharedPreferences.edit().putBoolean("isNewRecord_$childId", true).apply()

                    val notifyIntent = Intent(this, SplashActivity::class.java)
                    // Android 12 and later demand an explicit mutability flag, here
                    // FLAG_IMMUTABLE; FLAG_UPDATE_CURRENT keeps the existing PendingIntent for
                    // this request code and replaces its extras.
                    val notifyPendingIntent = PendingIntent.getActivity(
                        this, REQUEST_MSG, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )

                    val notifyBuilder = NotificationCompat.Builder(this, "babyMental_id").apply {
                        setContentTitle("육아의 신")
                        setContentText("직접묻기 답변이 도착했어요!")
                        setSmallIcon(R.mipmap.ic_babymental)
                        // The pattern lists off and on durations in milliseconds, starting with
                        // off: wait 500, buzz 100, wait 500, buzz 100, wait 1000; on Android 8.0
                        // and later the channel's settings govern vibration instead.
                        setVibrate(longArrayOf(500, 100, 500, 100, 1000))
                        setAutoCancel(true)
                    }
                    notifyBuilder.setContentIntent(notifyPendingIntent)
                    // Create channel to show notifications.
                    val channelId = "babyMental_id"
                    val channelName = "babyMental_fcm"
                    val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                    // On Android 8.0 and later a notification on a missing channel is not shown,
                    // so the channel is created before notify; creating it again with the same ID
                    // adds no second channel.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        notificationManager.createNotificationChannel(
                            NotificationChannel(
                                channelId,
                                channelName,
                                NotificationManager.IMPORTANCE_DEFAULT
                            ).apply {
                                description = "육아의 신입니다"
                            })
                    }

                    // All four branches post under ID 0, so each new push replaces any
                    // notification from an earlier one still on screen.
                    notificationManager.notify(0 /* ID of notification */, notifyBuilder.build())
                }
                "user_child_task" -> {//개발사가 답변달아줬을 경우
                    // Same optional child_id rule as direct_message, with -1 when absent.
                    val childId = if(remoteMessage.data.containsKey("child_id")) {
                        remoteMessage.data["child_id"].toString().toInt()
                    } else {
                        -1
                    }
                    val title = remoteMessage.data["title"].toString()
                    // task_id has no fallback: a missing key becomes "null" and toInt() throws
                    // NumberFormatException, ending the handler before any flag, database write or
                    // notification.
                    val taskId = remoteMessage.data["task_id"].toString().toInt()

                    val sharedPreferences = getSharedPreferences("UserInfo", Context.MODE_PRIVATE)
                    // Example: task_id 12 with child_id 3 sets isDevCheck_12_3 to true.
                    sharedPreferences.edit().putBoolean("isDevCheck_${taskId}_$childId", true).apply()

                    // The !! turns a null database instance into a NullPointerException here, so
                    // neither the database write nor the notification happens.
                    val db = AppDatabase.getInstance(applicationContext)!!
                    db.userDao().setIsCounsel(taskId, childId, true)

                    val notifyIntent = Intent(this, SplashActivity::class.java)
                    val notifyPendingIntent = PendingIntent.getActivity(
                        this, REQUEST_MSG, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )

                    val notifyBuilder = NotificationCompat.Builder(this, "babyMental_id").apply {
                        setContentTitle("육아의 신")
                        // The payload title is put in front of the fixed text; a missing title
                        // shows as "null".
                        setContentText(title + " 발달보기 답변이 올라왔어요!")
                        setSmallIcon(R.mipmap.ic_babymental)
                        setVibrate(longArrayOf(500, 100, 500, 100, 1000))
                        setAutoCancel(true)
                    }
                    notifyBuilder.setContentIntent(notifyPendingIntent)
                    // Create channel to show notifications.
                    val channelId = "babyMental_id"
                    val channelName = "babyMental_fcm"
                    val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        notificationManager.createNotificationChannel(
                            NotificationChannel(
                                channelId,
                                channelName,
                                NotificationManager.IMPORTANCE_DEFAULT
                            ).apply {
                                description = "육아의 신입니다"
                            })
                    }

                    notificationManager.notify(0 /* ID of notification */, notifyBuilder.build())

                }
                "add_post_comment" -> {
                    // is_user is compared as the string "true"; any other value, including a
                    // missing key read as "null", selects the second message.
                    val isUser = remoteMessage.data["is_user"].toString()
                    // post_id must parse as an Int, or toInt() throws before any notification is
                    // posted.
                    val postId = remoteMessage.data["post_id"].toString().toInt()

                    val notifyIntent = Intent(this, SplashActivity::class.java)
                    val notifyPendingIntent = PendingIntent.getActivity(
                        this, REQUEST_MSG, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                    val notifyBuilder = NotificationCompat.Builder(this, "babyMental_id").apply {
                        setContentTitle("육아의 신")
                        if(isUser == "true") {
                            setContentText("올려놓으신 게시물에 댓글이 달렸습니다.")
                        } else {
                            setContentText("상담사가 올려놓으신 게시물에 댓글을 달아놓았습니다.")
                        }
                        setSmallIcon(R.mipmap.ic_babymental)
                        setVibrate(longArrayOf(500, 100, 500, 100, 1000))
                        setAutoCancel(true)
                    }
                    notifyBuilder.setContentIntent(notifyPendingIntent)
                    // Create channel to show notifications.
                    val channelId = "babyMental_id"
                    val channelName = "babyMental_fcm"
                    val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        notificationManager.createNotificationChannel(
                            NotificationChannel(
                                channelId,
                                channelName,
                                NotificationManager.IMPORTANCE_DEFAULT
                            ).apply {
                                description = "육아의 신입니다"
                            })
                    }

                    notificationManager.notify(0 /* ID of notification */, notifyBuilder.build())
                }
                "add_post_nested_comment" -> {
                    // Same is_user and post_id rules as add_post_comment; only the message texts
                    // differ.
                    val isUser = remoteMessage.data["is_user"].toString()
                    val postId = remoteMessage.data["post_id"].toString().toInt()
                    val notifyIntent = Intent(this, SplashActivity::class.java)
                    val notifyPendingIntent = PendingIntent.getActivity(
                        this, REQUEST_MSG, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )

                    val notifyBuilder = NotificationCompat.Builder(this, "babyMental_id").apply {
                        setContentTitle("육아의 신")
                        if(isUser == "true") {
                            setContentText("올려놓으신 댓글에 답글이 달렸습니다.")
                        } else {
                            setContentText("상담사가 올려놓으신 댓글에 답글이 달렸습니다..")
                        }
                        setSmallIcon(R.mipmap.ic_babymental)
                        setVibrate(longArrayOf(500, 100, 500, 100, 1000))
                        setAutoCancel(true)
                    }
                    notifyBuilder.setContentIntent(notifyPendingIntent)
                    // Create channel to show notifications.
                    val channelId = "babyMental_id"
                    val channelName = "babyMental_fcm"
                    val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        notificationManager.createNotificationChannel(
                            NotificationChannel(
                                channelId,
                                channelName,
                                NotificationManager.IMPORTANCE_DEFAULT
                            ).apply {
                                description = "육아의 신입니다"
                            })
                    }

                    // Shares ID 0 with the other branches, so a reply notice replaces any comment
                    // or answer notice still showing.
                    notificationManager.notify(0 /* ID of notification */, notifyBuilder.build())

                }
                else ->
                    Unit
            }
    }

}
