/*
 * Opens the Room database once per application context and exposes a shared stream of the mod
 * catalog, read from a JSON asset and overlaid with each mod's stored row. Faktor.ready must run
 * before houseData or mods is read, since both are lateinit. Only the asset decides which mods
 * appear and in what order; stored rows replace matching entries but never add new ones.
 */
package zoo.green.peace81.dbi

import android.content.Context
import androidx.room.Dao
import androidx.room.Database
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.Update
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.shareIn
import org.json.JSONArray
import zoo.green.peace81.worker.catalogFile

@Dao
interface HouseData {
    @Query("SELECT * FROM Modelk WHERE idShka = :id")
    suspend fun findById(id: String): Modelk?

    @Query("SELECT * FROM Modelk")
    fun all(): Flow<List<Modelk>>

    @Update
    suspend fun update(model: Modelk)

    @Insert
    suspend fun insert(model: Modelk)
}

@Database(entities = [Modelk::class], version = 1, exportSchema = false)
abstract class House : RoomDatabase() {
    abstract fun houseData(): HouseData
}

object Faktor {
    lateinit var houseData: HouseData
    lateinit var mods: Flow<List<Modelk>>
    private var app: Context? = null

    fun ready(context: Context) {
        // A repeat call with the same application context returns at once, so the database and the
        // shared flow are built only once; a different context rebuilds both.
        if (app === context.applicationContext) return
        app = context.applicationContext
        houseData = Room.databaseBuilder(app!!, House::class.java, "house").build().houseData()
        val json = JSONArray(context.assets.open(catalogFile).reader().use { it.readText() })
        val catalog = List(json.length()) {
            val o = json.getJSONObject(it)
            // An entry missing any of these four keys makes getString throw, and ready fails.
            Modelk(o.getString("id"), o.getString("name"), o.getString("text"), o.getString("file"))
        }
        // Each mod merged with its saved row; replays the latest list at once to a new collector.
        mods = houseData.all()
            .map { saved -> catalog.map { mod -> saved.firstOrNull { it.idShka == mod.idShka } ?: mod } }
            .onStart { emit(catalog) }
            .shareIn(GlobalScope, SharingStarted.Eagerly, 1)
    }
}
