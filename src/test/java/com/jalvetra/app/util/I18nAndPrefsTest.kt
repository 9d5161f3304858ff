/*
 * Checks I18n and Prefs under Robolectric, with prefs reset before each test. City and job-type
 * lists must translate to Uyghur and back to the same Chinese entry. Further tests cover how
 * language chooses texts and text scale, phone masking, and the two separate daily counters.
 */
package com.jalvetra.app.util

import com.jalvetra.app.data.AreaData
import com.jalvetra.app.data.JobTypes
import com.jalvetra.app.data.Prefs
import com.jalvetra.app.resetPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class I18nAndPrefsTest {
    @Before fun setUp() = resetPrefs()

    @Test fun chineseListsPairWithEveryUyghurEntryBothWays() {
        // The lists are paired by index, so each of the 32 cities and 64 job types must be
        // distinct for the reverse lookup to be unambiguous.
        assertEquals(32, AreaData.xinjiangCities.toSet().size)
        assertEquals(64, JobTypes.jobTypeOptions.toSet().size)
        Prefs.lang = "ug"
        AreaData.xinjiangCities.forEachIndexed { i, zh ->
            assertEquals(zh, I18n.normalizeCity(I18n.getCityOption(i)))
            assertEquals(zh, I18n.normalizeCity(I18n.getCityOption(i).trim()))
        }
        JobTypes.jobTypeOptions.forEachIndexed { i, zh ->
            assertEquals(zh, I18n.normalizeJobType(I18n.getJobTypeOption(i).trim()))
        }
        // Under "ug" the city is shown in Uyghur, while getDisplaySkills leaves "电焊" in Chinese.
        assertEquals("قەشقەر、电焊", I18n.getDisplayCity("喀什") + "、" + I18n.getDisplaySkills("电焊"))
    }

    @Test fun languageSetsTextsAndScale() {
        Prefs.lang = "zh"
        assertEquals("找工作" to 1.0f, I18n.t("home_work_btn") to I18n.textScale)
        Prefs.lang = "ug"
        assertEquals("ئىشلەي" to 1.8f, I18n.t("home_work_btn") to I18n.textScale)
        // An unknown key comes back as the key itself.
        assertEquals("no_such_key", I18n.t("no_such_key"))
    }

    @Test fun phonesAreMaskedWhenLongEnough() {
        // Eleven digits keep the first 3 and the last 2 with 6 stars between them, while six
        // digits come back unchanged.
        assertEquals("138******78", I18n.maskPhone("13812345678"))
        assertEquals("123456", I18n.maskPhone("123456"))
    }

    @Test fun dailyLimitsCountPostsAndStatusChangesSeparately() {
        // After 2 posts a third is still allowed, and after 3 posts it is not. These job posts
        // leave the status counter alone, which allows one change and then blocks at 2.
        repeat(2) { Prefs.incrementJobCount() }
        assertTrue(Prefs.canPostJob())
        Prefs.incrementJobCount()
        assertFalse(Prefs.canPostJob())
        Prefs.incrementStatusCount()
        assertTrue(Prefs.canChangeStatus())
        Prefs.incrementStatusCount()
        assertFalse(Prefs.canChangeStatus())
    }
}
