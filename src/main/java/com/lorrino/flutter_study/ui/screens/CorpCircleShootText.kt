/*
 * Reads QR text from an image file by its path.
 */
package com.lorrino.flutter_study.ui.screens

import java.io.File

internal suspend fun corpCircleShootText(f: File): String? =
    qrDecodeFile(f.path)
