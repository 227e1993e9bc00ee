/*
 * Plays the glyph sudoku through its screen and checks its rules, and separately checks the
 * generator's puzzles. The board is found as square clickable nodes, split by size into the 81
 * cells and the 9 palette keys, and is read back by taking a screenshot and matching each cell's
 * centre pixel against the centre pixel of every glyph image. A small backtracking solver fills
 * the board from what was read, either as a true sudoku to win the game or, without the block
 * rule, as a grid that looks complete but must not count as a win. Native graphics mode and a
 * fixed screen size make the pixel reads and the size limit that tells cells from keys hold.
 */
package com.pritero.robinsones.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.pritero.robinsones.FreshApp
import com.pritero.robinsones.Hotspot
import com.pritero.robinsones.MainActivity
import com.pritero.robinsones.R
import com.pritero.robinsones.Screenshots
import com.pritero.robinsones.data.StoryManager
import com.pritero.robinsones.data.games.SudokuGenerator
import com.pritero.robinsones.data.local.DatabaseProvider
import com.pritero.robinsones.startOnIsland
import com.pritero.robinsones.tap
import com.pritero.robinsones.waitForApp
import com.pritero.robinsones.ui.screens.IslandSymbols
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The glyph sudoku, reached as island -> oracle -> games. Its cells show only glyph images, so the
 * board is read from the screen's pixels (each placeholder glyph has its own colour).
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class SudokuTest {
    @get:Rule(order = 0)
    val app = FreshApp()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Lazy because compose.activity is only available once the rule has launched the activity;
     * index k holds the centre colour of glyph k + 1.
     */
    private val glyphColors by lazy {
        listOf(R.drawable.glifo1, R.drawable.glifo2, R.drawable.glifo3, R.drawable.glifo4, R.drawable.glifo5,
            R.drawable.glifo6, R.drawable.glifo7, R.drawable.glifo8, R.drawable.glifo9)
            .map { BitmapFactory.decodeResource(compose.activity.resources, it).let { b -> b.getPixel(b.width / 2, b.height / 2) } }
    }

    /** The plain clickable squares: 81 cells, then the 9 larger palette keys. */
    private fun squares(): Pair<List<SemanticsNode>, List<SemanticsNode>> {
        // Only role-less nodes whose width and height differ by at most 2 px count; sorting on top
        // / 10 groups nodes whose tops differ by a few pixels into one row, then orders each row
        // left to right.
        val plain = compose.onAllNodes(hasClickAction()).fetchSemanticsNodes()
            .filter { SemanticsProperties.Role !in it.config && kotlin.math.abs(it.size.width - it.size.height) <= 2 }
            .sortedWith(compareBy({ it.boundsInWindow.top.toInt() / 10 }, { it.boundsInWindow.left }))
        // Cells are narrower than 88 px and keys are wider at this screen size; any other count
        // fails the two assertions.
        val (cells, keys) = plain.partition { it.size.width < 88 }
        assertEquals(81, cells.size)
        assertEquals(9, keys.size)
        return cells to keys
    }

    private fun click(node: SemanticsNode) {
        // Matches by the semantics id, which stays the same between recompositions, so a node that
        // was read earlier can still be clicked.
        compose.onNode(SemanticsMatcher("node ${node.id}") { it.id == node.id }).performClick()
        compose.waitForIdle()
    }

    private fun shot(): Bitmap = Screenshots.pixelCopy(compose.activity.window)

    private fun centre(shot: Bitmap, node: SemanticsNode) = node.boundsInWindow.center.let { shot.getPixel(it.x.toInt(), it.y.toInt()) }

    /** 1..9 where the cell shows that glyph at full strength (a given cell), 0 elsewhere. */
    private fun readBoard(cells: List<SemanticsNode>): IntArray {
        val s = shot()
        // indexOf gives -1 when the centre matches no glyph at full colour, so empty cells and
        // cells shown in another colour read as 0.
        return IntArray(81) { glyphColors.indexOf(centre(s, cells[it])) + 1 }
    }

    /** Fills [b] (0 = empty) so rows, columns and, with [blocks], the 3x3 blocks hold 1..9 once, and [accept] takes it. */
    private fun solve(b: IntArray, blocks: Boolean = true, accept: (IntArray) -> Boolean = { true }): Boolean {
        // For cell i, the row is i / 9 * 9 + it, the column is it * 9 + i % 9, and the block
        // starts at row i / 27 * 3 and column i % 9 / 3 * 3; for i = 40 the block runs from cell
        // 30 (it = 0) to cell 50 (it = 8).
        fun fits(i: Int, v: Int) = (0 until 9).none {
            b[i / 9 * 9 + it] == v || b[it * 9 + i % 9] == v || blocks && b[(i / 27 * 3 + it / 3) * 9 + i % 9 / 3 * 3 + it % 3] == v
        }
        // the empty cell with the fewest choices first
        val i = (0 until 81).filter { b[it] == 0 }.minByOrNull { i -> (1..9).count { fits(i, it) } } ?: return accept(b)
        // Tries each value that fits and recurses, so a full board that accept refuses makes the
        // search back up and try other values.
        for (v in (1..9).filter { fits(i, it) }) { b[i] = v; if (solve(b, blocks, accept)) return true }
        // Clears the cell before reporting failure, so the caller sees the board as it was before
        // this attempt.
        b[i] = 0
        return false
    }

    /**
     * Block k starts at row k / 3 * 3 and column k % 3 * 3; a set of fewer than 9 values means
     * some glyph appears twice in that block.
     */
    private fun aBlockRepeats(b: IntArray) =
        (0 until 9).any { k -> (0 until 9).map { b[(k / 3 * 3 + it / 3) * 9 + k % 3 * 3 + it % 3] }.toSet().size < 9 }

    @Test
    fun theSudokuMarksConflictsKeepsNotesUndoesErasesAndIsWon() {
        compose.startOnIsland()
        compose.tap(Hotspot.ORACLE)
        compose.onNodeWithText("JUEGOS").performClick()
        compose.onNodeWithText("SUDOKU DE GLIFOS").performClick()
        compose.waitForIdle()

        // rows and columns all distinct, but a 3x3 block repeating a glyph, is no win
        compose.onNodeWithText("Difícil").performClick()
        compose.waitForIdle()
        squares().let { (cells, keys) ->
            val hard = readBoard(cells)
            val latin = hard.copyOf()
            // Fills the hard puzzle's gaps so that rows and columns are complete but at least one
            // block repeats a glyph, which the game must not accept as won.
            assertTrue(solve(latin, blocks = false, accept = ::aBlockRepeats))
            (0 until 81).filter { hard[it] == 0 }.forEach { click(cells[it]); click(keys[latin[it] - 1]) }
            compose.onNodeWithText("ARCHIVO RESTAURADO").assertDoesNotExist()
        }
        compose.onNodeWithText("Fácil").performClick()
        compose.waitForIdle()

        val (cells, keys) = squares()
        val given = readBoard(cells)
        // The easy level leaves 35 cells empty, the same count the generator test below expects
        // for level 1.
        assertEquals(35, given.count { it == 0 })

        // a given cell takes no symbol and no erase
        val fixed = given.indexOfFirst { it != 0 }
        // given % 9 picks a key other than the given glyph: a given 3 selects keys[3], glyph 4,
        // and a given 9 selects keys[0], glyph 1.
        click(cells[fixed]); click(keys[given[fixed] % 9]); compose.onNodeWithText("BORRAR").performClick()
        assertEquals(glyphColors[given[fixed] - 1], centre(shot(), cells[fixed]))

        // a symbol already in the row is marked as a conflict, and undo takes it back
        val empty = given.indexOf(0)
        // The first glyph already given in the empty cell's row; placing it again is a conflict.
        val rowSymbol = (0 until 9).map { given[empty / 9 * 9 + it] }.first { it != 0 }
        click(cells[empty]); click(keys[rowSymbol - 1])
        // Samples 5 px inside the cell's top-left corner, where the cell background shows; a
        // conflict is taken to show when red exceeds green by at least 25.
        val corner = cells[empty].boundsInWindow.let { shot().getPixel(it.left.toInt() + 5, it.top.toInt() + 5) }
        assertTrue(Integer.toHexString(corner), Color.red(corner) - Color.green(corner) >= 25)
        compose.onNodeWithContentDescription("Deshacer").performClick()
        assertEquals(0, readBoard(cells)[empty])

        // a note shows its small glyph in its place of the 3x3 note grid
        compose.onNode(isToggleable()).performClick()
        // keys[4] is glyph 5, whose note sits in the middle slot of the note grid.
        click(cells[empty]); click(keys[4])
        val b = cells[empty].boundsInWindow
        val pad = compose.activity.resources.displayMetrics.density // the note grid's 1dp padding
        val third = (b.width - 2 * pad) / 3
        // One and a half thirds in from the padded top-left corner is the centre of the middle
        // slot.
        val note = shot().getPixel((b.left + pad + third * 1.5f).toInt(), (b.top + pad + third * 1.5f).toInt())
        // the 8dp note is scaled down from the glyph image, so its colour is near, not equal
        assertTrue(listOf(Color::red, Color::green, Color::blue).all { kotlin.math.abs(it(note) - it(glyphColors[4])) < 40 })
        // Notes mode is switched off again, so the keys placed below are full symbols.
        compose.onNode(isToggleable()).performClick()

        // erase clears a placed symbol
        click(cells[empty]); click(keys[0]); compose.onNodeWithText("BORRAR").performClick()
        assertEquals(0, readBoard(cells)[empty])

        val solution = given.copyOf()
        assertTrue(solve(solution))
        (0 until 81).filter { given[it] == 0 }.forEach { click(cells[it]); click(keys[solution[it] - 1]) }
        // The win shows only after the true solution, unlike the block-repeating grid tried first.
        compose.onNodeWithText("ARCHIVO RESTAURADO").assertExists()
        assertTrue(StoryManager.discoveredGlyphs.containsAll(IslandSymbols))
        compose.waitForApp { StoryManager.expeditionJournal.any { it.startsWith("Isla Nublada: Lección de lógica") } }

        // the glyphs are saved with the story and come back after a restart
        val states = DatabaseProvider.getDatabase(app.context).expeditionStateDao()
        // Waits until the stored expedition state holds glyphs, since the save happens after the
        // win is shown.
        compose.waitForApp { runBlocking { states.getState() }!!.discoveredGlyphsJson != "[]" }
        StoryManager.discoveredGlyphs.clear()
        // The glyph set is cleared in memory and the activity recreated, so it can come back only
        // by loading from the database.
        compose.activityRule.scenario.recreate()
        compose.waitForApp { StoryManager.discoveredGlyphs.containsAll(IslandSymbols) }
    }

    @Test
    fun eachDifficultyGivesAValidPuzzle() {
        // Each level maps to the number of cells it removes: 35, 48 and 58.
        listOf(1 to 35, 2 to 48, 3 to 58).forEach { (level, removed) ->
            val puzzle = SudokuGenerator.createPuzzle(level)
            assertEquals(removed, puzzle.sumOf { row -> row.count { it == null } })
            // Units 3i, 3i + 1 and 3i + 2 are row i, column i and block i; the filled cells of
            // each must hold no value twice.
            val units = (0 until 9).flatMap { i ->
                listOf((0 until 9).map { puzzle[i][it] }, (0 until 9).map { puzzle[it][i] },
                    (0 until 9).map { puzzle[i / 3 * 3 + it / 3][i % 3 * 3 + it % 3] })
            }
            units.forEach { unit -> val filled = unit.filterNotNull(); assertEquals(filled.size, filled.toSet().size) }
        }
        val full = SudokuGenerator.generateValid9x9()
        (0 until 9).forEach { i -> assertEquals(IslandSymbols.toSet(), (0 until 9).map { full[i / 3 * 3 + it / 3][i % 3 * 3 + it % 3] }.toSet()) }
    }
}
