/*
 * Lets the user sketch on a paper-coloured pad and save the sketch as a PNG in app-private
 * storage. Each drag event becomes one short `Line` segment appended to a snapshot state list. The
 * on-screen Canvas and `saveAsImage` both replay that list in order. Toolbar flags choose how new
 * segments blend: normal ink, multiply or clear. An HSV picker builds the ink colour, and tapping
 * it stores new colours as favourites through `SettingsManager`.
 */
package com.pritero.robinsones.ui.screens

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.AutoFixNormal
import androidx.compose.material.icons.filled.Brush
import androidx.compose.material.icons.filled.FormatPaint
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Slider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.asAndroidPath
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.pritero.robinsones.ui.SettingsManager
import java.io.File
import java.io.FileOutputStream

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ArtWorkshopScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Shared by the drag handler (appends), the Canvas (reads every segment on each redraw), the
    // clear button (empties it) and `saveAsImage` (exports it); the list only grows while drawing.
    val lines = remember { mutableStateListOf<Line>() }
    var currentLineColor by remember { mutableStateOf(Color.Black) }
    var currentLineWidth by remember { mutableFloatStateOf(10f) }
    // Matches the first swatch of the paper row, so that swatch starts out highlighted.
    var paperColor by remember { mutableStateOf(Color(0xFFFCF9F2)) }
    
    // Each toolbar setter that turns one of these flags on turns the other off, and colour taps
    // only reset the eraser, so the two are never true together.
    var isEraserMode by remember { mutableStateOf(false) }
    var isMixMode by remember { mutableStateOf(false) }

    // Seeded once from the stored ARGB longs (remember has no keys); later additions are mirrored
    // by hand in the add-swatch click.
    val favoriteColors = remember { mutableStateListOf<Color>().apply { addAll(SettingsManager.favoriteArtColors.map { Color(it) }) } }
    var hue by remember { mutableFloatStateOf(0f) }
    var saturation by remember { mutableFloatStateOf(0.8f) }
    var value by remember { mutableFloatStateOf(0.8f) } 
    // Recomputed whenever a slider moves; the defaults hue 0, saturation 0.8, value 0.8 give
    // roughly RGB (204, 41, 41).
    val customColor = remember(hue, saturation, value) { Color.hsv(hue, saturation, value) }

    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = artWorkshopTitle,
                navigationIcon = {
                    IconButton(onClick = onBack, content = artWorkshopBackIcon)
                },
                actions = {
                    IconButton(onClick = { isEraserMode = false; isMixMode = false }) { 
                        // Highlighted only when neither the mix flag nor the eraser flag is set,
                        // which is plain pen mode.
                        Icon(Icons.Default.Brush, "Dibujar", tint = if (!isEraserMode && !isMixMode) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outline) 
                    }
                    IconButton(onClick = { isMixMode = true; isEraserMode = false }) { 
                        Icon(Icons.Default.FormatPaint, "Mezclar", tint = if (isMixMode) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outline) 
                    }
                    IconButton(onClick = { isEraserMode = true; isMixMode = false }) { 
                        Icon(Icons.Default.AutoFixNormal, "Borrar", tint = if (isEraserMode) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outline) 
                    }
                    IconButton(onClick = { 
                        val fileName = "Esbozo_${System.currentTimeMillis()}.png"
                        saveAsImage(lines, context, paperColor, fileName)
                        onBack()
                    }, content = artWorkshopSaveIcon)
                    IconButton(onClick = { lines.clear() }, content = artWorkshopClearIcon)
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = MaterialTheme.colorScheme.background)
            )
        },
        containerColor = MaterialTheme.colorScheme.background
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding).padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                // The eraser is tested first, so its label and error colour win over the mix
                // label.
                Text(
                    text = if (isEraserMode) "BORRADOR" else if (isMixMode) "TINTA (Mezcla)" else "PLUMILLA",
                    style = MaterialTheme.typography.labelSmall,
                    color = if (isEraserMode) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.primary
                )
                Text(text = "Grosor: ${currentLineWidth.toInt()}pt", style = MaterialTheme.typography.labelSmall)
            }
            Spacer(modifier = Modifier.height(8.dp))

            // The offscreen layer keeps `BlendMode.Clear` and `Multiply` inside the layer's own
            // pixels; the paper is drawn by the earlier `background` modifier outside it, so
            // cleared ink shows the paper rather than a hole through the window.
            Box(modifier = Modifier.fillMaxWidth().weight(1f).background(paperColor, RoundedCornerShape(2.dp)).border(1.dp, MaterialTheme.colorScheme.outline.copy(alpha = 0.2f), RoundedCornerShape(2.dp)).graphicsLayer(compositingStrategy = CompositingStrategy.Offscreen)
                .pointerInput(isEraserMode, isMixMode, currentLineColor, currentLineWidth) {
                    // Each drag step adds a short segment; the eraser clears pixels, mix mode multiplies the ink
                    detectDragGestures { change, _ ->
                        change.consume()
                        // A segment runs from the previous pointer position to the current one;
                        // round caps make consecutive segments look like one continuous stroke.
                        val path = Path().apply {
                            moveTo(change.previousPosition.x, change.previousPosition.y)
                            lineTo(change.position.x, change.position.y)
                        }
                        // The colour of an eraser segment does not matter on screen, since `Clear`
                        // wipes its pixels whatever the colour.
                        lines.add(
                            Line(
                                path = path,
                                color = if (isEraserMode) Color.Transparent else currentLineColor,
                                strokeWidth = currentLineWidth,
                                blendMode = when {
                                    // The eraser is checked before mix mode, matching the
                                    // toolbar's rule that at most one flag is on.
                                    isEraserMode -> BlendMode.Clear
                                    isMixMode -> BlendMode.Multiply
                                    else -> BlendMode.SrcOver
                                }
                            )
                        )
                    }
                })
            {
                // Segments are replayed in insertion order, so a Clear or Multiply segment only
                // affects ink drawn before it, not later strokes.
                Canvas(modifier = Modifier.fillMaxSize()) {
                    lines.forEach { line ->
                        drawPath(
                            path = line.path,
                            color = line.color,
                            style = Stroke(width = line.strokeWidth, cap = StrokeCap.Round),
                            blendMode = line.blendMode
                        )
                    }
                }
            }

            Spacer(modifier = Modifier.height(16.dp))
            Column(verticalArrangement = Arrangement.spacedBy(12.dp), horizontalAlignment = Alignment.Start) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Surface(modifier = Modifier.size(48.dp).clickable { 
                        // `toArgb` returns a signed Int and `toLong` would sign-extend it; the
                        // mask keeps the unsigned 32 bits, e.g. opaque black -16777216 becomes
                        // 0xFF000000 = 4278190080.
                        val colorLong = customColor.toArgb().toLong() and 0xFFFFFFFFL
                        // Skips duplicates, so both the stored list and the on-screen favourites
                        // hold each colour only once.
                        if (!SettingsManager.favoriteArtColors.contains(colorLong)) {
                            SettingsManager.favoriteArtColors = SettingsManager.favoriteArtColors + colorLong
                            favoriteColors.add(customColor)
                            // Persisting runs in a coroutine tied to this composition, so the
                            // click handler does not wait for it.
                            scope.launch { SettingsManager.save(context) }
                        }
                        // The custom colour is selected even when it was already a favourite; mix
                        // mode is left as it was.
                        currentLineColor = customColor
                        isEraserMode = false
                    }, shape = CircleShape, color = customColor, border = BorderStroke(1.dp, Color.LightGray)) { 
                        // Keeps the plus icon readable: black on bright colours (value above 0.5),
                        // white on dark ones.
                        Icon(Icons.Default.Add, null, modifier = Modifier.padding(12.dp), tint = if(value > 0.5f) Color.Black else Color.White) 
                    }
                    Column(modifier = Modifier.weight(1f).padding(horizontal = 12.dp), horizontalAlignment = Alignment.Start) {
                        // Hue is in degrees and saturation and value in 0..1, the ranges
                        // `Color.hsv` accepts.
                        Slider(value = hue, onValueChange = { hue = it }, valueRange = 0f..360f, modifier = Modifier.height(20.dp))
                        Slider(value = saturation, onValueChange = { saturation = it }, valueRange = 0f..1f, modifier = Modifier.height(20.dp))
                        Slider(value = value, onValueChange = { value = it }, valueRange = 0f..1f, modifier = Modifier.height(20.dp))
                    }
                }
                // The favourites row is omitted entirely until at least one colour is stored.
                if (favoriteColors.isNotEmpty()) {
                    Row(modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                        // The chosen favourite gets a primary ring only while not erasing, so the
                        // highlight disappears in eraser mode.
                        favoriteColors.forEach { color ->
                            Surface(modifier = Modifier.size(32.dp).clickable { currentLineColor = color; isEraserMode = false }, shape = CircleShape, color = color, border = if (currentLineColor == color && !isEraserMode) BorderStroke(2.dp, MaterialTheme.colorScheme.primary) else null) {}
                        }
                    }
                }
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
                    // Paper choices are compared by value, so the selected one gets the thicker
                    // primary border.
                    listOf(Color(0xFFFCF9F2), Color(0xFFE5E2DB), Color(0xFFD7CCC8), Color.White).forEach { color ->
                        Surface(modifier = Modifier.size(32.dp).clickable { paperColor = color }, shape = RoundedCornerShape(4.dp), color = color, border = if (paperColor == color) BorderStroke(2.dp, MaterialTheme.colorScheme.primary) else BorderStroke(1.dp, Color.LightGray)) {}
                    }
                    Spacer(modifier = Modifier.weight(1f))
                    // Stroke width runs from 1 to 100 pixels; the label above truncates it, so
                    // 10.7 shows as "10pt".
                    Slider(value = currentLineWidth, onValueChange = { currentLineWidth = it }, valueRange = 1f..100f, modifier = Modifier.width(120.dp))
                }
            }
        }
    }
}

