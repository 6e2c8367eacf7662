/*
 * Room entity for one puzzle row in level_guess_table, keyed by id and grouped by level and lang.
 * Besides the answer, image, title and solution, it stores the player's progress in userAnswer,
 * userAnswerOptions, completed, enabled and active.
 */
package superapp.guesstheemoji.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Only active has a default, false, so constructors may omit it.
 */
@Entity(tableName = "level_guess_table")
data class LevelGuess(
    @PrimaryKey
    val id: Int,
    @ColumnInfo(name = "lang")
    val lang: String,
    @ColumnInfo(name = "level")
    val level: Int,
    @ColumnInfo(name = "answer")
    val answer: String,
    @ColumnInfo(name = "image")
    val image: String,
    @ColumnInfo(name = "title")
    val title: String,
    @ColumnInfo(name = "solution")
    val solution: String,
    @ColumnInfo(name = "user_answer")
    val userAnswer: String,
    @ColumnInfo(name = "user_answer_options")
    val userAnswerOptions: String,
    @ColumnInfo(name = "completed")
    val completed: Boolean,
    @ColumnInfo(name = "enabled")
    val enabled: Boolean,
    @ColumnInfo(name = "active")
    val active: Boolean = false
)
