/*
 * Collects a worker's name, optional age, city, phone and skill, validates them, and publishes a
 * work card both locally and to the server. onCreate localizes the hints, builds the city and
 * skill dropdowns, then fills the fields from the last saved submission. The submit handler checks
 * the required fields and the daily publish limit. It then writes the card to Prefs and increments
 * the counter before launching the repository call and closing the screen. Prefs is the shared
 * state: it supplies the language and the saved data, and it receives the new card, the phone
 * number and the count.
 */
package com.jalvetra.app.ui.signup

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.jalvetra.app.R
import com.jalvetra.app.data.AreaData
import com.jalvetra.app.data.JobTypes
import com.jalvetra.app.data.Prefs
import com.jalvetra.app.data.api.AppRepository
import com.jalvetra.app.util.I18n
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

class SignupActivity : AppCompatActivity() {

    private val repository by lazy { AppRepository() }
    /**
     * Holds canonical job-type values, not display names, and is read and written only by the
     * multi-choice dialog.
     */
    private var selectedSkills = mutableListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signup)
        title = I18n.t("signup_title")

        findViewById<TextInputLayout>(R.id.signup_name_layout).hint = I18n.t("signup_name")
        // The age hint gets a parenthesized suffix whose wording depends on whether Prefs.lang is
        // "ug".
        findViewById<TextInputLayout>(R.id.signup_age_layout).hint = I18n.t("signup_age") + "(${if (Prefs.lang == "ug") "تاللاپ توشقۇزۇش تۈرى" else "选填"})"
        findViewById<TextInputLayout>(R.id.signup_city_layout).hint = I18n.t("signup_city")
        findViewById<TextInputLayout>(R.id.signup_phone_layout).hint = I18n.t("signup_phone")
        findViewById<TextInputLayout>(R.id.signup_skill_layout).hint = I18n.t("signup_skill")

        setupCityDropdown()
        setupSkillDropdown()

        // 回填已保存的资料
        prefillSavedData()

        val cancelBtn = findViewById<MaterialButton>(R.id.signup_cancel_btn)
        cancelBtn.text = I18n.t("detail_cancel")
        cancelBtn.textSize = 16f * I18n.textScale
        cancelBtn.setOnClickListener { finish() }

        val signupBtn = findViewById<MaterialButton>(R.id.signup_btn)
        signupBtn.text = I18n.t("signup_btn_publish")
        signupBtn.textSize = 16f * I18n.textScale
        signupBtn.setOnClickListener {
            val name = findViewById<TextInputEditText>(R.id.signup_name).text?.toString()?.trim() ?: ""
            if (name.isEmpty()) { showToast("field_name"); return@setOnClickListener }

            val age = findViewById<TextInputEditText>(R.id.signup_age).text?.toString() ?: ""

            val rawCity = findViewById<AutoCompleteTextView>(R.id.signup_city).text?.toString() ?: ""
            // An empty city falls back to the first entry of AreaData.xinjiangCities; typed or
            // picked text is converted from display form by I18n.normalizeCity.
            val city = if (rawCity.isEmpty()) AreaData.xinjiangCities[0] else I18n.normalizeCity(rawCity)

            val phone = findViewById<TextInputEditText>(R.id.signup_phone).text?.toString() ?: ""
            if (phone.isEmpty()) { showToast("field_phone"); return@setOnClickListener }

            // 技能：直接取输入框当前值并归一化
            val rawSkill = findViewById<AutoCompleteTextView>(R.id.signup_skill).text?.toString()?.trim() ?: ""
            // A display name picked from the list, or free text, is mapped to its stored form; if
            // the result is empty, the skill counts as missing.
            val typedSkill = I18n.normalizeJobType(rawSkill)
            if (typedSkill.isEmpty()) { showToast("field_skill"); return@setOnClickListener }

            // This check comes after all field checks, so a form with a missing field never
            // consumes a daily publish slot.
            if (!Prefs.canChangeStatus()) {
                Toast.makeText(this, "每天只能发布2次工作卡\nكۈنىگە 2 قېتىم ئىش كارتىسى چىقىرىشقا بولىدۇ", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // intro is always sent empty and photos as an empty array; todayStatus is copied from
            // Prefs.
            val data = JSONObject().apply {
                put("name", name); put("age", age); put("city", city)
                put("phone", phone); put("skill", typedSkill); put("intro", "")
                put("todayStatus", Prefs.todayStatus)
                put("photos", JSONArray())
            }
            // Saved twice: once as the prefill source for the next visit, and once as the current
            // work card.
            Prefs.saveSignupData(data.toString())
            Prefs.myWorkInfoJson = data.toString()
            Prefs.userPhone = phone
            // Incremented only after every check has passed and the card has been stored.
            Prefs.incrementStatusCount()

            setResult(RESULT_OK)

            // 在线上发布, in a scope of its own: finish() below ends the activity first
            CoroutineScope(Dispatchers.IO).launch {
                repository.signup(phone, name, age, city, typedSkill)
            }

            Toast.makeText(this, I18n.t("signup_save_success"), Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    /**
     * Missing keys become empty strings, and city and skill are turned back into display names; a
     * parse failure is swallowed, leaving the fields blank.
     */
    private fun prefillSavedData() {
        try {
            val saved = Prefs.loadSignupData()
            if (saved.isNotEmpty()) {
                val obj = JSONObject(saved)
                findViewById<TextInputEditText>(R.id.signup_name).setText(obj.optString("name", ""))
                findViewById<TextInputEditText>(R.id.signup_age).setText(obj.optString("age", ""))
                findViewById<TextInputEditText>(R.id.signup_phone).setText(obj.optString("phone", ""))

                val city = obj.optString("city", "")
                if (city.isNotEmpty()) {
                    findViewById<AutoCompleteTextView>(R.id.signup_city).setText(I18n.getDisplayCity(city))
                }

                val skill = obj.optString("skill", "")
                if (skill.isNotEmpty()) {
                    findViewById<AutoCompleteTextView>(R.id.signup_skill).setText(I18n.getDisplayJobType(skill))
                }
            }
        } catch (_: Exception) {}
    }

    /**
     * The message is the "please fill" text followed by the field's localized label, e.g.
     * field_phone.
     */
    private fun showToast(fieldKey: String) {
        Toast.makeText(this, I18n.t("please_fill") + I18n.t(fieldKey), Toast.LENGTH_SHORT).show()
    }

    private fun setupCityDropdown() {
        val acView = findViewById<AutoCompleteTextView>(R.id.signup_city)
        // Display names are shown in the dropdown, which is why submit normalizes the chosen text
        // back.
        val items = AreaData.xinjiangCities.map { I18n.getDisplayCity(it) }
        acView.textSize = 16f * I18n.textScale
        acView.setAdapter(ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, items))
        acView.setOnClickListener { acView.showDropDown() }
        // A threshold of 1 makes suggestions appear after one typed character; a click shows the
        // full list.
        acView.threshold = 1
    }

    private fun setupSkillDropdown() {
        // 技能单选：点击后列出常见技能项供选择/搜索，也可手动输入
        val acView = findViewById<AutoCompleteTextView>(R.id.signup_skill)

        val selfLabel = if (Prefs.lang == "ug") "ئۆزۈم توشقۇزاي" else "我自己填"
        // The "fill it myself" label is item 0, so display index i+1 corresponds to
        // jobTypeOptions[i].
        val display = mutableListOf(selfLabel)
        display += JobTypes.jobTypeOptions.map { I18n.getDisplayJobType(it) }
        val items = display.toTypedArray()

        acView.textSize = 16f * I18n.textScale
        acView.setAdapter(ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, items))

        // 点击即弹出下拉面板，不限制只能从列表里选
        acView.setOnTouchListener { _, _ -> acView.showDropDown(); false }
        acView.setOnItemClickListener { parent, _, position, _ ->
            // 选中"我自己填"时清空输入框，方便用户手动打字
            if (parent.getItemAtPosition(position) == selfLabel) acView.setText("")
        }
        acView.threshold = 1
    }

    /** 技能多选对话框，确认后把所选技能以显示名填入输入框 */
    private fun showSkillMultiDialog(acView: AutoCompleteTextView, allSkills: Array<String>) {
        // Precondition: allSkills must follow the order of JobTypes.jobTypeOptions, because
        // `which` indexes that list directly.
        val checked = BooleanArray(allSkills.size) { selectedSkills.contains(JobTypes.jobTypeOptions[it]) }
        AlertDialog.Builder(this)
            .setTitle(I18n.t("signup_skill"))
            .setMultiChoiceItems(allSkills, checked) { _, which, isChecked ->
                val skill = JobTypes.jobTypeOptions[which]
                if (isChecked) {
                    // The contains check keeps duplicates out when an item is toggled on again.
                    if (!selectedSkills.contains(skill)) selectedSkills.add(skill)
                } else {
                    selectedSkills.remove(skill)
                }
            }
            .setPositiveButton(I18n.t("my_confirm")) { _, _ ->
                acView.setText(selectedSkills.joinToString("、") { I18n.getDisplayJobType(it) })
            }
            .setNegativeButton(I18n.t("my_cancel"), null)
            .show()
    }
}
