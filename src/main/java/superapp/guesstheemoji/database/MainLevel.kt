/*
 * Room entity for one level group in main_level_table, holding display data, progress counters,
 * score and unlockLevel, which is the id of another group.
 */
package superapp.guesstheemoji.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Several property names differ from their columns, such as group in level_group and lang in
 * level_language, so raw queries must use the column names.
 */
@Entity(tableName = "main_level_table")
data class MainLevel(
    @PrimaryKey
    val id: Int,
    @ColumnInfo(name = "level_group")
    val group: Int,
    @ColumnInfo(name = "enabled")
    val enabled: Boolean,
    @ColumnInfo(name = "level_language")
    val lang: String,
    @ColumnInfo(name = "level_type")
    val type: String,
    @ColumnInfo(name = "image")
    val image: String,
    @ColumnInfo(name = "title")
    val title: String,
    @ColumnInfo(name = "note")
    val note: String,
    @ColumnInfo(name = "current_level")
    val currentLevel: Int,
    @ColumnInfo(name = "completed_levels")
    val completedLevels: Int,
    @ColumnInfo(name = "total_levels")
    val totalLevels: Int,
    @ColumnInfo(name = "question_images")
    val questionImages: Int,
    @ColumnInfo(name = "score")
    val score: Int,
    @ColumnInfo(name = "unlock_level")
    val unlockLevel: Int
)
