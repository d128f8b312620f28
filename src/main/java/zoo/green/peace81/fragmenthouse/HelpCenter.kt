/*
 * Copies a mod's bundled file out of the assets and hands the copy to the game app, falling back
 * to store pages when the game is not installed. Both steps locate the copy through copyOf, under
 * exportDir in the app's files directory, so install works only after download has written it.
 */
package zoo.green.peace81.fragmenthouse

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.widget.Toast
import androidx.core.content.FileProvider
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import zoo.green.peace81.dbi.Modelk
import zoo.green.peace81.worker.*

object HelpCenter {

    private fun copyOf(activity: Activity, model: Modelk) = File(activity.filesDir, "$exportDir/${model.file}")

    suspend fun download(activity: Activity, model: Modelk) = withContext(Dispatchers.IO) {
        val copy = copyOf(activity, model)
        copy.parentFile!!.mkdirs()
        copy.writeBytes(activity.assets.open(assetDir + model.file).use { it.readBytes() })
    }

    fun install(activity: Activity, model: Modelk) {
        val copy = copyOf(activity, model)
        if (!copy.exists()) return Toast.makeText(activity, not_succes, Toast.LENGTH_LONG).show()
        try {
            // Used only to test for the game: NameNotFoundException sends control to the market
            // link, and if no app handles that, to the web store page.
            activity.packageManager.getPackageInfo(gamePackage, 0)
            val uri = FileProvider.getUriForFile(activity, authority, copy)
            activity.startActivity(Intent(Intent.ACTION_VIEW, uri).setPackage(gamePackage).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
        } catch (e: PackageManager.NameNotFoundException) {
            try {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)))
            } catch (e: ActivityNotFoundException) {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(webStoreUrl)))
            }
        }
    }
}
