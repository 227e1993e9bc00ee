/*
 * Builds a solved 9x9 grid of island symbols from a fixed pattern. It then shuffles the bands and
 * the rows inside each band, and blanks random cells according to difficulty.
 */
package com.pritero.robinsones.data.games

import com.pritero.robinsones.ui.screens.IslandSymbols
import kotlin.random.Random

object SudokuGenerator {
    fun generateValid9x9(): List<List<String>> {
        // Needs nine distinct IslandSymbols, else indexing fails or symbols repeat.
        val uniqueSymbols = IslandSymbols.take(9).shuffled()
        val board = Array(9) { Array(9) { "" } }
        for (r in 0 until 9) {
            for (c in 0 until 9) {
                // The row offset is r%3*3 + r/3, which gives 0,3,6,1,4,7,2,5,8 for rows 0 to 8.
                // Because these offsets are all distinct, every column holds nine symbols. Within
                // each band the offsets are 0,3,6 plus a shift, so each 3x3 box also covers all
                // nine symbols.
                val symbolIndex = (r % 3 * 3 + r / 3 + c) % 9
                board[r][c] = uniqueSymbols[symbolIndex]
            }
        }
        return shuffleBoard(board.map { it.toMutableList() }.toMutableList())
    }

    private fun shuffleBoard(board: List<List<String>>): List<List<String>> {
        // Rows move only as whole bands or within their own band, so the rules on rows, columns
        // and boxes still hold.
        val rowBlocks = (0..2).shuffled()
        val newBoard = mutableListOf<List<String>>()
        for (block in rowBlocks) {
            val rows = (block * 3 until (block + 1) * 3).shuffled()
            for (r in rows) newBoard.add(board[r])
        }
        return newBoard.map { it.toList() }
    }

    fun createPuzzle(difficulty: Int = 2): List<List<String?>> {
        val fullBoard = generateValid9x9()
        val puzzle = fullBoard.map { it.toMutableList<String?>() }.toMutableList()
        // Difficulty 1 blanks 35 cells, 2 blanks 48, and any other value blanks 58.
        val cellsToRemove = when(difficulty) { 1 -> 35; 2 -> 48; else -> 58 }
        var removed = 0
        while (removed < cellsToRemove) {
            val r = Random.nextInt(9); val c = Random.nextInt(9)
            // The counter only rises when a cell that was still filled is cleared, so exactly
            // cellsToRemove distinct cells end up null.
            if (puzzle[r][c] != null) { puzzle[r][c] = null; removed++ }
        }
        return puzzle
    }
}