/**
 * Replays the strokes onto a new bitmap and writes it as a PNG named `fileName` in
 * `context.filesDir`; it runs synchronously on the caller's thread, and an IO exception propagates
 * to the save click before `onBack` is reached.
 */
private fun saveAsImage(lines: List<Line>, context: Context, paperColor: Color, fileName: String) {
    // The bitmap has a fixed size and path coordinates are used unscaled, so strokes keep their
    // on-screen pixel positions and anything beyond 1080 by 1920 is cut off.
    val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    // The paper is painted into the same bitmap as the ink, so eraser strokes are painted in the
    // paper's colour: as on screen, they erase the ink back to the paper.
    canvas.drawColor(paperColor.toArgb())
    // A single Paint is reused for every segment; round cap and join match the on-screen stroke
    // style.
    val paint = Paint().apply { isAntiAlias = true; strokeCap = Paint.Cap.ROUND; strokeJoin = Paint.Join.ROUND; style = Paint.Style.STROKE }
    lines.forEach { line ->
        paint.color = if (line.blendMode == BlendMode.Clear) paperColor.toArgb() else line.color.toArgb()
        paint.strokeWidth = line.strokeWidth
        // The xfermode is set on every iteration because the Paint is shared; otherwise a Multiply
        // segment would leave its mode on all later segments.
        paint.xfermode = when (line.blendMode) {
            BlendMode.Clear -> null
            // Here the multiply uses the paper already in the bitmap, so mixed ink on the paper
            // can come out darker than it looks on screen, where the paper sits outside the ink
            // layer.
            BlendMode.Multiply -> PorterDuffXfermode(PorterDuff.Mode.MULTIPLY)
            else -> null
        }
        // `asAndroidPath` hands the Compose path to the framework Canvas, so the same segment
        // geometry is reused.
        canvas.drawPath(line.path.asAndroidPath(), paint)
    }
    val file = File(context.filesDir, fileName)
    // `use` closes the stream even when compression throws; Android ignores the quality argument
    // for lossless PNG.
    FileOutputStream(file).use { out -> bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) }
}
