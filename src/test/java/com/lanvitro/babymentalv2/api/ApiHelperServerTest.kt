/*
 * Signs in twice with the same SNS map through ApiHelper's service, then adds a child, and checks
 * each reply against the server's own state. The same account gets back the same user id, a new
 * user has an empty nickname and no main child (404), and the child is stored as sent, listed
 * under the user and picked as main. OkHttp's logger is captured in memory during the calls and
 * searched afterwards for the SNS id.
 */
package com.lanvitro.babymentalv2.api

import com.lanvitro.babymentalv2.data.kids.AddBabyReq
import java.io.ByteArrayOutputStream
import java.util.logging.Level
import java.util.logging.Logger
import java.util.logging.SimpleFormatter
import java.util.logging.StreamHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.lanvitro.babymentalv2.Fixtures

/**
 * The server part of signing in and adding a child, driven through the app's own ApiHelper against
 * the stand-in server: POST user, GET user/{id}, POST user/child, GET user/childs/{id} and
 * GET user/child/choice/{id}.
 */
@RunWith(RobolectricTestRunner::class)
class ApiHelperServerTest {
    private val server = Fixtures.server

    @Before
    fun pointAppAtServer() = Fixtures.useServer()

    @Test
    fun signInThenAddChild() {
        val log = ByteArrayOutputStream()
        // Attaches an in-memory handler at INFO to the logger OkHttp's client writes to, so
        // whatever the client logs during the calls below lands in log.
        val okhttp = Logger.getLogger("okhttp3.OkHttpClient").apply { level = Level.INFO; addHandler(StreamHandler(log, SimpleFormatter())) }
        val api = ApiHelper.getInstance()!!.provideApiService
        val kakao = mapOf("os_type" to "android", "sns_id" to "kakao-42", "sns_type" to "kakao")

        val userId = api.kakaoAddUser(kakao).execute().body()!!.userId!!
        assertEquals("the same SNS account keeps its user id", userId, api.kakaoAddUser(kakao).execute().body()!!.userId)
        assertEquals("kakao-42", server.state.users.getValue(userId).snsId)
        assertEquals("", api.getUserInfo(userId).blockingFirst().body()!!.nick_name)
        assertEquals("no main child yet", 404, api.getMainChild(userId).blockingFirst().code())

        val childId = api.addChild(AddBabyReq(userId, "콩이", "2023-03-05", "여", "엄마")).blockingFirst().body()!!.childId
        val stored = server.state.children.getValue(childId)
        assertEquals(listOf(userId, "콩이", "2023-03-05", "여", "엄마"), listOf(stored.userId, stored.name, stored.birth, stored.gender, stored.relation))

        val kids = api.getKidsInfo(userId).blockingFirst().body()!!.childs
        assertEquals(listOf(childId), kids.map { it.childId })
        assertEquals(listOf("콩이", "2023-03-05", "여", "엄마"), kids.map { listOf(it.childName, it.childBirth, it.gender, it.relation) }.single())
        assertEquals("the first child becomes the main one", childId, api.getMainChild(userId).blockingFirst().body()!!.childId)
        // Flushing writes out what the StreamHandler buffered before log is read. Removing the
        // handler and setting the level back to null, so the logger inherits its parent's level
        // again, keeps later tests from logging into this stream.
        okhttp.handlers.forEach { it.flush(); okhttp.removeHandler(it) }
        okhttp.level = null
        assertFalse("a release build keeps bodies out of the log", "kakao-42" in log.toString())
    }
}
