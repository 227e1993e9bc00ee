/*
 * Holds one active quest as Compose state and replaces it with a random pick from two fixed pools
 * of three quests each. proposeNewQuest sets the active quest. completeCurrentQuest marks it
 * completed, passes it to ProfileManager and clears it, so calling it again does nothing until a
 * new quest is proposed.
 */
package com.pritero.robinsones.data

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

object AdventureManager {
    /**
     * Backed by Compose state, so composables that read it recompose whenever a quest is proposed
     * or cleared.
     */
    var activeQuest by mutableStateOf<Quest?>(null)

    private val culturalQuests = listOf(
        Quest("c1", "El Guardián de Papel", "Lee 15 páginas de un libro físico que tengas en casa.", QuestType.CULTURAL, "Sabiduría aumentada"),
        Quest("c2", "Cine de Antaño", "Mira una película clásica (previa a 1980) y anota una frase en el Moái.", QuestType.CULTURAL, "Perspectiva histórica"),
        Quest("c3", "Melodías del Pasado", "Escucha un álbum completo sin hacer nada más.", QuestType.CULTURAL, "Paz auditiva")
    )

    private val explorationQuests = listOf(
        Quest("e1", "Cartógrafo Local", "Visita un parque o plaza a menos de 1km de tu posición actual.", QuestType.EXPLORATION, "Mapa expandido"),
        Quest("e2", "El Observador", "Encuentra un edificio con más de 50 años en tu barrio y descríbelo.", QuestType.EXPLORATION, "Ojo crítico"),
        Quest("e3", "Recolección de Datos", "Ve a una cafetería o librería y observa a la gente durante 10 min sin usar el móvil.", QuestType.EXPLORATION, "Conexión humana")
    )

    fun proposeNewQuest(type: QuestType?) {
        // Any other type, including null, draws from both pools joined; filtering out one id still
        // leaves at least two choices.
        val pool = when (type) {
            QuestType.CULTURAL -> culturalQuests
            QuestType.EXPLORATION -> explorationQuests
            else -> culturalQuests + explorationQuests
        }
        // Never propose the quest that is already active; a fresh copy, so a quest completed before
        // comes back undone
        activeQuest = pool.filter { it.id != activeQuest?.id }.random().copy()
    }

    fun completeCurrentQuest() {
        activeQuest?.let {
            // Set before the hand-off, so ProfileManager receives the quest already marked
            // completed.
            it.isCompleted = true
            ProfileManager.evolveStoryWithQuest(it)
        }
        activeQuest = null
    }
}
