/*
 * The start command's host (README "Start"): runs the backend stand-in on loopback and MainActivity
 * under Robolectric, then acts as a user would. Actions come from -Dactions="a;b;…" or
 * -DactionsFile=FILE (one a line): `tap=TEXT` clicks the node showing TEXT (or so described; exactly, else as a part; of
 * several, the one shown last; with none, a platform dialog's button showing it, e.g. a date picker's OK), `toggle` clicks the
 * first checkbox, `type=N|VALUE` types VALUE into the Nth text field (printed as [text]), `back`,
 * `wait=MS`, `waitfor=TEXT` (on screen or in a new toast), `post=PATH|JSON` (a request to the stand-in as another user would send it; the reply
 * is printed), `pick=FILE` (answers the picker the app has open with that image), `location=LAT,LNG` (grants the
 * location permission and sets the device's last known place), `service=PHONE|JSON` (puts a service of PHONE into
 * the stand-in in any state, e.g. an active priced one or one suspended until its deposit is topped up; its id is
 * printed), `income=PHONE|AMOUNT` (books activity income to that user's wallet, as the server does when a hosted
 * activity settles; it pays no order), `route=ROUTE` (opens a route of ui/nav/Routes.kt directly,
 * e.g. venue-manage: the shell is built again on navigation's deep-link extra naming it). After each
 * action it prints the texts on screen ((descriptions) of icons too, and a new toast) and saves target/start/NN.png
 * (NN-2.png … for a dialog or sheet over it). Not part of `mvn test`.
 */
