/*
 * Seeds and serves the data of an emoji guessing game through a Room DAO. Default methods build
 * the static content in code: a table of fifty English puzzles, a shuffled letter pool for each
 * answer, and the main-level rows, whose ids, unlock ids and puzzle counts come from per-language
 * offsets. init runs these builders in one transaction and inserts with conflicts ignored, so a
 * second run keeps stored progress. The reset flag on each builder rewrites rows through @Update
 * instead. The annotated queries read the profile, main levels and puzzle rows as LiveData, and
 * write answers, hints, sound and completion flags back by id.
 */
package superapp.guesstheemoji.database

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update

/**
 * Room generates the annotated methods, while the default methods with bodies run as written on
 * the caller's thread and call the generated ones.
 */
@Dao
interface QuizDatabaseDao {

    //Sección de funciones

    fun levelGuessList(): ArrayList<Array<String>> {
        // Row order matters because configLevelGuess numbers the rows from 0 in this order, so e1
        // becomes id 0 and e50 becomes id 49. Each run of ten image keys forms one group: e1 to
        // e10 are group 1, and so on up to group 5.
        val list = ArrayList<Array<String>>()

        // lang, group, image key, title, answer
        list.add(arrayOf("en", "1", "e1","Animal Planet", "ANIMAL_PLANET"))
        list.add(arrayOf("en", "1", "e2","Cowboy", "COWBOY"))
        list.add(arrayOf("en", "1", "e3","Milkshake", "MILKSHAKE"))
        list.add(arrayOf("en", "1", "e4","Drama Queen", "DRAMA_QUEEN"))
        list.add(arrayOf("en", "1", "e5","Los Angeles", "LOS ANGELES"))
        list.add(arrayOf("en", "1", "e6","Hot dog", "HOT_DOG"))
        list.add(arrayOf("en", "1", "e7","Dumbo", "DUMBO"))
        list.add(arrayOf("en", "1", "e8","Facebook", "FACEBOOK"))
        list.add(arrayOf("en", "1", "e9","UFO", "UFO"))
        list.add(arrayOf("en", "1", "e10","Airmail", "AIRMAIL"))
        list.add(arrayOf("en", "2", "e11","Door bell", "DOOR_BELL"))
        list.add(arrayOf("en", "2", "e12","French fries", "FRENCH_FRIES"))
        list.add(arrayOf("en", "2", "e13","Break time", "BREAK_TIME"))
        list.add(arrayOf("en", "2", "e14","Baby shower", "BABY_SHOWER"))
        list.add(arrayOf("en", "2", "e15","Queen bee", "QUEEN_BEE"))
        list.add(arrayOf("en", "2", "e16","Grandparents", "GRANDPARENTS"))
        list.add(arrayOf("en", "2", "e17","Soundwave", "SOUNDWAVE"))
        list.add(arrayOf("en", "2", "e18","Catnap", "CATNAP"))
        list.add(arrayOf("en", "2", "e19","Earthworm", "EARTHWORM"))
        list.add(arrayOf("en", "2", "e20","Americano", "AMERICANO"))
        list.add(arrayOf("en", "3", "e21","News Anchor", "NEWS_ANCHOR"))
        list.add(arrayOf("en", "3", "e22","Angel Investor", "ANGEL_INVESTOR"))
        list.add(arrayOf("en", "3", "e23","Cold feet", "COLD_FEET"))
        list.add(arrayOf("en", "3", "e24","Christmas Carol", "CHRISTMAS_CAROL"))
        list.add(arrayOf("en", "3", "e25","Jungle Book", "JUNGLE_BOOK"))
        list.add(arrayOf("en", "3", "e26","UP", "UP"))
        list.add(arrayOf("en", "3", "e27","Sprinting", "SPRINTING"))
        list.add(arrayOf("en", "3", "e28","Canada", "CANADA"))
        list.add(arrayOf("en", "3", "e29","Fortune cookie", "FORTUNE_COOKIE"))
        list.add(arrayOf("en", "3", "e30","King Kong", "KING_KONG"))
        list.add(arrayOf("en", "4", "e31","Holy Bible", "HOLY_BIBLE"))
        list.add(arrayOf("en", "4", "e32","World Cup", "WORLD_CUP"))
        list.add(arrayOf("en", "4", "e33","Breakfast", "BREAKFAST"))
        list.add(arrayOf("en", "4", "e34","Abraham Lincoln", "ABRAHAM_LINCOLN"))
        list.add(arrayOf("en", "4", "e35","Catcher", "CATCHER"))
        list.add(arrayOf("en", "4", "e36","New York", "NEW_YORK"))
        list.add(arrayOf("en", "4", "e37","Salmonella", "SALMONELLA"))
        list.add(arrayOf("en", "4", "e38","Lovebirds", "LOVEBIRDS"))
        list.add(arrayOf("en", "4", "e39","Pen Pals", "PEN_PALS"))
        list.add(arrayOf("en", "4", "e40","Lighthouse", "LIGHTHOUSE"))
        list.add(arrayOf("en", "5", "e41","Banana bread", "BANANA_BREAD"))
        list.add(arrayOf("en", "5", "e42","Happy Birthday", "HAPPY_BIRTHDAY"))
        list.add(arrayOf("en", "5", "e43","Broken Home", "BROKEN_HOME"))
        list.add(arrayOf("en", "5", "e44","Frog Prince", "FROG_PRINCE"))
        list.add(arrayOf("en", "5", "e45","Starbucks", "STARBUCKS"))
        list.add(arrayOf("en", "5", "e46","Paperboy", "PAPERBOY"))
        list.add(arrayOf("en", "5", "e47","Halloween", "HALLOWEEN"))
        list.add(arrayOf("en", "5", "e48","Bookworm", "BOOKWORM"))
        list.add(arrayOf("en", "5", "e49","Breadwinner", "BREADWINNER"))
        list.add(arrayOf("en", "5", "e50","Big Apple", "BIG_APPLE"))

        return list
    }

