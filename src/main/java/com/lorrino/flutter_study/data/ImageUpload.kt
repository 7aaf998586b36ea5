/*
 * Turns a picked image into a JPEG whose longer side is at most 1080 pixels, uploads it and
 * returns the url. readJpeg decodes twice. The first pass reads only the bounds to choose a
 * power-of-two sample size. The second decodes the reduced bitmap, which scaleDown brings to exact
 * size before compression at quality 82. upload sets lastError on each failure and clears it on
 * success.
 */
package com.lorrino.flutter_study.data

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.lorrino.flutter_study.data.remote.Api
import java.io.ByteArrayOutputStream

/** 图片上传：读取、缩放并压缩为 JPEG 后上传。 */
object ImageUpload {
    private const val MAX_SIDE = 1080
    private const val QUALITY = 82

    /** 最近一次上传失败的原因 */
    @Volatile var lastError: String? = null
        private set

    /** 把 uri 解码缩图后编码为 JPEG 字节；bounds 出错、解码失败返回 null。 */
    fun readJpeg(ctx: Context, uri: Uri): ByteArray? {
        return try {
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            ctx.contentResolver.openInputStream(uri)?.use { stream ->
                BitmapFactory.decodeStream(stream, null, bounds)
            }
            // Zero sizes mean the first stream was null or not readable as an image.
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null

            val opt = BitmapFactory.Options().apply {
                // For example, a 4000×3000 image gets sample 2 and decodes at about 2000×1500.
                inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight)
            }
            val stream = ctx.contentResolver.openInputStream(uri) ?: return null
            val src = stream.use {
                BitmapFactory.decodeStream(it, null, opt)
            } ?: return null
            val resized = scaleDown(src)
            val out = ByteArrayOutputStream()
            resized.compress(Bitmap.CompressFormat.JPEG, QUALITY, out)
            out.toByteArray()
        } catch (_: Exception) {
            null
        }
    }

    /** 上传图片拿 url。失败返回 null，原因读 [lastError]。 */
    fun upload(ctx: Context, uri: Uri): String? {
        val bytes = readJpeg(ctx, uri)
        // A null here covers any read, decode or compression failure.
        if (bytes == null) { lastError = "无法读取这张图片，请换一张试试"; return null }
        return try {
            val r = Api.uploadImage(bytes, "image/jpeg")
            if (r.optBoolean("ok", false)) {
                val url = r.optString("url")
                // A true ok flag alone is not enough; a blank url still counts as failure.
                if (url.isNotBlank()) { lastError = null; url }
                else { lastError = "图片地址为空，请重试"; null }
            } else {
                lastError = r.optString("error").ifBlank { "上传失败，请检查网络后重试" }
                null
            }
        } catch (e: Exception) {
            lastError = "上传失败：" + (e.message ?: "网络异常")
            null
        }
    }

    private fun sampleSize(w: Int, h: Int): Int {
        var sample = 1
        var maximum = maxOf(w, h)
        // Halves only while the halved side stays at least MAX_SIDE. For 4000 this gives 2000 and
        // then stops, since 1000 is below 1080, so scaleDown only shrinks.
        while (maximum / 2 >= MAX_SIDE) { sample *= 2; maximum /= 2 }
        return sample
    }

    private fun scaleDown(src: Bitmap): Bitmap {
        val s = maxOf(src.width, src.height)
        // Images already within MAX_SIDE are returned unscaled.
        if (s <= MAX_SIDE) return src
        val scale = MAX_SIDE.toFloat() / s
        // For 2000×1500 the scale is 0.54, giving 1080×810; coerceAtLeast(1) stops very thin
        // images from rounding a side to zero.
        val w = (src.width * scale).toInt().coerceAtLeast(1)
        val h = (src.height * scale).toInt().coerceAtLeast(1)
        return Bitmap.createScaledBitmap(src, w, h, true)
    }

}
