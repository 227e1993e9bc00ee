package com.pritero.robinsones.ui.screens

import android.content.Context
import android.graphics.Bitmap
import com.pritero.robinsones.data.ProfileManager
import com.pritero.robinsones.data.local.AppDatabase
import com.pritero.robinsones.data.local.PhotoMemory
import java.io.File
import java.io.FileOutputStream

internal suspend fun saveCabinPhoto(
    context: Context,
    db: AppDatabase,
    bitmap: Bitmap
) {
    try {
        val filename = "photo_${System.currentTimeMillis()}.png"
        val file = File(context.filesDir, filename)
        // PNG is lossless, so the quality argument of 100 has no effect.
        FileOutputStream(file).use { out -> bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) }
        // The row is inserted only after the file is written; any failure is printed and
        // swallowed, so the caller sees no error.
        db.photoMemoryDao().insertPhoto(PhotoMemory(filePath = file.absolutePath, location = ProfileManager.imaginaryLocation, alias = ProfileManager.hermitAlias))
    } catch (e: Exception) { e.printStackTrace() }
}
