/*
 * Room entity for a question level in level_question_table, looked up by group and lang.
 */
package superapp.guesstheemoji.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The group property is stored in the column named level, and questionImages is a Boolean here but
 * an Int in MainLevel.
 */
@Entity(tableName = "level_question_table")
data class LevelQuestion(
    @PrimaryKey
    var id: Int,
    @ColumnInfo(name = "level")
    val group: Int,
    @ColumnInfo(name = "lang")
    val lang: String,
    @ColumnInfo(name = "user_answer")
    val userAnswer: String,
    @ColumnInfo(name = "completed")
    val completed: Boolean,
    @ColumnInfo(name = "question_images")
    val questionImages: Boolean
)
