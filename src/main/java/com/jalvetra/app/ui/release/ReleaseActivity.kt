/*
 * Collects a job posting from a form of dropdowns and text fields, checks the required fields and
 * a posting quota, and sends the posting through the repository in a coroutine tied to the
 * activity lifecycle. onCreate sets localized hints and buttons, wires up the dropdowns and the
 * daily/monthly salary toggle, and attaches the publish handler. That handler reads every field,
 * validates them in a fixed order, builds the request and handles the result. Success and failure
 * both write the job into the my-published JSON held by Prefs, and a failure also appends it to a
 * pending list under the same clock-based id. The salaryMode and publishing fields carry state
 * from the toggle and the click handler into the coroutine.
 */
package com.jalvetra.app.ui.release

import android.app.AlertDialog
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.jalvetra.app.R
import com.jalvetra.app.data.AreaData
import com.jalvetra.app.data.JobTypes
import com.jalvetra.app.data.Prefs
import com.jalvetra.app.data.api.AppRepository
import com.jalvetra.app.data.api.PublishJobRequest
import com.jalvetra.app.util.I18n
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

class ReleaseActivity : AppCompatActivity() {

    /**
     * Created on first use, so the first publish tap is what constructs the repository.
     */
    private val repository by lazy { AppRepository() }
    /**
     * Only the two toggle buttons write this field. At publish time it decides whether the salary
     * gets its monthly prefix, and it starts as daily to match the initial updateToggle call.
     */
    private var salaryMode = "daily"  // "daily" or "monthly"
    /**
     * Guards against double submission. It is set before the coroutine starts and cleared after
     * the result is handled, so taps during an in-flight request return at once.
     */
    private var publishing = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_release)

        // Every visible label comes from an I18n.t lookup, so the text follows whatever language
        // I18n is set to.
        title = I18n.t("release_title")

        // Set hints
        findViewById<TextInputLayout>(R.id.release_job_type_layout).hint = I18n.t("release_job_type")
        findViewById<TextInputLayout>(R.id.release_salary_layout).hint = I18n.t("release_salary_label")
        findViewById<TextInputLayout>(R.id.release_city_layout).hint = I18n.t("release_city")
        findViewById<TextInputLayout>(R.id.release_contact_layout).hint = I18n.t("release_contact")
        findViewById<TextInputLayout>(R.id.release_phone_layout).hint = I18n.t("release_phone")
        findViewById<TextInputLayout>(R.id.release_month_layout).hint = I18n.t("release_month")
        findViewById<TextInputLayout>(R.id.release_day_layout).hint = I18n.t("release_day")

        // Set up job type dropdown
        setupJobTypeDropdown()

        // Set up city dropdown
        setupCityDropdown()

        // Set up date dropdowns
        setupDateDropdown()

        // Must run after the hints above, because updateToggle replaces the salary layout hint
        // with the daily or monthly label.
        setupSalaryToggle()

        val cancelBtn = findViewById<MaterialButton>(R.id.release_cancel_btn)
        cancelBtn.text = I18n.t("detail_cancel")
        // Base size 16 is multiplied by I18n.textScale; a scale of 1.25 gives 20.
        cancelBtn.textSize = 16f * I18n.textScale
        cancelBtn.setOnClickListener { finish() }

        val publishBtn = findViewById<MaterialButton>(R.id.release_btn)
        publishBtn.text = I18n.t("release_btn_publish")
        publishBtn.textSize = 16f * I18n.textScale
        publishBtn.setOnClickListener {
            if (publishing) return@setOnClickListener
            // The typed or picked label goes through I18n.normalizeJobType before the emptiness
            // check, and a null Editable becomes "" through the elvis chain.
            val jobType = I18n.normalizeJobType(findViewById<AutoCompleteTextView>(R.id.release_job_type).text?.toString()?.trim() ?: "")
            val salary = findViewById<TextInputEditText>(R.id.release_salary).text?.toString()?.trim() ?: ""
            val cityRaw = findViewById<AutoCompleteTextView>(R.id.release_city).text?.toString()?.trim() ?: ""
            val contact = findViewById<TextInputEditText>(R.id.release_contact).text?.toString()?.trim() ?: ""
            val phone = findViewById<TextInputEditText>(R.id.release_phone).text?.toString()?.trim() ?: ""
            val month = findViewById<AutoCompleteTextView>(R.id.release_month).text?.toString()?.trim() ?: ""
            val day = findViewById<AutoCompleteTextView>(R.id.release_day).text?.toString()?.trim() ?: ""

            // Fields are checked in this order and only the first empty one is reported. Month and
            // day are not required, since empty parts are dropped when the date text is built.
            if (jobType.isEmpty()) { showToast("field_job_type"); return@setOnClickListener }
            if (salary.isEmpty()) { showToast("field_salary"); return@setOnClickListener }
            if (cityRaw.isEmpty()) { showToast("field_city"); return@setOnClickListener }
            if (contact.isEmpty()) { showToast("field_contact"); return@setOnClickListener }
            if (phone.isEmpty()) { showToast("field_phone"); return@setOnClickListener }

            // Check job posting limit
            if (!Prefs.canPostJob()) {
                Toast.makeText(this, I18n.t("job_limit_reached"), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // Normalize city and salary with mode prefix
            val city = I18n.normalizeCity(cityRaw)
            // Empty parts are dropped and the rest joined with no separator. For example, month
            // "3" plus its label and day "15" plus its label form one string, and if both are
            // empty dateText is "".
            val dateText = listOf(month, day).filter { it.isNotEmpty() }.joinToString("")
            // A monthly salary of "5000" is sent as the fixed prefix and colon followed by "5000";
            // a daily salary passes through unchanged.
            val salaryWithMode = if (salaryMode == "monthly") "月:$salary" else salary
            publishing = true
            lifecycleScope.launch {
                val req = PublishJobRequest(
                    userId = Prefs.userId,
                    deviceId = Prefs.deviceId,
                    jobType = jobType,
                    salary = salaryWithMode,
                    city = city,
                    contactName = contact,
                    phone = phone,
                    workDate = dateText
                )
                // Suspends until the repository answers. Only code 0 counts as success; any other
                // code takes the else branch.
                val result = repository.publishJob(req)
                if (result.code == 0) {
                    // The job count rises only on code 0; the failure branch leaves it unchanged.
                    Prefs.incrementJobCount()
                    // If the response has no data or id, the current epoch milliseconds become the
                    // stored id.
                    val jobId = result.data?.id ?: System.currentTimeMillis()
                    saveToMyPublished(jobId, jobType, salaryWithMode, city, contact, phone, dateText)
                    // The result is set before the dialog appears, so the caller receives
                    // RESULT_OK however the activity later finishes.
                    setResult(RESULT_OK)
                    // Dismissing through the positive button is what finishes the activity.
                    AlertDialog.Builder(this@ReleaseActivity)
                        .setTitle(I18n.t("release_success"))
                        .setMessage(I18n.t("pending_review_msg"))
                        .setPositiveButton(I18n.t("my_confirm")) { d, _ -> d.dismiss(); finish() }
                        .show()
                } else {
                    // Publishing failed: keep the job locally as pending
                    val pendingId = System.currentTimeMillis()
                    // After saving, this branch sets RESULT_OK and shows the same title and
                    // message as the success branch.
                    saveToPending(pendingId, jobType, salaryWithMode, city, contact, phone, dateText)
                    // The pending and my-published copies share one clock-based id, so each entry
                    // can be matched to the other. The salary keeps its mode prefix, as it is
                    // sent again later.
                    saveToMyPublished(pendingId, jobType, salaryWithMode, city, contact, phone, dateText)
                    setResult(RESULT_OK)
                    AlertDialog.Builder(this@ReleaseActivity)
                        .setTitle(I18n.t("release_success"))
                        .setMessage(I18n.t("pending_review_msg"))
                        .setPositiveButton(I18n.t("my_confirm")) { d, _ -> d.dismiss(); finish() }
                        .show()
                }
                // Cleared after either branch has shown its dialog, which lets the publish button
                // respond again.
                publishing = false
            }

        }
    }

    /**
     * Builds a job object whose id and createTime share one millisecond value and puts it at the
     * front of Prefs.publishedJobsJson. If the stored text does not parse, it is replaced by an
     * empty array, and the method returns the new id.
     */
    private fun saveLocalFallback(
        jobType: String, salary: String, city: String,
        contact: String, phone: String, dateText: String
    ): Long {
        val id = System.currentTimeMillis()
        val obj = JSONObject()
        obj.put("id", id)
        obj.put("url", "")
        // The desc field is the job type, a space, the salary and the localized unit; for example,
        // type "X" and salary "300" give "X 300" followed by the unit.
        obj.put("desc", "$jobType $salary${I18n.t("salary_unit")}")
        obj.put("jobType", jobType)
        obj.put("salary", salary)
        obj.put("date", dateText)
        obj.put("city", city)
        obj.put("contactName", contact)
        obj.put("phone", phone)
        obj.put("address", "")
        obj.put("createTime", id)
        val existing = try { JSONArray(Prefs.publishedJobsJson) } catch (e: Exception) { JSONArray() }
        val newArr = JSONArray()
        newArr.put(obj)
        // The array is rebuilt because JSONArray has no insert at index 0, so the older entries
        // are copied after the new one.
        for (i in 0 until existing.length()) newArr.put(existing.getJSONObject(i))
        Prefs.publishedJobsJson = newArr.toString()
        return id
    }

    private fun setupJobTypeDropdown() {
        val jobView = findViewById<AutoCompleteTextView>(R.id.release_job_type)
        jobView.textSize = 16f * I18n.textScale
        // The custom-entry label depends on Prefs.lang, with one text for "ug" and another for
        // every other value, and it is always the first item.
        val customLabel = if (Prefs.lang == "ug") "ئۆزى يېزىش" else "自己填写"
        val allTypes = mutableListOf(customLabel)
        // The list shows localized display labels, which the publish handler maps back through
        // normalizeJobType.
        allTypes.addAll(JobTypes.jobTypeOptions.map { type -> I18n.getDisplayJobType(type) })
        val jobAdapter = ArrayAdapter(
            this,
            android.R.layout.simple_dropdown_item_1line,
            allTypes
        )
        jobView.setAdapter(jobAdapter)

        // Always show dropdown when tapped
        jobView.setOnTouchListener { _, _ ->
            jobView.showDropDown()
            // Returning false leaves the touch unconsumed, so the field still takes focus and
            // places the cursor after the dropdown opens.
            false
        }

        // When user selects "自己填写", clear the field so they can type
        jobView.setOnItemClickListener { parent, _, position, _ ->
            if (parent.getItemAtPosition(position) == customLabel) {
                // Picking the custom item first fills the field with its label, so the field is
                // cleared here to let the user type their own job type.
                jobView.setText("")
            }
        }
        // Filtered suggestions appear after one typed character.
        jobView.threshold = 1
    }

    private fun setupCityDropdown() {
        val cityView = findViewById<AutoCompleteTextView>(R.id.release_city)
        cityView.textSize = 16f * I18n.textScale
        // The list shows display names, and the publish handler converts the chosen text back
        // through I18n.normalizeCity.
        val cities = AreaData.xinjiangCities.map { I18n.getDisplayCity(it) }
        val cityAdapter = ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, cities)
        cityView.setAdapter(cityAdapter)
        cityView.setOnClickListener { cityView.showDropDown() }
        cityView.threshold = 1
    }

    private fun setupSalaryToggle() {
        val btnMonthly = findViewById<MaterialButton>(R.id.btn_monthly)
        val btnDaily = findViewById<MaterialButton>(R.id.btn_daily)
        btnMonthly.text = if (Prefs.lang == "ug") "ئايلىق" else "按月"
        btnDaily.text = if (Prefs.lang == "ug") "كۈنلۈك" else "按日"

        val primaryColor = 0xFF0052D9.toInt()
        val grayColor = 0xFF999999.toInt()

        // Colors the chosen mode's button with primaryColor and the other gray, and swaps the
        // salary hint to match.
        fun updateToggle() {
            if (salaryMode == "daily") {
                btnDaily.setBackgroundColor(primaryColor)
                btnMonthly.setBackgroundColor(grayColor)
                findViewById<TextInputLayout>(R.id.release_salary_layout).hint = I18n.t("daily_salary")
            } else {
                btnMonthly.setBackgroundColor(primaryColor)
                btnDaily.setBackgroundColor(grayColor)
                findViewById<TextInputLayout>(R.id.release_salary_layout).hint = I18n.t("monthly_salary")
            }
        }

        btnDaily.setOnClickListener {
            salaryMode = "daily"
            updateToggle()
        }
        btnMonthly.setOnClickListener {
            salaryMode = "monthly"
            updateToggle()
        }
        // Applies the default daily state once, so the colors and the hint are correct before any
        // tap.
        updateToggle()
    }

    private fun setupDateDropdown() {
        val monthView = findViewById<AutoCompleteTextView>(R.id.release_month)
        val dayView = findViewById<AutoCompleteTextView>(R.id.release_day)

        // Each item is the number followed by the same localized text used for the month hint; for
        // example, 3 becomes "3" plus I18n.t("release_month").
        val months = (1..12).map { "$it${I18n.t("release_month")}" }
        // Days 1 to 31 are offered for every month, because the two dropdowns are independent.
        val days = (1..31).map { "$it${I18n.t("release_day")}" }

        monthView.setAdapter(ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, months))
        dayView.setAdapter(ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, days))

        monthView.setOnClickListener { monthView.showDropDown() }
        dayView.setOnClickListener { dayView.showDropDown() }
        // Pre-select first month and day
        monthView.setText(months[0], false)
        dayView.setText(days[0], false)
    }

    private fun showToast(fieldKey: String) {
        // The please_fill text is directly followed by the field's label, with no separator.
        Toast.makeText(this, I18n.t("please_fill") + I18n.t(fieldKey), Toast.LENGTH_SHORT).show()
    }

    /**
     * Appends to the end of Prefs.myPublishedJobsJson and then registers the id through
     * addMyJobId. Any exception, including stored text that does not parse, is swallowed, so
     * nothing is saved and the id is not added. Neither call here passes mode, so the stored
     * salaryMode is "daily" and a monthly salary shows only through its prefix.
     */
    private fun saveToMyPublished(id: Long, jobType: String, salary: String, city: String,
        contact: String, phone: String, dateText: String, mode: String = "daily") {
        try {
            val arr = JSONArray(Prefs.myPublishedJobsJson)
            val obj = JSONObject()
            obj.put("id", id)
            obj.put("jobType", jobType)
            obj.put("salary", salary)
            obj.put("city", city)
            obj.put("contactName", contact)
            obj.put("phone", phone)
            obj.put("workDate", dateText)
            obj.put("salaryMode", mode)
            arr.put(obj)
            Prefs.myPublishedJobsJson = arr.toString()
            Prefs.addMyJobId(id)
        } catch (e: Exception) {}
    }

    /**
     * Stores the same fields as saveToMyPublished, without salaryMode, at the end of
     * Prefs.pendingJobsJson. On any exception nothing is written, and the shared id links this
     * entry to its my-published copy.
     */
    private fun saveToPending(id: Long, jobType: String, salary: String, city: String,
        contact: String, phone: String, dateText: String) {
        try {
            val arr = JSONArray(Prefs.pendingJobsJson)
            val obj = JSONObject()
            obj.put("id", id)
            obj.put("jobType", jobType)
            obj.put("salary", salary)
            obj.put("city", city)
            obj.put("contactName", contact)
            obj.put("phone", phone)
            obj.put("workDate", dateText)
            arr.put(obj)
            Prefs.pendingJobsJson = arr.toString()
        } catch (e: Exception) {}
    }
}
