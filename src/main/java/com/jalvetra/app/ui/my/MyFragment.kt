/*
 * The "my" tab holds a language switch, today's free/busy buttons, and rows opening the published
 * list, favorites and a contact dialog. onViewCreated wires the controls and then calls
 * applyTexts. applyTexts sets every label, the row titles, the status button colors and the bottom
 * navigation titles from I18n. The language switch calls it again, so the page and the tabs
 * relabel together. Status changes are limited by a counter in Prefs, saved locally first and then
 * sent to the server by phone number.
 */
package com.jalvetra.app.ui.my

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.button.MaterialButton
import com.jalvetra.app.R
import com.jalvetra.app.data.Prefs
import com.jalvetra.app.data.api.AppRepository
import com.jalvetra.app.ui.favorite.FavoriteActivity
import com.jalvetra.app.util.I18n
import kotlinx.coroutines.launch
import org.json.JSONArray

/**
 * 我的：语言切换、今天空不空、我发布的、收藏、联系客服
 */
class MyFragment : Fragment() {

    private val repository by lazy { AppRepository() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_my, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val langSwitch = view.findViewById<SwitchCompat>(R.id.lang_switch)
        // Left is Chinese, right is Uyghur.
        langSwitch.isChecked = Prefs.lang == "ug"
        // isChecked is set before this listener is attached, so the initial state does not rewrite
        // lang or relabel the page.
        langSwitch.setOnCheckedChangeListener { _, checked ->
            Prefs.lang = if (checked) "ug" else "zh"
            applyTexts(view)
        }

        view.findViewById<MaterialButton>(R.id.btn_today_free).setOnClickListener { changeStatus(view, "free") }
        view.findViewById<MaterialButton>(R.id.btn_today_busy).setOnClickListener { changeStatus(view, "busy") }

        view.findViewById<View>(R.id.item_published).setOnClickListener { showPublished() }
        view.findViewById<View>(R.id.item_favorite).setOnClickListener {
            startActivity(Intent(requireContext(), FavoriteActivity::class.java))
        }
        view.findViewById<View>(R.id.item_contact).setOnClickListener {
            AlertDialog.Builder(requireContext())
                .setTitle(I18n.t("my_contact_service"))
                .setMessage(I18n.t("my_service_content"))
                .setPositiveButton(I18n.t("my_confirm"), null)
                .show()
        }
        applyTexts(view)
    }

    /** 按当前语言设置本页和底部导航的文案 */
    private fun applyTexts(view: View) {
        val scale = I18n.textScale
        view.findViewById<TextView>(R.id.lang_left_label).text = I18n.t("my_lang_zh")
        view.findViewById<TextView>(R.id.lang_right_label).text = I18n.t("my_lang_ug")
        view.findViewById<TextView>(R.id.today_status_title).apply {
            text = I18n.t("today_section_title")
            textSize = 16f * scale
        }
        view.findViewById<MaterialButton>(R.id.btn_today_free).text = I18n.t("today_status_btn_free")
        view.findViewById<MaterialButton>(R.id.btn_today_busy).text = I18n.t("today_status_btn_busy")
        setRow(view, R.id.item_published, "my_published")
        setRow(view, R.id.item_favorite, "my_favorite")
        setRow(view, R.id.item_contact, "my_contact_service")
        showStatus(view)
        // activity can be null once the fragment is detached. The bottom navigation belongs to the
        // host activity, and any missing menu item is skipped.
        activity?.findViewById<BottomNavigationView>(R.id.bottom_nav)?.menu?.let { menu ->
            menu.findItem(R.id.nav_home)?.title = I18n.t("tab_home")
            menu.findItem(R.id.nav_message)?.title = I18n.t("tab_message")
            menu.findItem(R.id.nav_my)?.title = I18n.t("tab_my")
        }
    }

    private fun setRow(view: View, rowId: Int, key: String) {
        view.findViewById<View>(rowId).findViewById<TextView>(R.id.tv_title).apply {
            text = I18n.t(key)
            textSize = 15f * I18n.textScale
        }
    }

    /** 当前状态的按钮着色 */
    private fun showStatus(view: View) {
        val ctx = requireContext()
        for ((id, status) in listOf(R.id.btn_today_free to "free", R.id.btn_today_busy to "busy")) {
            val btn = view.findViewById<MaterialButton>(id)
            // Only the button matching the saved status is colored: free in today_free, busy in
            // today_busy. The other button stays white, so status "busy" leaves free white.
            val color = when {
                Prefs.todayStatus != status -> R.color.white
                status == "free" -> R.color.today_free
                else -> R.color.today_busy
            }
            btn.setBackgroundColor(ContextCompat.getColor(ctx, color))
        }
    }

    private fun changeStatus(view: View, status: String) {
        // When the limit is reached, only a toast shows, and neither the count nor the status
        // changes.
        if (!Prefs.canChangeStatus()) {
            Toast.makeText(requireContext(), I18n.t("status_limit_reached"), Toast.LENGTH_SHORT).show()
            return
        }
        // Count and status are saved before the network call, and nothing here undoes them if the
        // server update fails. The phone is read now, before the coroutine starts.
        Prefs.incrementStatusCount()
        Prefs.todayStatus = status
        showStatus(view)
        val phone = Prefs.userPhone
        // The coroutine belongs to the fragment's lifecycleScope, so it is cancelled if the
        // fragment is destroyed first.
        lifecycleScope.launch { repository.updateWorkerStatusByPhone(phone, status) }
    }

    private fun showPublished() {
        val items = mutableListOf<String>()
        // Missing keys give empty parts through optString. A malformed array stops reading but
        // keeps the items built so far. An empty result shows published_empty instead of a list.
        try {
            val arr = JSONArray(Prefs.myPublishedJobsJson)
            for (i in 0 until arr.length()) {
                val o = arr.getJSONObject(i)
                items.add(listOf(I18n.getDisplayJobType(o.optString("jobType")), o.optString("salary"),
                    I18n.getDisplayCity(o.optString("city")), o.optString("workDate")).joinToString(" "))
            }
        } catch (_: Exception) {}
        val builder = AlertDialog.Builder(requireContext()).setTitle(I18n.t("my_published"))
        if (items.isEmpty()) builder.setMessage(I18n.t("published_empty"))
        else builder.setItems(items.toTypedArray(), null)
        builder.setPositiveButton(I18n.t("my_confirm"), null).show()
    }
}
