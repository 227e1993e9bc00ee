package com.pritero.robinsones.ui.screens

import android.content.Context
import com.pritero.robinsones.data.StoryManager

/**
 * Saves the current story state through [StoryManager].
 */
suspend fun saveTicTacToeState(context: Context) {
    // Only the context is passed, so this saves the whole story state, not tic-tac-toe data.
    StoryManager.saveState(context)
}