    fun levelQuestions(): ArrayList<LevelQuestion> {
        val list = ArrayList<LevelQuestion>()
        return list
    }

    /**
     * Builds the letter pool shown for one answer. The pool holds every letter of the answer,
     * duplicates kept, plus decoy letters the answer lacks, all shuffled into one string. For
     * "COWBOY" the six letters C, O, W, B, O, Y get the first six decoys in alphabet order (A, D,
     * E, F, G, H), making a 12-letter pool. Each call shuffles anew.
     */
    fun answerOptions(answer: String): String {

        val alphabetArray = arrayListOf("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "Ñ", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z")
        // Spaces and underscores separate words in the stored answers, so they are stripped before
        // the letters are counted: "HOT_DOG" gives the six letters HOTDOG.
        val sourceString = answer.replace("_", "").replace(" ", "")

        val alphabetArrayExtra = ArrayList<String>()
        val sourceArray = ArrayList<String>()

        sourceArray.addAll(sourceString.chunked(1))

        sourceArray.remove(" ")
        sourceArray.remove("_")

        // Collects the letters that don't appear in the answer as decoys
        for (letter: String in alphabetArray) {
            // Decoys keep the order of alphabetArray, which includes Ñ, so padding always takes
            // the earliest absent letters, and only the final shuffle mixes them in.
            if (!sourceString.contains(letter)) alphabetArrayExtra.add(letter)
        }

        // Pads the answer letters with decoys up to 12, 14, 16 or 24 options
        if (sourceArray.size <= 12) {
            // The subList end stays within the decoys: at least 27 minus size letters are absent,
            // while at most 24 minus size are needed. An answer of 13 or 14 letters pads to 14, so
            // ANGEL_INVESTOR gains one decoy, and an answer longer than 24 letters gets no decoys.
            sourceArray.addAll(alphabetArrayExtra.subList(0, 12 - sourceArray.size))
        } else if (sourceArray.size <= 14) {
            sourceArray.addAll(alphabetArrayExtra.subList(0, 14 - sourceArray.size))
        } else if (sourceArray.size <= 16) {
            sourceArray.addAll(alphabetArrayExtra.subList(0, 16 - sourceArray.size))
        } else if (sourceArray.size <= 24) {
            sourceArray.addAll(alphabetArrayExtra.subList(0, 24 - sourceArray.size))
        }

        return sourceArray.shuffled().joinToString(separator = "")
    }

