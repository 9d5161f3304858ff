/*
 * Shows the user's favorite jobs or favorite workers in a two-column grid, rebuilt from several
 * JSON strings in Prefs. loadFavorites matches favorite job ids against published jobs and
 * favorite worker keys against worker profiles, filling two lists. onCreate then shows jobs if
 * there are any, otherwise workers. If neither list has items, the views are left as the layout
 * sets them. Tapping an item opens CardDetailActivity with a "type" extra and the item itself.
 */
package com.jalvetra.app.ui.favorite

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalvetra.app.R
import com.jalvetra.app.data.JobCard
import com.jalvetra.app.data.Prefs
import com.jalvetra.app.data.WorkerCard
import com.jalvetra.app.data.parseJobFromJson
import com.jalvetra.app.ui.detail.CardDetailActivity
import com.jalvetra.app.ui.home.HomeJobAdapter
import com.jalvetra.app.ui.home.HomeWorkerAdapter
import com.jalvetra.app.util.I18n
import org.json.JSONArray
import org.json.JSONObject

class FavoriteActivity : AppCompatActivity() {

    private val favoriteJobs = mutableListOf<JobCard>()
    private val favoriteWorkers = mutableListOf<WorkerCard>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_simple_list)
        title = I18n.t("my_favorite")
        val recycler = findViewById<RecyclerView>(R.id.simple_list_recycler)
        val emptyText = findViewById<TextView>(R.id.simple_list_empty)
        emptyText.text = I18n.t("favorite_empty")
        recycler.layoutManager = GridLayoutManager(this, 2)

        loadFavorites()

        // Jobs take precedence: when both lists have items, the favorite workers are not shown.
        if (favoriteJobs.isNotEmpty()) {
            val adapter = HomeJobAdapter(favoriteJobs) { job ->
                startActivity(Intent(this, CardDetailActivity::class.java).apply {
                    // Passing the card through putExtra requires JobCard, and WorkerCard below, to
                    // be Serializable or Parcelable.
                    putExtra("type", "job"); putExtra("job", job)
                })
            }
            recycler.adapter = adapter
            recycler.visibility = View.VISIBLE
            emptyText.visibility = View.GONE
        } else if (favoriteWorkers.isNotEmpty()) {
            val adapter = HomeWorkerAdapter(favoriteWorkers) { worker ->
                startActivity(Intent(this, CardDetailActivity::class.java).apply {
                    putExtra("type", "worker"); putExtra("worker", worker)
                })
            }
            recycler.adapter = adapter
            recycler.visibility = View.VISIBLE
            emptyText.visibility = View.GONE
        }
    }

    private fun loadFavorites() {
        val publishedJson = Prefs.publishedJobsJson
        try {
            // Favorite jobs are stored as an array of objects that each have an "id", while
            // favorite workers are stored as plain strings.
            val favIds = JSONArray(Prefs.favoriteJobsJson)
            val allJobs = JSONArray(publishedJson)
            val idSet = mutableSetOf<Long>()
            for (i in 0 until favIds.length()) idSet.add(favIds.getJSONObject(i).optLong("id", 0))
            favoriteJobs.clear()
            for (i in 0 until allJobs.length()) {
                val o = allJobs.getJSONObject(i)
                // Jobs without a positive numeric id fall back to a non-negative hash of "_id"
                val id = o.optLong("id", 0).takeIf { it > 0 } ?: (o.optString("_id", "0").hashCode().toLong() and 0x7FFFFFFF)
                // The mask keeps the low 31 bits, so a hash of -1 becomes 2147483647. Favorites of
                // jobs with no numeric id must store this same derived value in order to match.
                if (id in idSet) favoriteJobs.add(parseJobFromJson(o).copy(isFavorite = true))
            }
        } catch (_: Exception) {}

        try {
            val favWorkers = JSONArray(Prefs.favoriteWorkersJson)
            val profiles = JSONObject(Prefs.workerProfilesJson)
            val workerIds = mutableSetOf<String>()
            for (i in 0 until favWorkers.length()) workerIds.add(favWorkers.getString(i))
            favoriteWorkers.clear()
            // Workers appear in the key order of the profiles object, not in the favorites order.
            // Favorite keys that have no profile are skipped.
            for (key in profiles.keys()) {
                if (key in workerIds) {
                    val o = profiles.getJSONObject(key)
                    // Only the first photo is used; a missing "photos" array gives an empty
                    // string.
                    val photos = o.optJSONArray("photos")
                    favoriteWorkers.add(WorkerCard(
                        key, o.optString("name", ""), photos?.optString(0) ?: "",
                        o.optString("skill", ""), o.optString("city", ""),
                        o.optString("phone", ""), o.optString("age", ""),
                        o.optString("gender", ""), o.optString("intro", ""),
                        I18n.getDisplayJobType(o.optString("skill", "")),
                        I18n.getDisplayCity(o.optString("city", "")),
                        favorite = true
                    ))
                }
            }
        } catch (_: Exception) {}
    }
}
