package com.cyvavik.umovandroid.util

/**
 * Answer text as the fields store it.
 */
object AnswerUtils {

    /**
     * A missing answer is stored as "".
     */
    fun formatAnswer(answer: String?): String {
        return answer ?: ""
    }
}
