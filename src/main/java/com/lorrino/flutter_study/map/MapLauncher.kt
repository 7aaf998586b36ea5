/*
 * Opens a place in a map: a geo: intent that any installed map app takes, at the coordinates when
 * they are known and by name otherwise; with no map app, the map's web page in the browser.
 */
package com.lorrino.flutter_study.map

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

object MapLauncher {
    fun open(ctx: Context, lat: Double?, lng: Double?, name: String) {
        val q = Uri.encode(name)
        val geo = if (lat != null && lng != null) "geo:$lat,$lng?q=$lat,$lng($q)" else "geo:0,0?q=$q"
        val web = if (lat != null && lng != null) "https://uri.amap.com/marker?position=$lng,$lat&name=$q"
        else "https://uri.amap.com/search?keyword=$q"
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(geo)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            ctx.startActivity(intent)
        } catch (_: ActivityNotFoundException) {
            ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(web)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
