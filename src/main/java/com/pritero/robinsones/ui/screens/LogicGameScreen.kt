/*
 * Runs a 9x9 Sudoku game on one Compose screen, using a puzzle from SudokuGenerator at one of
 * three difficulty levels. The givens become a set of fixed cells. The player's entries live in a
 * state list of rows, with a parallel grid of pencil-mark sets beside it. Every edit first pushes
 * a deep copy of board and notes onto a bounded undo history, then assigns back the touched row so
 * the state list sees the change. Conflicts are recomputed for each filled cell on every redraw,
 * and a full conflict-free board shows a dialog, adds every symbol to
 * StoryManager.discoveredGlyphs and launches a lesson and a save in a coroutine.
 */
package com.pritero.robinsones.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Undo
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pritero.robinsones.data.StoryManager
import com.pritero.robinsones.data.games.SudokuGenerator
import com.pritero.robinsones.ui.components.GlyphIcon
import kotlinx.coroutines.launch

/**
 * The nine symbols a cell can hold. Their list order also fixes each symbol's slot in a cell's 3x3
 * note grid and its place in the input palette.
 */
val IslandSymbols = listOf("1", "2", "3", "4", "5", "6", "7", "8", "9")

/**
 * Holds all game state in remembered values and defines the helpers as local functions that read
 * and write that state directly; onBack is wired only to the top bar's back arrow.
 */
