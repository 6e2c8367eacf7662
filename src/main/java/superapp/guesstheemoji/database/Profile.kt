/*
 * Room entity for the player profile row in profile_table, holding the pista count, the sound
 * setting and the name.
 */
package superapp.guesstheemoji.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The seeded profile uses id 0.
 */
@Entity(tableName = "profile_table")
data class Profile(
    @PrimaryKey
    val id: Long,
    @ColumnInfo(name = "pista")
    val pista: Int,
    @ColumnInfo(name = "sound_on_off")
    val soundOnOff: Boolean,
    @ColumnInfo(name = "enabled")
    val enabled: Boolean,
    @ColumnInfo(name = "name")
    val name: String
)
