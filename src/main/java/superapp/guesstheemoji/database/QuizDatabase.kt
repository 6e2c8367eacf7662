/*
 * Room database over the four entities that hands out one DAO from a process-wide singleton, built
 * on the application context and stored in quiz_database.
 */
package superapp.guesstheemoji.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [Profile::class, MainLevel::class, LevelGuess::class, LevelQuestion::class], version = 1, exportSchema = false)
abstract class QuizDatabase : RoomDatabase() {

    abstract val quizDatabaseDao: QuizDatabaseDao

    companion object {

        @Volatile
        private var INSTANCE: QuizDatabase? = null

        fun getInstance(context: Context): QuizDatabase {
            // The lock makes the check and the build one atomic step, so concurrent first calls
            // create only one instance, and @Volatile lets other threads see the stored reference.
            synchronized(this) {
                var instance = INSTANCE
                if (instance == null) {
                    instance = Room.databaseBuilder(context.applicationContext, QuizDatabase::class.java, "quiz_database").build()
                    INSTANCE = instance
                }
                return instance
            }
        }
    }
}
