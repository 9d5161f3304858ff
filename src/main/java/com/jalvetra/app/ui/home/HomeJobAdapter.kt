/*
 * Shows job cards in a RecyclerView. An ad card hides the text container and shows only its
 * downloaded image. Other cards fill type, salary, date, city, contact and masked phone through
 * I18n, with sizes scaled by the text scale. update swaps the whole list and redraws every row.
 * loadAdImage is also used by CardDetailActivity; it downloads a bitmap on a new thread with one
 * lazily built OkHttpClient and posts the result to the main thread.
 */
package com.jalvetra.app.ui.home

import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.jalvetra.app.data.JobCard
import com.jalvetra.app.databinding.ItemHomeJobBinding
import com.jalvetra.app.util.I18n
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Binds job cards through ItemHomeJobBinding. An ad card (isAds) shows only its image.
 */
class HomeJobAdapter(
    private var list: List<JobCard>,
    private val onClick: (JobCard) -> Unit
) : RecyclerView.Adapter<HomeJobAdapter.VH>() {

    companion object {
        private val client by lazy { OkHttpClient() }
        private val main by lazy { Handler(Looper.getMainLooper()) }

        /** 在后台线程下载图片，完成后在主线程显示 */
        fun loadAdImage(view: ImageView, url: String) {
            // Tagging the view with its URL lets the posted result check whether the view still
            // wants this image.
            view.tag = url
            Thread {
                // A thrown error, a non-2xx reply or an undecodable body all give null, and then
                // nothing is posted.
                val bitmap = try {
                    client.newCall(Request.Builder().url(url).build()).execute().use { resp ->
                        if (resp.isSuccessful) resp.body?.byteStream()?.let { BitmapFactory.decodeStream(it) } else null
                    }
                } catch (_: Exception) { null }
                // A recycled view may have been bound to another image meanwhile.
                if (bitmap != null) main.post { if (view.tag == url) view.setImageBitmap(bitmap) }
            }.start()
        }
    }

    fun update(newList: List<JobCard>) {
        list = newList
        notifyDataSetChanged()
    }

    class VH(val binding: ItemHomeJobBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(ItemHomeJobBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) {
        val job = list[position]
        val b = holder.binding
        b.root.setOnClickListener { onClick(job) }
        if (job.isAds) {
            b.itemJobContainer.visibility = View.GONE
            b.itemJobAdImage.visibility = View.VISIBLE
            // Clears the image from an earlier binding so it does not show while the new one
            // downloads.
            b.itemJobAdImage.setImageDrawable(null)
            if (job.url.isNotEmpty()) loadAdImage(b.itemJobAdImage, job.url)
            return
        }
        b.itemJobContainer.visibility = View.VISIBLE
        b.itemJobAdImage.visibility = View.GONE

        /**
         * Example: "月:5000" shows as 5000 followed by unit_month, and "300" as 300 followed by
         * unit_day.
         */
        val scale = I18n.textScale
        // 月薪以 "月:" 开头，日薪不带前缀
        val salary = if (job.salary.startsWith("月:")) job.salary.removePrefix("月:") + I18n.t("unit_month")
            else job.salary + I18n.t("unit_day")
        b.itemJobType.text = I18n.getDisplayJobType(job.jobType)
        b.itemJobSalary.text = salary
        b.itemJobDate.text = job.date
        b.itemJobCity.text = I18n.getDisplayCity(job.city)
        b.itemJobContact.text = job.contactName
        b.itemJobPhone.text = I18n.maskPhone(job.phone)
        b.itemJobType.textSize = 15f * scale
        for (tv in listOf(b.itemJobSalary, b.itemJobDate, b.itemJobCity, b.itemJobContact, b.itemJobPhone)) {
            tv.textSize = 13f * scale
        }
    }

    override fun getItemCount() = list.size
}
