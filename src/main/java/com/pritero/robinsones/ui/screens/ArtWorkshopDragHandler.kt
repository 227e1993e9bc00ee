/*
 * Turns drag gestures into freehand strokes kept in a shared observable list of Line records. A
 * drag start reads the current eraser, mix, color and width state and appends a Line whose path
 * begins at the touch point. Each drag movement extends the last Line's path and re-inserts it.
 * Because the state is read only when a stroke starts, style changes made mid-drag apply from the
 * next stroke.
 */
package com.pritero.robinsones.ui.screens

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

private class ArtWorkshopDragHandler(
    private val lines: SnapshotStateList<Line>,
    private val isEraserMode: MutableState<Boolean>,
    private val isMixMode: MutableState<Boolean>,
    private val currentLineColor: MutableState<Color>,
    private val currentLineWidth: MutableFloatState
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // Eraser takes precedence over mix: with both on, the stroke is Transparent with
        // BlendMode.Clear. Mix alone gives the chosen color at alpha 0.5 with Multiply, and
        // neither gives the plain color with SrcOver.
        detectDragGestures(
            onDragStart = { offset ->
                lines.add(Line(path = Path().apply { moveTo(offset.x, offset.y) },
                        color = if (readEraserMode()) Color.Transparent else if (readMixMode()) readLineColor().copy(alpha = 0.5f) else readLineColor(),
                        strokeWidth = readLineWidth(),
                        blendMode = if (readEraserMode()) BlendMode.Clear else if (readMixMode()) BlendMode.Multiply else BlendMode.SrcOver))
            },
            onDrag = { change, _ ->
                lines.lastOrNull()?.path?.lineTo(change.position.x, change.position.y)
                // Re-insert the last line so the state list notifies observers of the changed path
                val last = lines.removeAt(lines.size - 1); lines.add(last)
            }
        )
    }

    /**
     * These readers fetch the live state values on each call instead of values captured at
     * construction.
     */
    private fun readEraserMode(): Boolean = isEraserMode.value

    private fun readMixMode(): Boolean = isMixMode.value

    private fun readLineColor(): Color = currentLineColor.value

    private fun readLineWidth(): Float = currentLineWidth.floatValue
}
