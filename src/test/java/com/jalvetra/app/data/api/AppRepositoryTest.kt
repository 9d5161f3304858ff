/*
 * Drives AppRepository against the StubServer rule, whose JSON data a test can change through
 * server.edit and read through server.data(), and checks each response's code: 0 on success, -1
 * when the call fails. Prefs is reset before every test so the global stats start from the same
 * state. Within a test the calls run in order, because later calls read what earlier ones stored
 * on the stub. The last test stops the server to check how several calls fail.
 */
package com.jalvetra.app.data.api

import com.jalvetra.app.StubServer
import com.jalvetra.app.data.Prefs
import com.jalvetra.app.resetPrefs
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppRepositoryTest {
    @get:Rule val server = StubServer()
    /**
     * JUnit 4 creates a new instance for each test method, so every test gets its own repository.
     */
    private val repo = AppRepository()

    @Before fun setUp() = resetPrefs()

    /**
     * Every job comes from device dev1 and differs only in city and phone, so the tests tell jobs
     * apart by those two fields.
     */
    private fun job(city: String, phone: String) =
        PublishJobRequest(7, "dev1", "电工", "300", city, "张三", phone, "1月2日")

    @Test fun jobsArePublishedListedByCityUpdatedAndDeleted() = runBlocking {
        val first = repo.publishJob(job("乌鲁木齐", "13800000001"))
        repo.publishJob(job("喀什", "13800000002"))
        assertEquals(0, first.code)
        // The filter drops the jobs already in the stub data, such as the ad card. The later 喀什
        // job comes before the earlier 乌鲁木齐 one, so the listing is newest first.
        val all = repo.getJobs().data!!.filter { it.device_id == "dev1" }
        assertEquals(listOf("喀什", "乌鲁木齐"), all.map { it.city })
        // Passing a city narrows the listing, so only the 乌鲁木齐 job's phone comes back.
        assertEquals(listOf("13800000001"), repo.getJobs("乌鲁木齐").data!!.map { it.phone })

        // publishJob returns the created job, and its id is reused below for the update and the
        // delete.
        val id = first.data!!.id
        assertEquals(0, repo.updateJob(id, UpdateJobRequest("木工", "月:6000", "伊宁", "李四", "13900000000")).code)
        // The update moved the job to 伊宁, so it must be the only match there; single() fails if
        // the update added a copy.
        val updated = repo.getJobs("伊宁").data!!.single()
        assertEquals("木工" to "月:6000", updated.job_type to updated.salary)
        assertEquals(0, repo.deleteJob(id).code)
        assertTrue(repo.getJobs("伊宁").data!!.isEmpty())
        // Deleting an id that no longer exists gives -1 rather than 0.
        assertEquals(-1, repo.deleteJob(id).code)
    }

    @Test fun workersArePublishedAndTheirStatusSetByIdAndByPhone() = runBlocking {
        // signup stores the 喀什 worker and publishWorker adds an 伊宁 worker with an empty age, so
        // only one name matches 喀什.
        val signed = repo.signup("13700000001", "阿里", "30", "喀什", "电工")
        repo.publishWorker(PublishWorkerRequest(0, "dev2", "古丽", "", "13700000002", "伊宁", "保姆"))
        assertEquals(0, signed.code)
        assertEquals(listOf("阿里"), repo.getWorkers("喀什").data!!.map { it.name })

        // Status is set once by phone and once by id; the map checked below shows that both
        // changes were stored.
        repo.updateWorkerStatusByPhone("13700000001", "busy")
        assertEquals(0, repo.updateWorkerStatus(repo.getWorkers("伊宁").data!!.single().id, "free").code)
        assertEquals(mapOf("阿里" to "busy", "古丽" to "free"), repo.getWorkers().data!!.associate { it.name to it.today_status })

        // Removing the signup worker by phone leaves exactly one worker, which is then deleted by
        // id.
        repo.deleteWorkersByPhone("13700000001")
        assertEquals(0, repo.deleteWorker(repo.getWorkers().data!!.single().id).code)
        assertTrue(repo.getWorkers().data!!.isEmpty())
    }

    @Test fun usersRegisterAndLogInWithTheirPassword() = runBlocking {
        assertEquals(0, repo.register("13600000000", "pw1", "王五").code)
        // A second register with the same phone fails even with a different password and name.
        assertNotEquals(0, repo.register("13600000000", "pw2", "重复").code)
        assertEquals("王五", repo.login("13600000000", "pw1").data!!.name)
        assertNotEquals(0, repo.login("13600000000", "wrong").code)
        // Only one phone is listed, so the failed duplicate register stored nothing.
        assertEquals(listOf("13600000000"), repo.getUsers().data!!.map { it.phone })
    }

    @Test fun visitsAreCountedAndGlobalStatsReachPrefs() = runBlocking {
        repo.trackVisit("dev1")
        repo.trackVisit("dev2")
        repo.register("13600000000", "pw", "王五")
        // Two visits from two devices give one day bucket with count 2 and a total of 2; the
        // register call adds no visit.
        assertEquals(2, repo.getVisitStats("day").data!!.single().count)
        assertEquals(2, repo.getVisitTotal().data!!.total)

        // The refresh returns true when it reaches the server and writes the counts into Prefs:
        // one registered user and one published item.
        assertTrue(repo.refreshGlobalStatsSilently())
        assertEquals(1, Prefs.globalRegisteredCount)
        assertEquals(1, Prefs.globalPublishedCount) // the ad card in the data file
    }

    @Test fun banCallLogAndFeedbackReplies() = runBlocking {
        // The block runs on the stub's JSON data and adds this device id to the banned array.
        server.edit { getJSONArray("banned").put("bad-device") }
        // checkBan's data is an untyped map, so the banned flag is read by its key.
        assertEquals(true, (repo.checkBan("bad-device").data as Map<*, *>)["banned"])
        assertEquals(false, (repo.checkBan("good-device").data as Map<*, *>)["banned"])

        repo.logCall("dev1", "13800000001")
        repo.notifyAdmin()
        repo.sendFeedback("dev1", "招聘信息有误")
        // logCall stores the phone in the calls array, and notifyAdmin adds exactly one notice.
        assertEquals("13800000001", server.data().getJSONArray("calls").getJSONObject(0).getString("phone"))
        assertEquals(1, server.data().getJSONArray("notices").length())
        assertTrue(repo.checkReply("dev1").data!!.isEmpty())

        // Once a reply is set on the stored feedback, checkReply returns it for dev1. Replies
        // belong to a device, so dev2 still gets none.
        server.edit { getJSONArray("feedback").getJSONObject(0).put("reply", "已处理") }
        val reply = repo.checkReply("dev1").data!!.single() as Map<*, *>
        assertEquals("已处理", reply["reply"])
        assertTrue(repo.checkReply("dev2").data!!.isEmpty())
        // After the reply is marked read by its numeric id, it no longer comes back for dev1.
        repo.markReplyRead((reply["id"] as Number).toLong())
        assertTrue(repo.checkReply("dev1").data!!.isEmpty())
    }

    @Test fun serverDownGivesCodeMinusOne() = runBlocking {
        // With the server stopped, each call tried here returns -1 instead of throwing. The silent
        // refresh returns false, and Prefs.globalRegisteredCount then reads -1.
        server.stop()
        assertEquals(-1, repo.getJobs().code)
        assertEquals(-1, repo.publishJob(job("喀什", "1")).code)
        assertEquals(-1, repo.checkBan("dev1").code)
        assertEquals(-1, repo.updateWorkerStatus(1, "free").code)
        assertFalse(repo.refreshGlobalStatsSilently())
        assertEquals(-1, Prefs.globalRegisteredCount)
    }
}