package com.lorrino.flutter_study

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.TextView
import androidx.core.view.drawToBitmap
import com.lorrino.flutter_study.data.Session
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendStub
import stubs.backend.walletIncome

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// A common phone's screen. "large" picks the platform's 440dp preferred dialog width instead of 320dp: a dialog on a
// screen wider than that is measured at several widths, and one holding a text field never idles (robolectric issue 8460).
@Config(qualifiers = "w411dp-h891dp-large")
class StartHost {
    private val stub = BackendStub.start().also { System.setProperty("backend.base", it.base) }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun run() {
        val actions = System.getProperty("actionsFile")?.let { File(it).readLines() }
            ?: System.getProperty("actions", "").split(';')
        val out = File("target/start").apply { mkdirs() }
        show("start", out, 0)
        actions.map { it.trim() }.filter { it.isNotEmpty() }.forEachIndexed { i, action ->
            val arg = action.substringAfter('=', "")
            when (action.substringBefore('=')) {
                "tap" -> tapTarget(arg)?.apply { runCatching { performScrollTo() } }?.performClick() ?: tapView(arg)
                "toggle" -> rule.onAllNodes(isToggleable())[0].apply { runCatching { performScrollTo() } }.performClick()
                "type" -> rule.onAllNodes(hasSetTextAction())[arg.substringBefore('|').toInt() - 1]
                    .performTextReplacement(arg.substringAfter('|'))
                "back" -> rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
                "wait" -> rule.mainClock.advanceTimeBy(arg.toLong())
                "waitfor" -> rule.waitUntil(15_000) {
                    // Runs what background calls posted to the main thread meanwhile (a loaded list, a toast).
                    Shadows.shadowOf(Looper.getMainLooper()).idle()
                    rule.onAllNodes(hasText(arg, substring = true)).fetchSemanticsNodes().isNotEmpty() ||
                        ShadowToast.shownToastCount() > toasts && ShadowToast.getTextOfLatestToast().contains(arg)
                }
                "post" -> println("  <- " + post(arg.substringBefore('|'), arg.substringAfter('|')))
                "pick" -> rule.runOnUiThread {
                    val shadow = Shadows.shadowOf(rule.activity)
                    shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(File(arg).absoluteFile)))
                }
                "location" -> {
                    Shadows.shadowOf(rule.activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
                    Shadows.shadowOf(rule.activity.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
                        latitude = arg.substringBefore(',').toDouble(); longitude = arg.substringAfter(',').toDouble(); time = System.currentTimeMillis()
                    })
                }
                "service" -> println("  <- " + stub.addService(org.json.JSONObject(arg.substringAfter('|')), arg.substringBefore('|')))
                "income" -> synchronized(stub.state) { stub.state.walletIncome(arg.substringBefore('|'), arg.substringAfter('|').toDouble(), "活动收入") }
                "route" -> {
                    val phone = Session.phone
                    Session.logout()
                    rule.waitForIdle()
                    // As a link opened on its own task: the start destination stays under the route, so back returns to it.
                    rule.activity.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .putExtra("android-support-nav:controller:deepLinkIds", intArrayOf(0, "android-app://androidx.navigation/$arg".hashCode()))
                    Session.login(phone)
                }
                else -> error("unknown action: $action")
            }
            rule.waitForIdle()
            show(action, out, i + 1)
        }
        stub.stop()
    }

    /**
     * The node showing exactly [text] (or so described), else one containing it; of several, the
     * clickable one, else the one shown last (a dialog's over the screen's). Null when none shows it.
     */
    private fun tapTarget(text: String): SemanticsNodeInteraction? {
        val exact = hasText(text) or hasContentDescription(text)
        val part = hasText(text, substring = true) or hasContentDescription(text, substring = true)
        val shown = if (rule.onAllNodes(exact).fetchSemanticsNodes().isNotEmpty()) exact else part
        // A title and a button showing the same text: the one that can be clicked.
        val matcher = if (rule.onAllNodes(shown and hasClickAction()).fetchSemanticsNodes().size == 1) shown and hasClickAction() else shown
        val n = rule.onAllNodes(matcher).fetchSemanticsNodes().size
        return if (n == 0) null else rule.onAllNodes(matcher)[n - 1]
    }

    /** Clicks the shown platform view (a dialog's button) whose text is [text]. */
    private fun tapView(text: String) {
        rule.runOnUiThread {
            val windows = WindowManagerGlobal.getInstance()
            fun find(v: View): View? = when {
                v is TextView && v.isShown && v.text.toString().equals(text, ignoreCase = true) -> v
                v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
                else -> null
            }
            (windows.viewRootNames.map(windows::getRootView).reversed().firstNotNullOfOrNull(::find) ?: error("nothing shows $text")).performClick()
        }
    }

    private fun post(path: String, json: String): String {
        val conn = URL(stub.base + path).openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.setRequestProperty("Content-Type", "application/json")
        conn.outputStream.use { it.write(json.toByteArray()) }
        return ((if (conn.responseCode < 400) conn.inputStream else conn.errorStream)).bufferedReader().readText()
    }

    private var toasts = 0

    private fun show(action: String, out: File, n: Int) {
        val texts = mutableListOf<String>()
        fun walk(node: SemanticsNode) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { texts += it.text }
            node.config.getOrNull(SemanticsProperties.EditableText)?.let { texts += "[${it.text}]" }
            node.config.getOrNull(SemanticsProperties.ContentDescription)?.forEach { texts += "($it)" }
            node.children.forEach(::walk)
        }
        // Dialogs and sheets are roots of their own.
        rule.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().forEach(::walk)
        // NN.png of the activity's window, NN-2.png … of each dialog or sheet over it.
        val windows = WindowManagerGlobal.getInstance()
        val pngs = windows.viewRootNames.map(windows::getRootView).mapIndexed { i, view ->
            File(out, if (i == 0) "%02d.png".format(n) else "%02d-%d.png".format(n, i + 1)).also { png ->
                png.outputStream().use { view.drawToBitmap().compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
        }
        // A toast shown since the last action (toasts are no window here).
        ShadowToast.getTextOfLatestToast()?.takeIf { ShadowToast.shownToastCount() > toasts }?.let { texts += "toast: $it" }
        toasts = ShadowToast.shownToastCount()
        println("== $n $action -> ${pngs.joinToString()}\n" + texts.joinToString("\n") { "  $it" })
    }
}
