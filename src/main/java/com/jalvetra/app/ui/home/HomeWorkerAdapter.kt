/*
 * Renders each WorkerCard in one item view, as either an ad row that shows only an image or a
 * worker row with name, skill, masked phone, city, age and a today-status label. onBindViewHolder
 * picks the mode for each item. Holders are recycled across both modes, so every bind resets each
 * view's visibility and the click listener. Text fields go through setScaledText, which applies a
 * scaled base size and, once laid out, shrinks the font until the text fits.
 */
package com.jalvetra.app.ui.home

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalvetra.app.R
import com.jalvetra.app.data.Prefs
import com.jalvetra.app.data.WorkerCard
import com.jalvetra.app.util.I18n

class HomeWorkerAdapter(
    private var list: List<WorkerCard>,
    private val onClick: (WorkerCard) -> Unit
) : RecyclerView.Adapter<HomeWorkerAdapter.VH>() {

    /**
     * Replaces the backing list outright and redraws every row; no per-item diff is computed.
     */
    fun update(newList: List<WorkerCard>) {
        list = newList
        notifyDataSetChanged()
    }

    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.item_worker_name)
        val skill: TextView = itemView.findViewById(R.id.item_worker_skill)
        val phone: TextView = itemView.findViewById(R.id.item_worker_phone)
        val city: TextView = itemView.findViewById(R.id.item_worker_city)
        val age: TextView = itemView.findViewById(R.id.item_worker_age)
        val today: TextView = itemView.findViewById(R.id.item_worker_today)
        val adImage: ImageView = itemView.findViewById(R.id.item_worker_ad_image)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_home_worker, parent, false)
        return VH(v)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val w = list[position]
        val scale = I18n.textScale
        // Only the name and skill fields get right-to-left direction from this flag; phone, city
        // and age always pass false.
        val isUg = Prefs.lang == "ug"

        // 广告图识别：skill 或 userId 为 adscard
        val isAd = w.info == "adscard" || w.userId == "adscard"

        // An item is an ad when info or userId equals "adscard". This branch returns early, so
        // none of the worker fields below are filled for it.
        if (isAd) {
            // 广告图模式
            holder.name.visibility = View.GONE
            holder.skill.visibility = View.GONE
            holder.phone.visibility = View.GONE
            holder.city.visibility = View.GONE
            holder.age.visibility = View.GONE
            holder.today.visibility = View.GONE
            holder.adImage.visibility = View.VISIBLE
            // 广告图片URL优先取photo字段，否则取intro
            val imgUrl = if (w.avatar.isNotEmpty()) w.avatar else w.intro
            if (imgUrl.isNotEmpty()) {
                HomeJobAdapter.loadAdImage(holder.adImage, imgUrl)
            }
            holder.itemView.setBackgroundColor(Color.WHITE)
            // 广告可点击跳转（只有 todayStatus 为 yes 且有链接的广告才能点击）
            if (w.todayStatus == "yes" && w.intro.isNotEmpty()) {
                // intro also serves as the click target. An ad links out only when todayStatus is
                // "yes" and intro is non-empty.
                val url = w.intro
                holder.itemView.setOnClickListener {
                    // Any failure to launch, such as no app able to handle the URL, is swallowed,
                    // so the tap does nothing.
                    try {
                        holder.itemView.context.startActivity(
                            Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        )
                    } catch (_: Exception) {}
                }
            } else {
                // The listener must be cleared because a recycled holder may still carry one from
                // an earlier worker or ad row.
                holder.itemView.setOnClickListener(null)
                holder.itemView.isClickable = false
            }
            return
        }

        // 正常工人卡片模式
        holder.name.visibility = View.VISIBLE
        // Worker mode must show all six text views again and hide the image, since this holder may
        // last have been bound as an ad.
        holder.skill.visibility = View.VISIBLE
        holder.phone.visibility = View.VISIBLE
        holder.city.visibility = View.VISIBLE
        holder.age.visibility = View.VISIBLE
        holder.today.visibility = View.VISIBLE
        holder.adImage.visibility = View.GONE

        // 姓名：根据宽度自动缩小字体
        setScaledText(holder.name, w.name, 15f * scale, isUg)

        // 技能
        val skillDisplay = w.displaySkill.ifEmpty { I18n.getDisplaySkills(w.info) }
        // When the language is "ug", skill text starts at 12 instead of 14 before scaling; with a
        // scale of 1.25 that gives 15 instead of 17.5.
        val skillBase = if (isUg) 12f else 14f
        setScaledText(holder.skill, skillDisplay, skillBase * scale, isUg)

        // 电话：掩码
        val maskedPhone = I18n.maskPhone(w.phone)
        setScaledText(holder.phone, maskedPhone, 13f * scale, false)

        // 城市
        val cityDisplay = w.displayCity.ifEmpty { I18n.getDisplayCity(w.city) }
        setScaledText(holder.city, cityDisplay, 13f * scale, false)

        if (w.age.isNotEmpty()) {
            setScaledText(holder.age, w.age + I18n.t("signup_age"), 13f * scale, false)
        } else {
            // Cleared rather than hidden, so no age from an earlier card remains on a reused row.
            holder.age.text = ""
        }

        // Any todayStatus other than "free" or "busy", including empty, maps to the unknown label
        // and color.
        val (todayText, todayColor) = when (w.todayStatus) {
            "free" -> Pair(I18n.t("home_today_free"), R.color.today_free)
            "busy" -> Pair(I18n.t("home_today_busy"), R.color.today_busy)
            else -> Pair(I18n.t("home_today_unknown"), R.color.today_unknown)
        }
        holder.today.text = todayText
        holder.today.setTextColor(holder.itemView.context.getColor(todayColor))
        holder.today.textSize = 13f * scale

        // setOnClickListener also makes the view clickable again, undoing isClickable = false from
        // a non-linking ad.
        holder.itemView.setOnClickListener { onClick(w) }
    }

    /**
     * 设置文本并自动缩小字体适应容器宽度。
     */
    private fun setScaledText(tv: TextView, text: String, baseSize: Float, isRtl: Boolean) {
        tv.text = text
        tv.textSize = baseSize
        // RTL适配
        if (isRtl) {
            tv.textDirection = View.TEXT_DIRECTION_RTL
        }
        // 等待布局完成后测量宽度，自动缩小字体
        tv.post {
            // Measuring is posted because width is 0 before layout. If the usable width is still 0
            // or less, the base size is kept.
            val availWidth = tv.width - tv.paddingLeft - tv.paddingRight
            if (availWidth <= 0) return@post
            val paint = tv.paint
            var size = baseSize
            // 逐步缩小直到文本适应容器宽度（最小缩到8）
            while (size > 8f && paint.measureText(text) > availWidth) {
                // Shrinks in 0.5 sp steps and stops at 8 sp even if the text is still too wide.
                // For example, a base of 15 with text that first fits at 13.5 takes three steps:
                // 14.5, 14 and 13.5.
                size -= 0.5f
                tv.textSize = size
            }
        }
    }

    override fun getItemCount() = list.size
}
