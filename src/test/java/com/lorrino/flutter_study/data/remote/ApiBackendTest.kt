/*
 * Runs the app's data layer (Api, Session, BridgeTokenStore and the activity, post and chat
 * stores) against BackendStub on loopback, found through the backend.base system property. Every
 * test gets a freshly started stub and re-initialised Consent, Msg, Session and token store, and
 * tearDown stops that stub again. Network calls go through background, and results the stores
 * deliver later are awaited by polling while idling the main looper.
 */
package com.lorrino.flutter_study.data.remote

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.lorrino.flutter_study.data.Session
import com.lorrino.flutter_study.i18n.Msg
import com.lorrino.flutter_study.legal.Consent
import java.net.URL
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import stubs.backend.BackendStub

/** The data layer against the backend stand-in on loopback, through the backend.base setting. */
/** Off the main thread, as the app makes its calls (BridgeTokenStore fetches synchronously there). */
internal fun <T> background(call: () -> T): T {
    // Runs call on a new thread and waits at most 20 s. A thrown exception is caught by
    // runCatching and rethrown here. A call still running after the wait leaves result null, so
    // the !! fails.
    var result: Result<T>? = null
    Thread { result = runCatching(call) }.apply { start(); join(20_000) }
    return result!!.getOrThrow()
}

@RunWith(RobolectricTestRunner::class)
class ApiBackendTest {
    private lateinit var stub: BackendStub
    private val phone = "13800138000"

    @Before
    fun setUp() {
        stub = BackendStub.start()
        System.setProperty("backend.base", stub.base)
        val ctx = ApplicationProvider.getApplicationContext<Context>()
        Consent.init(ctx)
        Msg.init(ctx)
        Session.init(ctx)
        // Every test starts signed out, and tests that need a user log in themselves.
        Session.logout()
        BridgeTokenStore.init(ctx)
    }

    @After
    fun tearDown() {
        System.clearProperty("backend.base")
        stub.stop()
    }

    @Test
    fun smsLoginSetsSessionAndProfileLoads() {
        Consent.setAgreed()
        val sent = background { Api.sendSms(phone) }
        // The stub returns the SMS code in its reply, so the test can verify with it directly.
        val verified = background { Api.verifySms(phone, sent.getString("code")) }
        assertFalse(verified.toString(), verified.has("error"))
        Session.login(phone)
        assertTrue(Session.isLoggedIn)
        background { Api.userProfile(nickName = "Lin") }
        Session.loadProfile()
        // loadProfile fills the nickname later, so this polls for up to 10 s, idling the main
        // looper so work posted to it runs.
        val until = System.currentTimeMillis() + 10_000
        while (Session.nickname != "Lin" && System.currentTimeMillis() < until) {
            Thread.sleep(50); ShadowLooper.idleMainLooper()
        }
        assertEquals("Lin", Session.nickname)
    }

    @Test
    fun wrongSmsCodeIsRefusedWithTheServersError() {
        Consent.setAgreed()
        val code = background { Api.sendSms(phone) }.getString("code")
        // This picks six digits that cannot equal the sent code: if the stub sent 000000, 111111
        // is used. The format check therefore passes, and the refusal comes from the mismatch.
        val wrong = if (code == "000000") "111111" else "000000"
        val r = background { Api.verifySms(phone, wrong) }
        assertTrue(r.optString("error").isNotBlank())
        assertFalse(r.optBoolean("ok"))
    }

    @Test
    fun tokenIsFetchedOnlyAfterConsent() {
        // Before Consent.setAgreed, both calls give an empty string and the stub has issued no
        // token.
        assertEquals("", background { BridgeTokenStore.forceRefresh() })
        assertEquals("", background { BridgeTokenStore.current() })
        assertEquals(0, stub.tokensIssued)
        Consent.setAgreed()
        val token = background { BridgeTokenStore.current() }
        assertTrue(stub.isIssuedToken(token))
    }

    @Test
    fun rejectedTokenIsRefreshedAndTheCallRetriedOnce() {
        Consent.setAgreed()
        Session.login(phone)
        val first = background { BridgeTokenStore.forceRefresh() }
        // The stub refuses the next token once. userActive must still succeed, which takes a
        // second issued token, and the last secret then differs from the first.
        stub.rejectTokenOnce()
        val r = background { Api.userActive() }
        assertTrue(r.toString(), r.optBoolean("ok"))
        assertEquals(2, stub.tokensIssued)
        assertNotEquals(first, stub.lastSecret)
    }

    @Test
    fun uploadedImageComesBackByItsUrl() {
        Consent.setAgreed()
        Session.login(phone)
        // Sent as image/png, and the stub accepts it by content type and size alone. The returned
        // url points at its uploads path, where the same bytes must come back.
        val bytes = byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 1, 2, 3)
        val r: JSONObject = background { Api.uploadImage(bytes, "image/png") }
        val url = r.getString("url")
        assertArrayEquals(bytes, background { URL(url).readBytes() })
    }

    @Test
    fun storesFillFromTheirListEndpoints() {
        Consent.setAgreed()
        val peer = "13900000000"
        // The activity, post and message all come from peer. After switching to phone, each store
        // must hold exactly one item that names them.
        stub.addActivity(JSONObject().put("title", "Badminton night"), peer)
        Session.login(peer)
        background { Api.postCreate("First post"); Api.chatSend(peerPhone = phone, type = "text", text = "Hello there") }
        Session.login(phone)
        ActivityStore.refresh()
        PostStore.refresh()
        ChatStore.refresh()
        val until = System.currentTimeMillis() + 10_000
        while ((ActivityStore.list.isEmpty() || PostStore.list.isEmpty() || ChatStore.conversations.isEmpty()) &&
            System.currentTimeMillis() < until) {
            Thread.sleep(50); ShadowLooper.idleMainLooper()
        }
        assertEquals("Badminton night", ActivityStore.list.single().title)
        assertEquals("First post", PostStore.list.single().text)
        assertEquals(peer, ChatStore.conversations.single().peerPhone)
    }
}
