package com.pritero.robinsones.ui.screens

import android.content.Context
import android.graphics.Bitmap
import android.widget.Toast
import com.pritero.robinsones.data.ProfileManager
import com.pritero.robinsones.data.local.AppDatabase
import com.pritero.robinsones.data.local.PhotoMemory
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.CancellationException

internal suspend fun saveCabinPhoto(
    context: Context,
    db: AppDatabase,
    bitmap: Bitmap
) {
    val filename = "photo_${System.currentTimeMillis()}.png"
    val file = File(context.filesDir, filename)
    try {
        // PNG is lossless, so the quality argument of 100 has no effect.
        FileOutputStream(file).use { out -> bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) }
        // The row is inserted only after the file is written; on any failure the file is removed
        // and the user is told.
        db.photoMemoryDao().insertPhoto(PhotoMemory(filePath = file.absolutePath, location = ProfileManager.imaginaryLocation, alias = ProfileManager.hermitAlias))
    } catch (e: Exception) {
        // Leaving the cabin cancels the save, which may already have stored the row: the file stays.
        if (e is CancellationException) throw e
        e.printStackTrace()
        file.delete()
        Toast.makeText(context, "La fotografía no pudo guardarse.", Toast.LENGTH_SHORT).show()
    }
}
