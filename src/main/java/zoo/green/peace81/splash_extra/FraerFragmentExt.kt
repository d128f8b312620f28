/*
 * Extension that lets FraerFragment open a URL in whatever app handles ACTION_VIEW for it.
 */
package zoo.green.peace81.splash_extra

import android.content.Intent
import android.net.Uri

fun FraerFragment.openLink(linkUrl: String){
    val webIntent: Intent = Intent(
        Intent.ACTION_VIEW,
        Uri.parse(linkUrl)
    )

    // Opens the URL in its own task; throws if no app can handle it.
    webIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    startActivity(webIntent)
}
