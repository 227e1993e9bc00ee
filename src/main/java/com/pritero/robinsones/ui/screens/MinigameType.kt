/*
 * Enumerates 21 minigame kinds with no data attached; the entries don't match MinigameHtml's file
 * constants one to one.
 */
package com.pritero.robinsones.ui.screens

enum class MinigameType {
    GEARS, MATRYOSHKA, SHELL_GAME, TIC_TAC_TOE, EINSTEIN_RIDDLE, 
    SUDOKU_MINI, DICE, HANOI, VEINTIUNO, MORSE_CODE, SIGNALS,
    LOGIC_PUZZLE, ANAGRAM, STAR_MAP, KNOT_TYING, BALANCING, LOCK_PICK, MAZE, SIDNEY, BOMBAY, FISHING
}
