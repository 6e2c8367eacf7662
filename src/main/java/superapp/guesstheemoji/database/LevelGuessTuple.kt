/*
 * Column subset of level_guess_table (lang, level, answer, enabled) that Room fills by column
 * name; it is not an entity.
 */
package superapp.guesstheemoji.database

import androidx.room.ColumnInfo

data class LevelGuessTuple(
    @ColumnInfo(name = "lang")
    val lang: String,
    @ColumnInfo(name = "level")
    val level: Int,
    @ColumnInfo(name = "answer")
    val answer: String,
    @ColumnInfo(name = "enabled")
    val enabled: Boolean
)