    /**
     * Counts by filtering the list from levelQuestions, which here is built empty, so the result
     * is 0 for every group and language.
     */
    fun countQuestions(group: Int, lang: String): Int {
        return levelQuestions().filter {
            it.group == group
            && it.lang == lang
        }.size
    }

    /**
     * The group is stored as text in column 1, so it is parsed before the comparison; group 1 with
     * "en" gives 10.
     */
    fun countGuess(group: Int, lang: String): Int {
        return levelGuessList().filter {
            it[1].toInt() == group
            && it[0] == lang
        }.size
    }

    fun configQuestionLevels(reset:Boolean = false) {
        var id = 0
        for (i in levelQuestions()) {
            i.id = id

            if (reset) {
                updateLevelQuestion(i)
            } else {
                insertLevelQuestion(i)
            }
            id++
        }
    }

    fun configLevelGuess(reset:Boolean = false) {
        var id = 0
        for (i in levelGuessList()) {

            val lang = i[0]
            val level = i[1].toInt()
            val image = i[2]
            val title = i[3]
            val solution = i[4]

            // Hides every letter, keeping spaces and underscores
            val starReplacement = solution.replace("[^ ^_]".toRegex(),"*")

            if (reset) {
                // The image key is passed twice, and the letter pool is drawn again on each call,
                // so a reset also stores a newly shuffled pool.
                updateLevelGuess(LevelGuess(id, lang, level, image, image, title, solution,starReplacement,answerOptions(solution),false,true))
            } else {
                insertLevelGuess(LevelGuess(id, lang, level, image, image, title, solution,starReplacement,answerOptions(solution),false,true))
            }
            id++
        }

    }

    /**
     * English guess levels go through MainLevelCreator, which gives them ids 1001 to 1005 and
     * unlock ids 1002 to 1005. Level 5 passes unlock 0, which becomes 1000 after the offset is
     * added.
     */
    fun configMainLevels(reset:Boolean = false) {
        val mainLevels = mutableListOf<MainLevel>()

        // ARGS: Group, Unlock, Active, lang, tipo, title, key_pic

        // INGLES
        mainLevels.add(MainLevelCreator(1, 2, true, "en", "guess", "Level 1", "e1_icon"))
        mainLevels.add(MainLevelCreator(2, 3, false, "en", "guess", "Level 2", "e11_icon"))
        mainLevels.add(MainLevelCreator(3, 4, false, "en", "guess", "Level 3", "e21_icon"))
        mainLevels.add(MainLevelCreator(4, 5, false, "en", "guess", "Level 4", "e31_icon"))
        mainLevels.add(MainLevelCreator(5, 0, false, "en", "guess", "Level 5", "e41_icon"))

        // BONUS LEVELS - BEGIN
        mainLevels.add(MainLevel(5000, 1, false, "es", "scratch", "juan_el_bautista_icon", "Bonus: Scratch", "none",0,0,levelGuessList().filter { it[1].toInt() == 3000 }.size,0,0,0))// ESPAÑOL, scratch

        // BONUS LEVELS - END

        if (reset) {
            // Both branches also write the bonus scratch row. Its puzzle count filters
            // levelGuessList for group 3000, which no row has, so it stores 0.
            updateMainLevels(mainLevels)
        } else {
            // The insert ignores conflicts, so a non-reset call keeps the stored main levels.
            insertMainLevels(mainLevels)
        }

    }

