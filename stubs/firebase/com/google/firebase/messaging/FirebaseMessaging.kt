/*
 * Stand-in for Firebase Cloud Messaging, a push service that can't be had here. It holds only what
 * the app calls: getInstance() and the token, a real completed Task (play-services-tasks) with a
 * registration token made once per run.
 */
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseMessaging private constructor() {

    private val registrationToken = "fcm-" + UUID.randomUUID()

    val token: Task<String>
        get() = Tasks.forResult(registrationToken)

    companion object {
        private val messaging by lazy { FirebaseMessaging() }

        @JvmStatic
        fun getInstance(): FirebaseMessaging = messaging
    }
}
