/*
 * The start command's host (README "Start"): runs the backend stand-in on loopback and MainActivity
 * under Robolectric, then acts as a user would. Actions come from -Dactions="a;b;…" or
 * -DactionsFile=FILE (one a line): `tap=TEXT` clicks the node showing TEXT (or so described; exactly, else as a part), `toggle` clicks the
 * first checkbox, `type=N|VALUE` types VALUE into the Nth text field (printed as [text]), `back`,
 * `wait=MS`, `waitfor=TEXT`, `post=PATH|JSON` (a request to the stand-in as another user would send it; the reply
 * is printed), `pick=FILE` (answers the picker the app has open with that image), `location=LAT,LNG` (grants the
 * location permission and sets the device's last known place). After each
 * action it prints the texts on screen ((descriptions) of icons too) and saves target/start/NN.png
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
import android.view.WindowManagerGlobal
import androidx.core.view.drawToBitmap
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
import org.robolectric.annotation.GraphicsMode
import stubs.backend.BackendStub

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
                "tap" -> tapTarget(arg).apply { runCatching { performScrollTo() } }.performClick()
                "toggle" -> rule.onAllNodes(isToggleable())[0].apply { runCatching { performScrollTo() } }.performClick()
                "type" -> rule.onAllNodes(hasSetTextAction())[arg.substringBefore('|').toInt() - 1]
                    .performTextReplacement(arg.substringAfter('|'))
                "back" -> rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
                "wait" -> rule.mainClock.advanceTimeBy(arg.toLong())
                "waitfor" -> rule.waitUntil(15_000) {
                    rule.onAllNodes(hasText(arg, substring = true)).fetchSemanticsNodes().isNotEmpty()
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
                else -> error("unknown action: $action")
            }
            rule.waitForIdle()
            show(action, out, i + 1)
        }
        stub.stop()
    }

    /** The one node showing exactly [text] (or so described), else the one containing it. */
    private fun tapTarget(text: String): SemanticsNodeInteraction {
        val exact = hasText(text) or hasContentDescription(text)
        // Several nodes showing the text exactly (a title and a button): the one that can be clicked.
        val clickable = exact and hasClickAction()
        return if (rule.onAllNodes(exact).fetchSemanticsNodes().size == 1) rule.onNode(exact)
        else if (rule.onAllNodes(clickable).fetchSemanticsNodes().size == 1) rule.onNode(clickable)
        else rule.onNode(hasText(text, substring = true) or hasContentDescription(text, substring = true))
    }

    private fun post(path: String, json: String): String {
        val conn = URL(stub.base + path).openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.setRequestProperty("Content-Type", "application/json")
        conn.outputStream.use { it.write(json.toByteArray()) }
        return ((if (conn.responseCode < 400) conn.inputStream else conn.errorStream)).bufferedReader().readText()
    }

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
        println("== $n $action -> ${pngs.joinToString()}\n" + texts.joinToString("\n") { "  $it" })
    }
}