    /**
     * Maps a language and type to an id offset, then builds the MainLevel with its id, unlock id
     * and puzzle count. Each call sets at most one of the two offsets; for an unknown language or
     * type both stay 0.
     */
    fun MainLevelCreator(group: Int,
                         unlock: Int,
                         enabled: Boolean,
                         lang: String,
                         type: String,
                         name: String,
                         image: String
    ): MainLevel {

        // Id offsets per language, kept apart for question and guess levels
        var questionLanguage = 0
        // English questions use offset 0, the same as the default, so their ids equal their group
        // numbers.
        var guessLanguage = 0

        when {
            (lang == "en") && (type == "question") -> {
                questionLanguage = 0
            }
            (lang == "en") && (type == "guess") -> {
                guessLanguage = 1000
            }
            (lang == "de") && (type == "question") -> {
                questionLanguage = 2000
            }
            (lang == "de") && (type == "guess") -> {
                guessLanguage = 3000
            }
            (lang == "fr") && (type == "question") -> {
                questionLanguage = 4000
            }
            (lang == "fr") && (type == "guess") -> {
                guessLanguage = 5000
            }
            (lang == "it") && (type == "question") -> {
                questionLanguage = 6000
            }
            (lang == "it") && (type == "guess") -> {
                guessLanguage = 7000
            }
            (lang == "es") && (type == "question") -> {
                questionLanguage = 8000
            }
            (lang == "es") && (type == "guess") -> {
                guessLanguage = 9000
            }
        }

        val questionLevel = questionLanguage + group
        val guessLevel = guessLanguage + group
        // The unlock id carries the level's own offset: ("en", "guess", unlock 2) gives 1002, and
        // ("de", "question", unlock 2) gives 2002.
        val unlockLevel = guessLanguage + questionLanguage + unlock

        // ("en", "guess", group 3) gives id 1003 and a count of 10 from countGuess. Any type other
        // than guess or question gets id 0 and the question count.
        val mainLevel = when (type) {
            "guess" -> {
                MainLevel(guessLevel, group, enabled, lang, type, image, name, "none",0,0,countGuess(group, lang),0,0,unlockLevel)
            }
            "question" -> {
                MainLevel(questionLevel, group, enabled, lang, type, image, name, "none",0,0,countQuestions(
                        group, lang
                ),0,0,unlockLevel)
            }
            else -> {
                MainLevel(0, group, enabled, lang, type, image, name, "none",0,0,countQuestions(
                        group, lang
                ),0,0,unlockLevel)
            }
        }

        Log.i("TESTING", mainLevel.toString())
        return mainLevel
    }

    // Funciones Profile

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertProfile(profile: Profile)

    /**
     * Sets pista to the given value rather than adding to it, so callers pass the new total.
     */
    @Query("UPDATE profile_table SET pista = :pistas WHERE id = :key")
    fun sumarPista(key: Long, pistas: Int)

    /**
     * Decrements inside SQL, so the caller does not need to read the current count first.
     */
    @Query("UPDATE profile_table SET pista = pista - 1 WHERE id = :key")
    fun restarPista(key: Long)

    /**
     * Flips sound_on_off in place with NOT, so each call toggles it.
     */
    @Transaction
    @Query("UPDATE profile_table SET sound_on_off = NOT sound_on_off WHERE id = :key")
    fun updateSound(key: Long)

    /**
     * Returns LiveData, which Room refreshes whenever profile_table changes.
     */
    @Query("Select * from profile_table where id = :key")
    fun getProfile(key: Long): LiveData<Profile>

    // Funciones MainLevels

    @Query("SELECT * from main_level_table WHERE (level_type LIKE :type AND level_language LIKE :lang) OR level_type LIKE 'scratch'")
    fun getMainLevels(type: String, lang: String): LiveData<List<MainLevel>>