@Composable
fun LogicGameScreen(onBack: () -> Unit) {
    // The context is kept for the victory coroutine, which passes it to the lesson and save calls.
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Difficulty runs from 1 to 3, matching the three chips below, and it is only changed through
    // reset.
    var difficulty by remember { mutableIntStateOf(1) }
    // The puzzle is generated on first composition and afterwards replaced only by reset with
    // newLevel set; a null entry means an empty cell.
    var initialPuzzle by remember { mutableStateOf(SudokuGenerator.createPuzzle(difficulty)) }
    // Keyed on initialPuzzle, so the set of given cells is rebuilt when a new puzzle is assigned
    // and stays the same on a plain restart.
    val fixedCells = remember(initialPuzzle) {
        mutableSetOf<Pair<Int, Int>>().apply {
            // Every non-null cell of the starting puzzle counts as a given, and both the erase
            // button and the palette refuse to change it.
            for (r in 0 until 9) for (c in 0 until 9) if (initialPuzzle[r][c] != null) add(r to c)
        }
    }

    // The board is a state list of rows, and edits inside a row list are not observed, so each
    // edit copies the row and assigns it back to trigger a redraw. Because this is not keyed on
    // the puzzle, only reset refills it.
    val board = remember { mutableStateListOf<MutableList<String?>>().apply {
        initialPuzzle.forEach { row -> add(row.toMutableList()) }
    }}
    
    // Pencil marks for each cell, in the same 9x9 shape as the board; a cell's marks are not drawn
    // while it holds a value.
    val notes = remember { mutableStateListOf<MutableList<MutableSet<String>>>().apply {
        repeat(9) { add(MutableList(9) { mutableSetOf() }) }
    }}

    var isNoteMode by remember { mutableStateOf(false) }
    // Null means nothing is selected. Undo and reset clear it, and palette and erase taps do
    // nothing without a selection.
    var selectedCell by remember { mutableStateOf<Pair<Int, Int>?>(null) }
    var showVictoryDialog by remember { mutableStateOf(false) }

    // Each entry is a snapshot pair of board and notes, taken just before an edit.
    val history = remember { mutableStateListOf<Pair<List<List<String?>>, List<List<Set<String>>>>>() }

    fun saveHistory() {
        // Rows and sets are copied so that later in-place edits, such as the note toggle mutating
        // a set, cannot change a stored snapshot.
        val boardCopy = board.map { it.toList() }
        val notesCopy = notes.map { row -> row.map { it.toSet() } }
        history.add(boardCopy to notesCopy)
        // Keeps at most 20 snapshots by dropping the oldest, so no more than 20 steps can be
        // undone.
        if (history.size > 20) history.removeAt(0)
    }

    // Pops the newest snapshot and rebuilds board and notes from fresh mutable copies of it; with
    // an empty history it does nothing.
    fun undo() {
        if (history.isNotEmpty()) {
            val lastState = history.removeAt(history.size - 1)
            board.clear()
            lastState.first.forEach { row -> board.add(row.toMutableList()) }
            notes.clear()
            lastState.second.forEach { row -> notes.add(row.map { it.toMutableSet() }.toMutableList()) }
            selectedCell = null
        }
    }

    // Reports whether sym appears elsewhere in row r, column c or the cell's 3x3 block. The cell
    // itself is skipped, so a value never conflicts with its own position.
    fun hasConflict(r: Int, c: Int, sym: String): Boolean {
        for (i in 0 until 9) {
            if (i != c && board[r][i] == sym) return true
            if (i != r && board[i][c] == sym) return true
        }
        // Integer division snaps to the block's top-left corner; for example r=7, c=4 gives
        // startRow 6 and startCol 3.
        val startRow = (r / 3) * 3; val startCol = (c / 3) * 3
        for (i in startRow until startRow + 3) {
            for (j in startCol until startCol + 3) {
                if ((i != r || j != c) && board[i][j] == sym) return true
            }
        }
        return false
    }

    // A win needs every cell filled, and each row, each column and each 3x3 block must hold 9
    // distinct symbols.
    fun checkVictory(): Boolean {
        // Any empty cell fails at once, so the set sizes below count only filled symbols.
        if (board.any { row -> row.any { it == null } }) return false
        for (i in 0 until 9) {
            val row = mutableSetOf<String>(); val col = mutableSetOf<String>(); val block = mutableSetOf<String>()
            for (j in 0 until 9) {
                board[i][j]?.let { row.add(it) }
                board[j][i]?.let { col.add(it) }
                // Loop index i also numbers block i in row-major order. For example i=4, j=5 maps
                // to row 3+1=4 and column 3+2=5, inside the centre block.
                board[i / 3 * 3 + j / 3][i % 3 * 3 + j % 3]?.let { block.add(it) }
            }
            // A set smaller than 9 means a repeated symbol in that row, column or block. Only
            // distinctness is checked, not any stored solution.
            if (row.size != 9 || col.size != 9 || block.size != 9) return false
        }
        return true
    }

    // With newLevel false, restores the current puzzle's givens and drops all entries, notes and
    // history; with true, it first generates a fresh puzzle at newDiff. The board is refilled
    // after that assignment, so it reads the new puzzle.
    fun reset(newLevel: Boolean = false, newDiff: Int = difficulty) {
        difficulty = newDiff
        if (newLevel) initialPuzzle = SudokuGenerator.createPuzzle(difficulty)
        board.clear(); initialPuzzle.forEach { row -> board.add(row.toMutableList()) }
        notes.clear(); repeat(9) { notes.add(MutableList(9) { mutableSetOf() }) }
        history.clear(); selectedCell = null
    }

    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = { Text("DIARIO DE OBSERVACIÓN", style = MaterialTheme.typography.labelSmall) },
                navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.Default.ArrowBack, "Volver") } },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = MaterialTheme.colorScheme.background)
            )
        },
        containerColor = MaterialTheme.colorScheme.background
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text("SUDOKU DE LA ISLA", style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.outline, letterSpacing = 2.sp)
            HorizontalDivider(modifier = Modifier.padding(vertical = 12.dp), color = MaterialTheme.colorScheme.outline.copy(alpha = 0.2f))

            Row(
                modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically
            ) {
                Text("Dificultad:", style = MaterialTheme.typography.labelSmall)
                // Tapping any chip, including the one already selected, generates a new puzzle at
                // that level and discards the current game.
                listOf("Fácil" to 1, "Medio" to 2, "Difícil" to 3).forEach { (label, level) ->
                    FilterChip(selected = difficulty == level, onClick = { reset(true, level) }, label = { Text(label, fontSize = 10.sp) }, shape = RoundedCornerShape(0.dp))
                }
            }

            // Tablero 9x9
            Surface(
                modifier = Modifier.size(340.dp),
                shape = RoundedCornerShape(2.dp),
                color = MaterialTheme.colorScheme.surfaceContainerLowest,
                border = BorderStroke(2.dp, MaterialTheme.colorScheme.primary)
            ) {
                Column {
                    for (r in 0 until 9) {
                        // Each row and each cell take an equal weight, splitting the 340dp square
                        // into 81 equal cells.
                        Row(modifier = Modifier.weight(1f)) {
                            for (c in 0 until 9) {
                                val isSelected = selectedCell == Pair(r, c)
                                val isFixed = fixedCells.contains(r to c)
                                val value = board[r][c]
                                val cellNotes = notes[r][c]
                                // The conflict scan runs for every filled cell on every redraw,
                                // givens included, so a clash marks both clashing cells.
                                val isConflict = value != null && hasConflict(r, c, value)
                                // Bordes gruesos entre bloques 3x3
                                val thickRight = (c + 1) % 3 == 0 && c < 8
                                val thickBottom = (r + 1) % 3 == 0 && r < 8
                                val thickColor = MaterialTheme.colorScheme.primary
                                // Each 1.5dp line is centred 0.75dp in from the edge, so it covers
                                // the cell's last 1.5dp and is drawn after the content.
                                Box(
                                    modifier = Modifier.weight(1f).fillMaxHeight()
                                        .border(0.5.dp, MaterialTheme.colorScheme.outline.copy(alpha = 0.2f))
                                        .then(if (thickRight) Modifier.drawWithContent { drawContent(); drawLine(thickColor, Offset(size.width - 0.75.dp.toPx(), 0f), Offset(size.width - 0.75.dp.toPx(), size.height), 1.5.dp.toPx()) } else Modifier)
                                        .then(if (thickBottom) Modifier.drawWithContent { drawContent(); drawLine(thickColor, Offset(0f, size.height - 0.75.dp.toPx()), Offset(size.width, size.height - 0.75.dp.toPx()), 1.5.dp.toPx()) } else Modifier)
                                        .background(
                                            when {
                                                // The order sets priority: a conflict shows red even
                                                // on a selected or given cell, and selection shows
                                                // over the given shading.
                                                isConflict -> Color.Red.copy(alpha = 0.2f)
                                                isSelected -> MaterialTheme.colorScheme.primary.copy(alpha = 0.2f)
                                                isFixed -> MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f)
                                                else -> Color.Transparent
                                            }
                                        )
                                        .clickable { selectedCell = Pair(r, c) },
                                    contentAlignment = Alignment.Center
                                ) {
                                    if (value != null) {
                                        // Givens pass 1f as the third argument and player entries
                                        // pass 0.8f, which draws the two differently.
                                        GlyphIcon(value, Modifier.size(24.dp), if (isFixed) 1f else 0.8f)
                                    } else if (cellNotes.isNotEmpty()) {
                                        // Notes are drawn only when the cell has no value.
                                        Column(modifier = Modifier.fillMaxSize().padding(1.dp)) {
                                            for (noteRow in 0 until 3) {
                                                Row(modifier = Modifier.weight(1f)) {
                                                    for (noteCol in 0 until 3) {
                                                        // Each symbol has a fixed slot; for example "5" at
                                                        // index 4 lands in the centre of the mini grid.
                                                        val noteSym = IslandSymbols[noteRow * 3 + noteCol]
                                                        Box(
                                                            modifier = Modifier.weight(1f).fillMaxHeight(),
                                                            contentAlignment = Alignment.Center
                                                        ) {
                                                            if (cellNotes.contains(noteSym)) {
                                                                GlyphIcon(noteSym, Modifier.size(8.dp))
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            Spacer(Modifier.height(24.dp))

            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("MODO NOTAS", style = MaterialTheme.typography.labelSmall)
                    // Switches the palette between placing values and toggling pencil marks.
                    Switch(checked = isNoteMode, onCheckedChange = { isNoteMode = it }, modifier = Modifier.scale(0.8f))
                }
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // The undo button is disabled while the history is empty.
                    IconButton(
                        onClick = { undo() },
                        enabled = history.isNotEmpty()
                    ) {
                        Icon(
                            Icons.Default.Undo,
                            contentDescription = "Deshacer"
                        )
                    }
                    // Erasing a non-fixed cell clears both its value and its notes. A snapshot is
                    // pushed even when the cell was already empty.
                    Button(
                        onClick = {
                            val cell = selectedCell
                            if (cell != null) {
                                val (r, c) = cell
                                if (cell !in fixedCells) {
                                    saveHistory()
                                    val currentRow = board[r].toMutableList()
                                    currentRow[c] = null
                                    // Assigning the copied row back is the change the state list
                                    // observes; the notes set on the next line is cleared in
                                    // place.
                                    board[r] = currentRow
                                    notes[r][c].clear()
                                }
                            }
                        },
                        modifier = Modifier.height(36.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.errorContainer)
                    ) { Text("BORRAR", fontSize = 10.sp) }
                }
            }

            Spacer(Modifier.height(16.dp))

            Column(verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.Start) {
                // Chunks of five give a palette of two rows, five symbols and then four.
                IslandSymbols.chunked(5).forEach { rowSym ->
                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.Top) {
                        rowSym.forEach { sym ->
                            Surface(
                                modifier = Modifier.padding(4.dp).size(48.dp).clickable {
                                    val cell = selectedCell
                                    if (cell != null) {
                                        val (r, c) = cell
                                        if (cell !in fixedCells) {
                                            // The snapshot is taken before either branch edits
                                            // anything, so one undo reverts exactly this tap.
                                            saveHistory()
                                            if (isNoteMode) {
                                                val set = notes[r][c]
                                                // In note mode a tap toggles the mark: a present
                                                // mark is removed and an absent one is added.
                                                if (set.contains(sym)) {
                                                    set.remove(sym)
                                                } else {
                                                    set.add(sym)
                                                }
                                                // The set is copied into a new row list that is
                                                // assigned back, so the notes state list sees the
                                                // change.
                                                val notesRow = notes[r].toMutableList()
                                                notesRow[c] = set.toMutableSet()
                                                notes[r] = notesRow
                                            } else {
                                                val row = board[r].toMutableList()
                                                // Tapping the symbol already in the cell empties it,
                                                // so "3" on a cell holding "3" gives null; any other
                                                // symbol overwrites the value.
                                                row[c] = if (row[c] == sym) null else sym
                                                board[r] = row
                                                // Placing a value drops the cell's marks.
                                                notes[r][c].clear()

                                                // Victory is checked only after a value is placed,
                                                // not after an erase, an undo or a note edit.
                                                if (checkVictory()) {
                                                    showVictoryDialog = true
                                                    // The contains check keeps discoveredGlyphs free of
                                                    // duplicates when the puzzle is solved again.
                                                    IslandSymbols.forEach {
                                                        if (!StoryManager.discoveredGlyphs.contains(it)) StoryManager.discoveredGlyphs.add(it)
                                                    }
                                                    // Both calls run in sequence in one coroutine, so
                                                    // saveSudokuState starts only after triggerLesson
                                                    // returns.
                                                    scope.launch {
                                                        StoryManager.triggerLesson(context, "lesson_logic_sudoku_cleared", IslandLocation.ISLA_NUBLADA)
                                                        saveSudokuState(context)
                                                    }
                                                }
                                            }
                                        }
                                    }
                                },
                                shape = RoundedCornerShape(4.dp),
                                color = if (isNoteMode) MaterialTheme.colorScheme.secondaryContainer else MaterialTheme.colorScheme.surfaceContainerHigh,
                                border = androidx.compose.foundation.BorderStroke(1.dp, MaterialTheme.colorScheme.outline.copy(alpha = 0.2f))
                            ) {
                                Box(contentAlignment = Alignment.Center) {
                                    // The palette shows the same glyphs as the board, at a larger
                                    // size.
                                    GlyphIcon(sym, Modifier.size(32.dp))
                                }
                            }
                        }
                    }
                }
            }

            Spacer(Modifier.height(32.dp))

            // Botones de acción inferior
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Starts a new puzzle at the current difficulty.
                Button(
                    onClick = { reset(true) },
                    modifier = Modifier.weight(1f),  // Equal width
                    shape = RoundedCornerShape(0.dp)
                ) { Text("NUEVA MISIÓN") }
                // Restarts the same puzzle from its givens, keeping the difficulty.
                Button(
                    onClick = { reset() },
                    modifier = Modifier.weight(1f),  // Equal width
                    shape = RoundedCornerShape(0.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent)
                ) { Text("REINICIAR") }
            }
        }
    }

    // The dialog only hides itself; the solved board stays on screen until the player starts a new
    // puzzle or restarts.
    if (showVictoryDialog) {
        AlertDialog(
            onDismissRequest = { showVictoryDialog = false },
            confirmButton = {
                TextButton(onClick = { showVictoryDialog = false }) { Text("CONTINUAR") }
            },
            title = { Text("ARCHIVO RESTAURADO", fontWeight = FontWeight.Bold) },
            text = { Text("Has decodificado todos los símbolos sin violar la armonía de la isla.") },
            shape = RoundedCornerShape(0.dp)
        )
    }
}
