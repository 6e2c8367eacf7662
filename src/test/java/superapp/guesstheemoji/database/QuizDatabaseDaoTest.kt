/*
 * Robolectric tests that drive QuizDatabaseDao against a fresh in-memory QuizDatabase, opened
 * before each test and closed after it. Most tests call init to seed the profile, main levels and
 * 50 puzzles, change rows through DAO writes, and read results back through LiveData queries,
 * which await drains through the main looper. The first test instead uses QuizDatabase.getInstance
 * and so exercises the app's singleton database. The last tests pin down the rules for
 * answerOptions, the starred answers, a repeated init and main-level ids.
 */
package superapp.guesstheemoji.database

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.room.Room
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class QuizDatabaseDaoTest {

    /**
     * Rebuilt by open before every test, so rows never carry over between these tests.
     */
    private lateinit var db: QuizDatabase
    private lateinit var dao: QuizDatabaseDao

    @Before
    fun open() {
        // allowMainThreadQueries lets the tests call DAO writes directly on the test thread;
        // without it Room throws on main-thread access.
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), QuizDatabase::class.java)
            .allowMainThreadQueries().build()
        dao = db.quizDatabaseDao
    }

    @After
    fun close() = db.close()

    /** Observes until Room posts the query's value to the main looper. */
    private fun <T> LiveData<T>.await(): T {
        // LiveData only starts Room's query while it has an active observer, so this empty
        // observer exists just to trigger the query.
        val observer = Observer<T> {}
        observeForever(observer)
        try {
            // Up to 500 tries about 10 ms apart, roughly five seconds, because Room computes the
            // value on a background executor and posts it to the main looper.
            repeat(500) {
                shadowOf(Looper.getMainLooper()).idle()
                // This return leaves await itself, not just the lambda. A null value keeps the
                // loop waiting, so a query whose result is null ends in the AssertionError.
                value?.let { return it }
                Thread.sleep(10)
            }
            throw AssertionError("no value posted")
        } finally {
            // Removing the observer in finally stops the query from staying active after await
            // returns or throws.
            removeObserver(observer)
        }
    }

    /**
     * Compares answerOptions output as a multiset, because the tests do not check tile order.
     */
    private fun sorted(letters: String) = letters.toList().sorted().joinToString("")

    // One test a job

    @Test
    fun initSeedsTheGameThroughTheAppsDatabase() {
        val appDao = QuizDatabase.getInstance(RuntimeEnvironment.getApplication()).quizDatabaseDao
        // init runs on a separate thread that is joined, because this database was built without
        // allowMainThreadQueries.
        Thread { appDao.init() }.apply { start(); join() }

        val profile = appDao.getProfile(0).await()
        assertEquals(5, profile.pista)
        assertTrue(profile.soundOnOff)
        assertEquals(50, appDao.getAllGuessingLevels().await().size)
        // Group 5 holds ids 40..49, so group g covers ids 10*(g-1) through 10*g-1; group 1 is ids
        // 0..9.
        assertEquals((40..49).toList(), appDao.getGuessingLevels(5, "en").await().map { it.id })
        val cowboy = appDao.getGuessingLevel(1).await()
        assertEquals(listOf("e2", "Cowboy", "COWBOY", "******"), listOf(cowboy.answer, cowboy.title, cowboy.solution, cowboy.userAnswer))
        // COWBOY's six letters plus six decoys fill the 12 tiles.
        assertEquals(12, cowboy.userAnswerOptions.length)
        val levels = appDao.getMainLevels("guess", "en").await()
        // id 5000 appears here for en and, in levelGroupsListAndRecordProgress, for de as well.
        assertEquals(listOf(1001, 1002, 1003, 1004, 1005, 5000), levels.map { it.id })
        assertEquals(listOf(true, false, false, false, false, false), levels.map { it.enabled })
        assertEquals(listOf(1002, 1003, 1004, 1005, 1000, 0), levels.map { it.unlockLevel })
        assertEquals(10, levels[0].totalLevels)
    }

    @Test
    fun resetPutsProgressBackToTheSeed() {
        dao.init()
        dao.completeLevelGuess(3)
        dao.writeUserAnswer(3, "DRAMA_*****", "ABC")
        dao.updateCurrentLevel(1001, 4)

        // The three reset calls together undo the changes above; only the puzzle and the
        // main-level parts are checked.
        dao.configLevelGuess(true)
        dao.configQuestionLevels(true)
        dao.configMainLevels(true)

        val puzzle = dao.getGuessingLevel(3).await()
        assertFalse(puzzle.completed)
        // The reset rebuilds the stars from the solution, so the underscore stays in position six.
        assertEquals("*****_*****", puzzle.userAnswer)
        assertEquals(0, dao.getMainLevels("guess", "en").await()[0].currentLevel)
    }

    @Test
    fun profileHintsAndSound() {
        dao.init()
        dao.sumarPista(0, 3)
        assertEquals(3, dao.getProfile(0).await().pista)
        // restarPista takes no amount, and the test expects it to lower pista by exactly one, from
        // 3 to 2.
        dao.restarPista(0)
        assertEquals(2, dao.getProfile(0).await().pista)
        // updateSound takes only the profile id and is expected to flip the seeded true to false.
        dao.updateSound(0)
        assertFalse(dao.getProfile(0).await().soundOnOff)
    }

    @Test
    fun levelGroupsListAndRecordProgress() {
        dao.init()
        assertEquals(listOf(5000), dao.getMainLevels("guess", "de").await().map { it.id })
        // The en list is ordered by id, so index 1 is 1002, index 2 is 1003 and index 3 is 1004.
        dao.updateCurrentLevel(1002, 3)
        dao.updateCompletedLevels(1002, 2)
        dao.enableLevel(1003)
        // For group 4, MainLevelCreator yields id 1004, which is why levels[3] shows up enabled.
        dao.updateMainLevels(listOf(dao.MainLevelCreator(4, 5, true, "en", "guess", "Level 4", "e31_icon")))

        val levels = dao.getMainLevels("guess", "en").await()
        assertEquals(listOf(3, 2, 1), levels[1].let { listOf(it.currentLevel, it.completedLevels, it.questionImages) })
        assertEquals(1, levels[2].questionImages)
        assertTrue(levels[3].enabled)
    }

    @Test
    fun emojiPuzzlesAnswerCompleteAndEnable() {
        dao.init()
        dao.writeUserAnswer(1, "COW***", "COWXYZ")
        dao.completeLevelGuess(1)
        // enableLevelGuess is expected to set active as well, which the next assertion checks.
        dao.enableLevelGuess(1)
        val cowboy = dao.getGuessingLevel(1).await()
        assertEquals(listOf("COW***", "COWXYZ"), listOf(cowboy.userAnswer, cowboy.userAnswerOptions))
        assertTrue(cowboy.completed && cowboy.active)
        assertEquals(LevelGuessTuple("en", 1, "e2", true), dao.getAllGuessingLevels().await()[1])

        // The update moves id 1 into group 6, and the insert adds id 50 past the seeded ids 0..49,
        // so group 6 then lists both in id order.
        dao.updateLevelGuess(cowboy.copy(level = 6))
        dao.insertLevelGuess(cowboy.copy(id = 50, level = 6))
        assertEquals(listOf(1, 50), dao.getGuessingLevels(6, "en").await().map { it.id })
    }

    @Test
    fun questionLevelsGivenByTheCaller() {
        // No init runs here, so the question table starts empty and holds only these rows: two en
        // rows in group 1 and one de row.
        dao.insertLevelQuestion(LevelQuestion(0, 1, "en", "", false, true))
        dao.insertLevelQuestion(LevelQuestion(1, 1, "en", "", false, false))
        dao.insertLevelQuestion(LevelQuestion(2, 1, "de", "", false, true))
        assertEquals(listOf(0, 1), dao.getQuestionLevels(1, "en").await().map { it.id })
        // The image query keeps en rows with questionImages true, so id 1 (false) and id 2 (de)
        // drop out.
        assertEquals(listOf(0), dao.getAllImageQuestionLevels("en").await().map { it.id })

        dao.writeQuestionLevelAnswer(0, "PARIS")
        dao.completeLevelQuestion(0)
        dao.updateLevelQuestion(LevelQuestion(1, 2, "en", "", false, true))
        val question = dao.getQuestionLevel(0).await()
        assertEquals("PARIS", question.userAnswer)
        assertTrue(question.completed)
        // Once id 0 is completed it no longer counts as an image level, even though questionImages
        // is still true.
        assertEquals(listOf(1), dao.getAllImageQuestionLevels("en").await().map { it.id })
        assertEquals(listOf(1), dao.getQuestionLevels(2, "en").await().map { it.id })
        // Group 1 in en still holds the completed id 0, yet the expected count is 0.
        assertEquals(0, dao.countQuestions(1, "en"))
    }

    @Test
    fun answerOptionsPadsTheAnswerWithDecoys() {
        // COWBOY's distinct letters are C, O, W, B and Y, so the six absent letters that come
        // first in the alphabet are A, D, E, F, G and H, skipping B and C.
        assertEquals(sorted("COWBOYADEFGH"), sorted(dao.answerOptions("COWBOY")))
    }

    @Test
    fun mainLevelCreatorGivesIdUnlockAndCount() {
        // For en guess levels the id is 1000 plus the group, and unlockLevel is 1000 plus the
        // unlock group: (2, 3) gives 1002 and 1003.
        val level = dao.MainLevelCreator(2, 3, false, "en", "guess", "Level 2", "e11_icon")
        assertEquals(listOf(1002, 1003, 10), listOf(level.id, level.unlockLevel, level.totalLevels))
        // No init runs in this test, so the expected 10 does not come from seeded puzzles.
        assertEquals(10, dao.countGuess(3, "en"))
    }

    // The rules the jobs rest on

    @Test
    fun answerOptionsPaddingRules() {
        // to 12, spaces never tiles, the earliest absent letters
        assertEquals(sorted("LOSANGELESBC"), sorted(dao.answerOptions("LOS ANGELES")))
        // to 14, underscores never tiles
        assertEquals(sorted("ANGELINVESTORB"), sorted(dao.answerOptions("ANGEL_INVESTOR")))
        // exactly 14: no decoys
        assertEquals(sorted("ABRAHAMLINCOLN"), sorted(dao.answerOptions("ABRAHAM_LINCOLN")))
    }

    @Test
    fun starredAnswerKeepsSpacesAndUnderscores() {
        dao.init()
        val group = dao.getGuessingLevels(1, "en").await()
        // The stars replace letters only, so a 6+6 answer reads ******_****** and a 3+7 answer
        // reads *** *******.
        assertEquals("******_******", group[0].userAnswer)
        assertEquals("*** *******", group[4].userAnswer)
    }

    @Test
    fun initAgainKeepsStoredProgress() {
        dao.init()
        dao.sumarPista(0, 9)
        dao.writeUserAnswer(2, "MILK*****", "MILK")
        dao.updateCurrentLevel(1001, 4)
        // A second init must leave existing rows alone: the pista count, the written answer and
        // currentLevel all survive it.
        dao.init()
        assertEquals(9, dao.getProfile(0).await().pista)
        assertEquals("MILK*****", dao.getGuessingLevel(2).await().userAnswer)
        assertEquals(4, dao.getMainLevels("guess", "en").await()[0].currentLevel)
    }

    @Test
    fun mainLevelIdsForOtherLanguagesAndTypes() {
        val german = dao.MainLevelCreator(2, 3, false, "de", "guess", "Stufe 2", "e11_icon")
        // German guess ids use 3000 plus the group and German question ids use 2000 plus the
        // group, while an unknown type such as scratch gives id 0.
        assertEquals(listOf(3002, 3003), listOf(german.id, german.unlockLevel))
        val germanQuestion = dao.MainLevelCreator(1, 2, false, "de", "question", "Frage 1", "q1_icon")
        assertEquals(listOf(2001, 2002), listOf(germanQuestion.id, germanQuestion.unlockLevel))
        assertEquals(0, dao.MainLevelCreator(1, 2, false, "en", "scratch", "Scratch", "s_icon").id)
    }
}
