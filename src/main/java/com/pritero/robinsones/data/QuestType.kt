/*
 * Categories a quest can belong to.
 */
package com.pritero.robinsones.data

enum class QuestType {
    CULTURAL, EXPLORATION, SOCIAL_DETOX
}