    @Update
    fun updateMainLevels(mainLevel: List<MainLevel>)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertMainLevels(mainLevel: List<MainLevel>)

   // Functions Guessing Levels

    @Query("SELECT * from level_guess_table WHERE level = :group AND lang = :lang ORDER BY id ASC")
    fun getGuessingLevels(group: Int, lang: String): LiveData<List<LevelGuess>>

    /**
     * Reads four columns of every guess row into LevelGuessTuple in id order, which is the order
     * of levelGuessList.
     */
    @Query("SELECT lang, level ,answer, enabled from level_guess_table ORDER BY id ASC")
    fun getAllGuessingLevels(): LiveData<List<LevelGuessTuple>>

    @Query("SELECT * from level_guess_table WHERE id = :key")
    fun getGuessingLevel(key:Int): LiveData<LevelGuess>

    /**
     * Writes the player's answer and the current letter pool together in one statement for one
     * puzzle row.
     */
    @Query("UPDATE level_guess_table SET user_answer_options = :answerOptions, user_answer = :userAnswer WHERE id = :key")
    fun writeUserAnswer(key: Long, userAnswer: String, answerOptions: String)

    @Update
    fun updateLevelGuess(levelGuess: LevelGuess)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertLevelGuess(levelGuess: LevelGuess)

   // Functions Question Levels

    @Query("SELECT * from level_question_table WHERE level = :group AND lang = :lang ORDER BY id ASC")
    fun getQuestionLevels(group: Int, lang: String): LiveData<List<LevelQuestion>>

    /**
     * Lists only rows that are not yet completed and have question_images set, in id order.
     */
    @Query("SELECT * from level_question_table WHERE completed = 0 AND question_images = 1 AND lang = :lang ORDER BY id ASC")
    fun getAllImageQuestionLevels(lang: String): LiveData<List<LevelQuestion>>

    @Query("SELECT * from level_question_table WHERE id = :key")
    fun getQuestionLevel(key:Int): LiveData<LevelQuestion>

    @Query("UPDATE level_question_table SET user_answer = :userAnswer WHERE id = :key")
    fun writeQuestionLevelAnswer(key: Long, userAnswer: String)

    @Update
    fun updateLevelQuestion(levelQuestion: LevelQuestion)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertLevelQuestion(levelQuestion: LevelQuestion)

    // Logic functions

    @Query("UPDATE main_level_table SET question_images = 1 WHERE id = :id")
    fun enableLevel(id: Int)

    @Query("UPDATE level_question_table SET completed = 1 WHERE id = :key")
    fun completeLevelQuestion(key: Long)

    @Query("UPDATE level_guess_table SET completed = 1 WHERE id = :id")
    fun completeLevelGuess(id: Int)

    @Query("UPDATE main_level_table SET current_level = :current WHERE id = :id")
    fun updateCurrentLevel(id: Int, current: Int)

    @Query("UPDATE level_guess_table SET active = 1 WHERE id = :key1")
    fun enableLevelGuess(key1: Long)

    /**
     * Writes the completed count and sets question_images to 1 in one statement; enableLevel sets
     * the same flag.
     */
    @Query("UPDATE main_level_table SET completed_levels = :completed, question_images = 1 WHERE id = :id")
    fun updateCompletedLevels(id: Int, completed: Int)


    // Functions Init

    @Transaction
    fun init() {
        // The profile insert ignores conflicts, so running init again keeps an existing profile,
        // and the guess, question and main-level inserts keep existing rows. All steps share one
        // transaction, so a failure rolls back the whole seed.
        insertProfile(Profile(0, 5, true, true, ""))
        // Main-level counts come from levelGuessList itself, not from level_guess_table, so they
        // do not depend on the rows written in this step.
        configLevelGuess()
        configQuestionLevels()
        configMainLevels()
    }

}
